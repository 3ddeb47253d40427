/*
 * Shows an overlay panel for editing follow-me flight settings and hands the chosen values to a
 * FollowMeListener when the panel is closed. Callers set the mission, subject height,
 * remote-control flag and go-home options through the setters first, because loadContent reads
 * those fields to seed the controls. loadContent inflates the layout, binds the views and attaches
 * listeners, and from then on the seek bars and switches write their values back into the private
 * fields. A close click reads those fields and some switch states, pushes them to the callback,
 * then drops the callback and dismisses.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.example.base.dataModel.RainbowFollowMeHeading
import dji.ux.R
import mobi.selrorex.drone.ui.home.BaseMode
import mobi.selrorex.drone.ui.home.view.RepeatButton

class FollowMeSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : BaseOverlayView(context, attrs, defStyleAttr) {
    /**
     * Must be set through setFollowMeMission before loadContent runs, since loadContent reads its
     * altitude and heading unguarded.
     */
    private lateinit var mFollowMeMission: FollowMeState
    private lateinit var mBinding: FollowMeSettingBinding
    lateinit var mAltitudeTextView: TextView
    lateinit var mSeekBar: SeekBar
    lateinit var mHeadingModeSwitch: Switch
    lateinit var mAddButton: RepeatButton
    lateinit var mSubtractButton: RepeatButton
    lateinit var mHeightTip: TextView
    lateinit var mModeTip: TextView
    lateinit var mSubjectHeightSubtract: RepeatButton
    lateinit var mSubjectHeight: TextView
    lateinit var mSubjectHeightSeekBar: AppCompatSeekBar
    lateinit var mSubjectHeightAdd: RepeatButton
    lateinit var mRCEnableSwitch: Switch
    lateinit var mScrollSetting: ScrollView
    lateinit var mUpdateGoHomePositionSwitch: Switch
    lateinit var mUpdateHomePositionTypeSwitch: Switch
    lateinit var mUpdateHomePositionTypeView: LinearLayout
    private var rcEnabled = false

    /**
     * Reads the switch itself, so it is only valid after loadContent has bound the views.
     */
    fun getRcuIsOpen(): Boolean {
        return mRCEnableSwitch.isChecked
    }

    private var updateGoHomePosition = false
    private var updateGoHomePositionType: BaseMode.UpdateGoHomeType = BaseMode.UpdateGoHomeType.AIRCRAFT
    private var callback: FollowMeListener? = null

    /**
     * Mirrors the altitude seek bar in meters and stays 10 until that bar's change listener fires.
     */
    private var altitude = 10
    /**
     * Seeds the subject-height seek bar in loadContent, then follows that bar's progress.
     */
    private var destHeight = 2

    fun setCallback(followMeSettingCallback: FollowMeListener) {
        callback = followMeSettingCallback
    }

    fun setDestHeight(v: Int) {
        destHeight = v
    }

    fun setFollowMeMission(followMeMission: FollowMeState) {
        mFollowMeMission = followMeMission
    }

    fun setRCEnable(enable: Boolean) {
        rcEnabled = enable
    }

    fun setUpdateGoHomePosition(update: Boolean) {
        updateGoHomePosition = update
    }

    fun setUpdateGoHomePositionType(type: BaseMode.UpdateGoHomeType) {
        updateGoHomePositionType = type
    }

    /**
     * Dropping the callback here means no settings reach the listener after the panel is gone,
     * whatever path closed it.
     */
    public override fun dismiss(){
        super.dismiss()
        callback = null
    }
    fun onClick(view: View) {
        when (view.id) {
            R.id.add -> {
                // SeekBar clamps progress to its own range, so stepping past either end leaves it
                // unchanged; the warning then fires for any result below 10, e.g. 10 minus 1 gives
                // 9 and shows it.
                mSeekBar.progress = mSeekBar.progress + 1
                showLimitWarning()
            }
            com.rainbow.drone.R.id.subtract -> {
                mSeekBar.progress = mSeekBar.progress - 1
                showLimitWarning()
            }
            com.rainbow.drone.R.id.subject_height_add -> mSubjectHeightSeekBar.progress = mSubjectHeightSeekBar.progress + 1
            com.rainbow.drone.R.id.subject_height_subtract -> {
                // A click never steps the subject height below 1: at progress 1 or 0 it returns
                // without changing anything.
                if (mSubjectHeightSeekBar.progress < 2) {
                    return
                }
                mSubjectHeightSeekBar.progress = mSubjectHeightSeekBar.progress - 1
            }
            com.rainbow.drone.R.id.close, com.rainbow.drone.R.id.close_button -> {
                // Hand the chosen settings to the listener before closing
                callback?.onAltitudeChanged(altitude.toFloat())
                callback?.setDestHeight(destHeight.toFloat())
                // An unchecked switch maps to TOWARD_FOLLOW_POSITION and a checked one to
                // CONTROLLED_BY_REMOTE_CONTROLLER, matching how loadContent checks it for any
                // heading whose ordinal is not 0.
                callback?.onHeadingChanged(
                    if (!mHeadingModeSwitch.isChecked) RainbowFollowMeHeading.TOWARD_FOLLOW_POSITION else RainbowFollowMeHeading.CONTROLLED_BY_REMOTE_CONTROLLER
                )
                callback?.setRcEnabled(rcEnabled)
                // Uses the live switch state; the updateGoHomePosition field only seeds that
                // switch and is not updated by it.
                callback?.updateTrackingPosition(mUpdateGoHomePositionSwitch.isChecked)
                callback?.setGoHomeType(updateGoHomePositionType)
                callback = null
                dismiss()
            }
            else -> {
            }
        }
    }

    public override fun loadContent() {
        val inflater = LayoutInflater.from(mContext)
        // Passing true attaches the inflated layout to this view, so no separate addView is
        // needed.
        mBinding = FollowMeSettingBinding.inflate(inflater, this, true)
        bindViews(mBinding)
        mAddButton.setOnClickListener(this::onClick)
        mSubtractButton.setOnClickListener(this::onClick)
        mSubjectHeightAdd.setOnClickListener(this::onClick)
        mSubjectHeightSubtract.setOnClickListener(this::onClick)
        mBinding.also { binding ->
            binding.closeButton.setOnClickListener(this::onClick)
            binding.titleView.setOnClickListener(this::onClick)
        }

        // Sets the text directly because the seek bar listener is not attached yet at this point.
        setAltitudeText(mFollowMeMission.altitude.toInt(), mAltitudeTextView)

        mHeadingModeSwitch.isChecked = mFollowMeMission.heading.ordinal != 0

        // Every progress change, from dragging, the buttons or code, updates both the label and
        // the stored altitude; the limit warning waits until a drag ends so it does not pop up
        // mid-drag.
        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setAltitudeText(progress, mAltitudeTextView)
                altitude = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                showLimitWarning()
            }
        })

        // Runs after the listener is attached so that, when the value differs from the current
        // progress, the label and altitude field follow it.
        mSeekBar.progress = mFollowMeMission.altitude.toInt()

        // Holding the button steps the bar once per repeat start; tick and stop do nothing, and
        // this path shows no limit warning.
        mAddButton.setOnRepeatListener(object : RepeatButtonListener {
            override fun onRepeatStart(view: RepeatButton) {
                mSeekBar.progress = mSeekBar.progress + 1
            }

            override fun onRepeatTick(view: RepeatButton) {}
            override fun onRepeatStop(view: RepeatButton) {}
        })

        mSubtractButton.setOnRepeatListener(object : RepeatButtonListener {
            override fun onRepeatStart(view: RepeatButton) {
                mSeekBar.progress = mSeekBar.progress - 1
            }

            override fun onRepeatTick(view: RepeatButton) {}
            override fun onRepeatStop(view: RepeatButton) {}
        })

        // Set before the listener is attached, so the label is written by hand on the next line.
        mSubjectHeightSeekBar.progress = destHeight
        setAltitudeText(mSubjectHeightSeekBar.progress, mSubjectHeight)
        mSubjectHeightSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setAltitudeText(progress, mSubjectHeight)
                destHeight = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        mSubjectHeightAdd.setOnRepeatListener(object : RepeatButtonListener {
            override fun onRepeatStart(view: RepeatButton) {
                mSubjectHeightSeekBar.progress = mSubjectHeightSeekBar.progress + 1
            }

            override fun onRepeatTick(view: RepeatButton) {}
            override fun onRepeatStop(view: RepeatButton) {}
        })

        mSubjectHeightSubtract.setOnRepeatListener(object : RepeatButtonListener {
            override fun onRepeatStart(view: RepeatButton) {
                mSubjectHeightSeekBar.progress = mSubjectHeightSeekBar.progress - 1
            }

            override fun onRepeatTick(view: RepeatButton) {}
            override fun onRepeatStop(view: RepeatButton) {}
        })

        mRCEnableSwitch.isChecked = rcEnabled
        // Keeps rcEnabled in step with the switch so the close handler reports the latest choice.
        mRCEnableSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            rcEnabled = isChecked
            mRCEnableSwitch.isChecked = rcEnabled
        }

        mUpdateGoHomePositionSwitch.isChecked = updateGoHomePosition
        // Trace for enabling: the switch turns on, the dialog shows and the type row becomes
        // visible at once without waiting; choosing the negative action sets the switch off, which
        // re-enters this listener with isChecked false, skips the dialog and hides the row again.
        mUpdateGoHomePositionSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            // Turning the option on asks the user to confirm it first
            if (isChecked) {
                MaterialDialog.Builder(mContext)
                    .canceledOnTouchOutside(false)
                    .title(com.rainbow.drone.R.string.warn_text)
                    .content(com.rainbow.drone.R.string.update_home_position_tips)
                    .positiveText(com.rainbow.drone.R.string.on)
                    .negativeText(R.string.off)
                    .autoDismiss(true)
                    .onAny { dialog, which ->
                        when(which){
                            DialogAction.POSITIVE -> {
                                mUpdateGoHomePositionSwitch.isChecked = true
                            }
                            DialogAction.NEGATIVE -> {
                                mUpdateGoHomePositionSwitch.isChecked = false
                            }
                            else -> {
                            }
                        }
                    }
                    .build()
                    .show()
            }
            mUpdateHomePositionTypeView.visibility =
                if (mUpdateGoHomePositionSwitch.isChecked) VISIBLE else GONE
        }
        // Sets the starting visibility, since the listener above only reacts to later changes.
        mUpdateHomePositionTypeView.visibility =
            if (mUpdateGoHomePositionSwitch.isChecked) VISIBLE else GONE
        // Any type other than AIRCRAFT starts the switch checked.
        mUpdateHomePositionTypeSwitch.isChecked =
            updateGoHomePositionType != BaseMode.UpdateGoHomeType.AIRCRAFT

        // Checked selects REMOTE_CONTROL and unchecked AIRCRAFT; the close handler passes this
        // field on.
        mUpdateHomePositionTypeSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            updateGoHomePositionType = if (isChecked) {
                BaseMode.UpdateGoHomeType.REMOTE_CONTROL
            } else {
                BaseMode.UpdateGoHomeType.AIRCRAFT
            }
        }
    }

    /**
     * Has to run before any of the lateinit view fields are touched, because each is assigned only
     * here.
     */
    private fun bindViews(binding: FollowMeSettingBinding) {
        mAltitudeTextView = binding.altitudeText
        mSeekBar = binding.seekBar
        mHeadingModeSwitch = binding.headingModeSwitch
        mAddButton = binding.addButton
        mSubtractButton = binding.subtractButton
        mHeightTip = binding.heightTip
        mModeTip = binding.modeTip
        mSubjectHeightSubtract = binding.subjectHeightSubtract
        mSubjectHeight = binding.subjectHeight
        mSubjectHeightSeekBar = binding.subjectHeightSeekBar
        mSubjectHeightAdd = binding.subjectHeightAdd
        mRCEnableSwitch = binding.rcEnableSwitch
        mScrollSetting = binding.scrollSetting
        mUpdateGoHomePositionSwitch = binding.updateGoHomePositionSwitch
        mUpdateHomePositionTypeSwitch = binding.updateHomePositionTypeSwitch
        mUpdateHomePositionTypeView = binding.updateHomePositionTypeView
    }

    // Warns when the chosen altitude is below the 10 m minimum
    private fun showLimitWarning() {
        // Progress is in meters, so the check uses 10 m in both unit systems; for imperial display
        // the 10 m limit is converted to feet and truncated to a whole number.
        if (mSeekBar.progress < 10) {
            val altitude = if (UnitConverter.isImperial) {
                "${UnitConverter.metersToFeet(10f).toInt()}ft"
            } else {
                "10m"
            }
            MaterialDialog.Builder(mContext)
                .title(com.rainbow.drone.R.string.warn_text)
                .content(String.format(mContext.resources.getString(com.rainbow.drone.R.string.flight_altitude_limit_waring_content), altitude))
                .negativeText(R.string.ok)
                .build()
                .show()
        }
    }
    
    /**
     * The value is always in meters: imperial converts to feet and truncates, giving "<feet> ft",
     * while metric keeps the value with a leading space, e.g. 12 becomes " 12 m".
     */
    private fun setAltitudeText(altitude: Int, textView: TextView) {
        textView.text = if (UnitConverter.isImperial) {
            buildString {
                append(UnitConverter.metersToFeet(altitude.toFloat()).toInt())
                append(" ")
                append("ft")
            }
        } else {
            buildString {
                append(" ")
                append(altitude)
                append(" ")
                append("m")
            }
        }
    }

}
