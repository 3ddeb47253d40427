/*
 * Builds the active-track settings panel. loadContent inflates the layout, looks up the widgets
 * and sets each one from fields that the public setters fill. It then wires listeners that update
 * those fields and pass the new values to the registered callbacks. The setters only store values
 * and never touch a widget, so initial state and callbacks need to be set before loadContent runs.
 * Turning on go-home position update first asks for confirmation in a dialog, and the
 * home-position type row is visible only while that option is on.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.example.base.dataModel.RainbowActiveTrackMode
import com.rainbow.drone.R

import mobi.selrorex.drone.ui.home.BaseMode
import mobi.selrorex.drone.ui.home.view.RepeatButton

class TrackSettingView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : BaseOverlayView(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Receives the mode each time the spinner reports a selection.
     */
    private var callbackAction: ((RainbowActiveTrackMode) -> Unit)? = null
    private lateinit var closeView: View
    private lateinit var modeSpinner: Spinner
    private lateinit var closeButton: View
    private var trackMode: RainbowActiveTrackMode = RainbowActiveTrackMode.TRACE

    private lateinit var trackerSwitch : Switch
    /**
     * Holds 0 or 1 after any toggle of trackerSwitch; the switch shows checked for any nonzero
     * value.
     */
    private var trackAlgorithm = 0
    private var trackerCallback : ((Int) -> Unit)? = null

    private var defaultSpeed = 2.0f
    private var initSpeedCallback : ((Float) -> Unit)? = null
    private var initSpeedEnableCallback : ((Boolean) -> Unit)? = null
    private var trackSpeedCallback : ((Float) -> Unit)? = null
    private var addSpeedCallback : ((Float) -> Unit)? = null
    private var headingCallback : ((Int) -> Unit)? = null

    private var timeOut = 60
    private var trackTimeCallback : ((Int) -> Unit)? = null

    private lateinit var rcEnableSwitch : Switch
    private var rcEnable : Boolean = false
    private var rcEnableCallback : ((Boolean) -> Unit)? = null

    private lateinit var singleTapSwitch : Switch
    private var singleTap : Boolean = true
    private var singleTapCallback: ((Boolean) -> Unit)? = null

    private lateinit var updateGoHomePositionSwitch : Switch
    private lateinit var updateHomePositionTypeView : LinearLayout
    private lateinit var updateHomePositionTypeSwitch : Switch
    private var updateGoHomePosition: Boolean = false
    private var updateGoHomePositionCallback: ((Boolean) -> Unit)? = null
    private var updateGoHomePositionType: BaseMode.UpdateGoHomeType = BaseMode.UpdateGoHomeType.AIRCRAFT
    private var updateGoHomePositionTypeCallback: ((BaseMode.UpdateGoHomeType) -> Unit)? = null

    private lateinit var trackUpdateTimeText : TextView
    private lateinit var trackUpdateTimeAdd : RepeatButton
    private lateinit var trackUpdateTimeSubtract : RepeatButton
    private lateinit var trackUpdateTimeTextView : LinearLayout
    /**
     * Changed in steps of 5 by the add and subtract buttons, so starting from 80 one add gives 85
     * and one subtract gives 75.
     */
    private var trackUpdateTime = 80
    private var trackUpdateTimeCallback: ((Int) -> Unit)? = null

    /**
     * Maps a spinner position to a mode: 0 is TRACE, 1 is PROFILE and 2 is SPOTLIGHT. Any other
     * index falls back to TRACE, so position 5 gives TRACE.
     */
    private fun trackModeFromIndex(index: Int): RainbowActiveTrackMode {
        return when (index) {
            0 -> RainbowActiveTrackMode.TRACE
            1 -> RainbowActiveTrackMode.PROFILE
            2 -> RainbowActiveTrackMode.SPOTLIGHT
            else -> RainbowActiveTrackMode.TRACE
        }
    }

    /**
     * Inverse of trackModeFromIndex, used to preselect the spinner row; any mode other than the
     * three listed selects row 0.
     */
    private fun indexFromTrackMode(mode: RainbowActiveTrackMode): Int {
        return when (mode) {
            RainbowActiveTrackMode.TRACE -> 0
            RainbowActiveTrackMode.PROFILE -> 1
            RainbowActiveTrackMode.SPOTLIGHT -> 2
            else -> 0
        }
    }

    /**
     * Runs once at load and after every change made through setUpdateGoHomePositionSwitchStatus,
     * so the type row follows the flag.
     */
    private fun updateHomePositionTypeVisibility() {
        updateHomePositionTypeView.visibility = if (updateGoHomePosition) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun loadContent() {
        // Every lateinit widget below is assigned only here, so refreshRcEnableSwitch and the
        // listeners depend on loadContent having run first.
        LayoutInflater.from(mContext).inflate(R.layout.dialog_track_setting, this)
        closeView = findViewById(R.id.close)
        closeButton = findViewById(R.id.close_button)
        modeSpinner = findViewById(R.id.spinner_mode)
        trackerSwitch = findViewById(R.id.tracker_type)
        rcEnableSwitch = findViewById(R.id.rc_enable_switch)
        updateGoHomePositionSwitch = findViewById(R.id.update_goHome_position_switch)
        updateHomePositionTypeSwitch = findViewById(R.id.update_home_position_type_switch)
        updateHomePositionTypeView = findViewById(R.id.update_home_position_type_view)
        trackUpdateTimeAdd = findViewById(R.id.track_update_time_add)
        trackUpdateTimeSubtract = findViewById(R.id.track_update_time_subtract)
        trackUpdateTimeText = findViewById(R.id.track_update_time)
        trackUpdateTimeTextView = findViewById(R.id.track_update_time_text_view)
        singleTapSwitch = findViewById(R.id.single_tap_switch)
        closeView.setOnClickListener(this)
        closeButton.setOnClickListener(this)

        closeButton.setOnClickListener(this)

        val adapter = LocalizedSpinnerAdapter(resources.getStringArray(R.array.track_mode), mContext)
        adapter.setDropDownHighlight(false)
        modeSpinner.adapter = adapter
        modeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Turns the chosen row's text white, hands that label to the adapter, then converts
            // the position to a mode and reports it; for example, position 1 gives PROFILE.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // selected item (row) view, doing settings (text and color) on spinner; no row
                // view while the spinner is not laid out yet (selection set on open)
                val textView = view?.findViewById<TextView>(R.id.textView)
                textView?.setTextColor(resources.getColor(R.color.white))
                textView?.let { adapter.setSelectedText(it.getText().toString()) }
                trackMode = trackModeFromIndex(position)
                callbackAction?.let { it(trackMode) }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        modeSpinner.setSelection(indexFromTrackMode(trackMode))

        // The state is set before the listener is attached, so seeding the switch does not call
        // trackerCallback.
        trackerSwitch.isChecked = trackAlgorithm != 0
        trackerSwitch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            trackAlgorithm = if (isChecked) 1 else 0
            trackerCallback!!(trackAlgorithm)
        })

        trackUpdateTimeText.text = trackUpdateTime.toString()
        // Each press moves the value by 5, shows it and passes it to trackUpdateTimeCallback.
        trackUpdateTimeAdd.setOnClickListener {
            trackUpdateTime += 5
            trackUpdateTimeText.text = trackUpdateTime.toString()
            trackUpdateTimeCallback!!(trackUpdateTime)
        }
        trackUpdateTimeSubtract.setOnClickListener {
            trackUpdateTime -= 5
            trackUpdateTimeText.text = trackUpdateTime.toString()
            trackUpdateTimeCallback!!(trackUpdateTime)
        }

        modeSpinner.setSelection(indexFromTrackMode(trackMode))

        rcEnableSwitch.setOnCheckedChangeListener{buttonView, isChecked ->
            rcEnable = isChecked
            rcEnableCallback?.let{it(rcEnable)}
        }

        // Runs after the listener is attached, so if the switch's current state differs from
        // rcEnable the listener fires and rcEnableCallback receives the stored value.
        refreshRcEnableSwitch()

        // Unlike the RC switch, this is set before the listener exists, so loading never calls
        // singleTapCallback.
        singleTapSwitch.isChecked = singleTap
        singleTapSwitch.setOnCheckedChangeListener{buttonView, isChecked ->
            singleTapCallback?.let{it(isChecked)}
            singleTap = isChecked
            singleTapSwitch.isChecked = singleTap
            // Passes the new checked state to SettingsStore.putBoolean under a fixed key.
            SettingsStore.putBoolean("666284b07f65e21f1857e30c34fb1b9144284d71957902cb85696817cc927925", singleTapSwitch.isChecked)
        }

        // Set before the listener is attached, so a stored true shows the switch on without
        // opening the confirmation dialog.
        updateGoHomePositionSwitch.isChecked = updateGoHomePosition
        updateGoHomePositionSwitch.setOnCheckedChangeListener{buttonView, isChecked ->
            if (isChecked) {
                // Turning the switch on opens a confirmation dialog, and the flag is only
                // committed once a button is chosen.
                MaterialDialog.Builder(mContext)
                        .canceledOnTouchOutside(false)
                        .title(R.string.warn_text)
                        .content(R.string.update_home_position_tips)
                        .positiveText(R.string.on)
                        .negativeText(dji.ux.R.string.off)
                        .autoDismiss(true)
                        .cancelListener { setUpdateGoHomePositionSwitchStatus(false) }
                        .onAny { _, which ->
                            when (which) {
                                // Confirming commits true; the switch is already checked, so no
                                // second change event follows.
                                DialogAction.POSITIVE -> {
                                    setUpdateGoHomePositionSwitchStatus(true)
                                }
                                DialogAction.NEGATIVE -> {
                                    // Declining sets the switch back to unchecked. That change
                                    // fires this listener again, which takes the else branch and
                                    // commits false once more.
                                    setUpdateGoHomePositionSwitchStatus(false)
                                }
                                else -> {
                                }
                            }
                        }
                        .build()
                        .show()
            } else {
                setUpdateGoHomePositionSwitchStatus(isChecked)
            }
        }

        updateHomePositionTypeVisibility()

        // Checked means any type other than AIRCRAFT; toggling maps checked to REMOTE_CONTROL and
        // unchecked to AIRCRAFT.
        updateHomePositionTypeSwitch.isChecked = (updateGoHomePositionType != BaseMode.UpdateGoHomeType.AIRCRAFT)
        updateHomePositionTypeSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateGoHomePositionType = if (isChecked) BaseMode.UpdateGoHomeType.REMOTE_CONTROL else BaseMode.UpdateGoHomeType.AIRCRAFT
            updateGoHomePositionTypeCallback?.let{it(updateGoHomePositionType)}
        }
    }

    /**
     * Lets a caller push a value set through setRCEnable onto the switch after loading. It needs
     * loadContent to have run, since rcEnableSwitch is lateinit.
     */
    fun refreshRcEnableSwitch() {
        rcEnableSwitch.isChecked = rcEnable
    }

    /**
     * The single path for the go-home flag: it stores the flag, mirrors it onto the switch,
     * reports it and updates the type row's visibility.
     */
    private fun setUpdateGoHomePositionSwitchStatus(status: Boolean) {
        updateGoHomePosition = status
        updateGoHomePositionSwitch.isChecked = updateGoHomePosition
        updateGoHomePositionCallback?.let {
            it(updateGoHomePosition)
        }
        updateHomePositionTypeVisibility()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        when (v.id) {
            // Both close views dismiss the panel.
            R.id.close, R.id.close_button -> dismiss()
        }
    }

    fun setAddSpeedCallback(callback: (Float) -> Unit) {
        addSpeedCallback = callback
    }

    fun setCallbackAction(callback: (RainbowActiveTrackMode) -> Unit) {
        callbackAction = callback
    }

    fun setHeadingCallback(callback: (Int) -> Unit) {
        headingCallback = callback
    }

    fun setInitSpeedCallback(callback: (Float) -> Unit) {
        initSpeedCallback = callback
    }

    fun setInitSpeedEnableCallback(callback: (Boolean) -> Unit) {
        initSpeedEnableCallback = callback
    }

    /**
     * Stores the value only; the switch changes when refreshRcEnableSwitch or loadContent runs.
     */
    fun setRCEnable(enable: Boolean) {
        rcEnable = enable
    }

    fun setRcEnableCallback(callback: (Boolean) -> Unit) {
        rcEnableCallback = callback
    }

    fun setSingleTap(enable: Boolean) {
        singleTap = enable
    }

    fun setSingleTapCallback(callback: (Boolean) -> Unit) {
        singleTapCallback = callback
    }

    fun setTrackAlorithm(type: Int) {
        trackAlgorithm = type
    }

    /**
     * Read only when loadContent preselects the spinner, so a call after loading does not move the
     * spinner.
     */
    fun setTrackMode(activeTrackMode: RainbowActiveTrackMode) {
        trackMode = activeTrackMode
    }

    fun setTrackSpeedCallback(callback: (Float) -> Unit) {
        trackSpeedCallback = callback
    }

    fun setTrackTimeCallback(callback: (Int) -> Unit) {
        trackTimeCallback = callback
    }

    /**
     * Shown only when loadContent fills the label; after that, only the buttons update it.
     */
    fun setTrackUpdateTime(time: Int) {
        trackUpdateTime = time
    }

    fun setTrackUpdateTimeCallback(callback: (Int) -> Unit) {
        trackUpdateTimeCallback = callback
    }

    fun setTrackerCallback(callback: (Int) -> Unit) {
        trackerCallback = callback
    }

    /**
     * Stores the flag without showing the dialog; loadContent uses it for the switch and the type
     * row.
     */
    fun setUpdateGoHomePosition(enable: Boolean) {
        updateGoHomePosition = enable
    }

    fun setUpdateGoHomePositionCallback(callback: (Boolean) -> Unit) {
        updateGoHomePositionCallback = callback
    }

    fun setUpdateGoHomePositionType(type: BaseMode.UpdateGoHomeType) {
        updateGoHomePositionType = type
    }

    fun setUpdateGoHomePositionTypeCallback(callback: (BaseMode.UpdateGoHomeType) -> Unit) {
        updateGoHomePositionTypeCallback = callback
    }
}
