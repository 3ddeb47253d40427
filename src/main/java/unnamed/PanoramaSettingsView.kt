/*
 * Builds a settings panel over a PanoramaConfig and keeps the two in step: every seek bar, switch
 * and spinner writes straight back into that shared config object. setMission must run before
 * loadContent, which inflates the layout, caches its views, wires the listeners and then pushes
 * the config's current values into the controls. The shoot mode held in offset drives
 * refreshModeVisibility, which reapplies seek ranges and preset values and shows or hides rows.
 * Changes to photos per row or row count recompute frameCount through updatePhotoCount, and
 * dismiss hands the edited config to the callback once.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import com.rainbow.drone.R

import mobi.selrorex.drone.ui.home.view.RepeatButton

class PanoramaSettingsView : BaseOverlayView, RepeatButtonListener {

    /**
     * Set by loadContent; every cached view field below is taken from it in bindViews.
     */
    private lateinit var mBinding: PanoramaSettingsBinding
    lateinit var mWidthTv: TextView
    lateinit var mWidthSeek: AppCompatSeekBar
    /**
     * Shared, mutable config that the controls edit in place; it is lateinit, so setMission has to
     * come before loadContent or the first read of it throws.
     */
    private lateinit var mPanoramaMission: PanoramaConfig
    lateinit var mSubtractWidthButton: RepeatButton
    lateinit var mAddWidthButton: RepeatButton
    lateinit var mPhotoPerTv: TextView
    lateinit var mPhotoPerSeek: AppCompatSeekBar
    lateinit var mPhotoPerColumnTv: TextView
    lateinit var mPhotoPerColumnSeek: AppCompatSeekBar
    lateinit var mSubtractPhotoPerButton: RepeatButton
    lateinit var mAddPhotoPerButton: RepeatButton
    lateinit var mPhotoSizeTv: TextView
    lateinit var mPhotoSizeSeek: AppCompatSeekBar
    lateinit var mSubtractPhotoSizeButton: RepeatButton
    lateinit var mAddPhotoSizeButton: RepeatButton
    lateinit var mClaritySwitch: Switch
    lateinit var mModeSwitch: Switch
    lateinit var mColumnTv: View
    lateinit var mColumnSeek: View
    lateinit var mModeTip: TextView
    lateinit var mHeadDirectionSpinner: Spinner
    lateinit var mPanoramaStartAngleLayout: View
    lateinit var mPanoramaShootModeSpinner: Spinner
    lateinit var mPanoramaWidthTvLayout: View
    lateinit var mPanoramaWidthSeekBarLayout: View
    lateinit var mPanoramaClarityLayout: View
    lateinit var mPanoramaPhotoSizeTvLayout: View
    lateinit var mPanoramaPhotoSizeSeekBarLayout: View
    lateinit var mPanoramaModeSwitchLayout: View
    lateinit var mPanoramaModeSpinnerLayout: View
    /**
     * Receives the edited config from dismiss and is then cleared, so it fires at most once per
     * setCallback.
     */
    private var mCallback: ((PanoramaConfig) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    /**
     * Passes -1 as the default style to the three-argument constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        -1
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    public override fun loadContent() {

        val inflater = LayoutInflater.from(mContext)

        mBinding = PanoramaSettingsBinding.inflate(inflater, this, true)
        // Views must be cached before any listener or initial value below touches the lateinit
        // fields.
        bindViews(mBinding)
        bindClickListeners()

        mSubtractWidthButton.setOnRepeatListener(this)
        mAddWidthButton.setOnRepeatListener(this)
        mSubtractPhotoPerButton.setOnRepeatListener(this)
        mAddPhotoPerButton.setOnRepeatListener(this)
        mSubtractPhotoSizeButton.setOnRepeatListener(this)
        mAddPhotoSizeButton.setOnRepeatListener(this)

        //宽度
        mWidthSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Writes any progress straight to totalAngle with no further clamping, so the range is
            // whatever the seek bar allows.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mWidthTv.text = progress.toString()
                mPanoramaMission.totalAngle = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })
        // Assigning progress fires the listener above only if the value changes; the text is set
        // first so it is right either way.
        mWidthTv.text = mPanoramaMission.totalAngle.toString()
        mWidthSeek.progress = mPanoramaMission.totalAngle

        //每行拍照
        mPhotoPerSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mPhotoPerTv.text = progress.toString()
                mPanoramaMission.photoCount = progress
                updatePhotoCount()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })
        mPhotoPerSeek.progress = mPanoramaMission.photoCount
        mPhotoPerTv.text = mPanoramaMission.photoCount.toString()

        //每列拍照
        mPhotoPerColumnSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Below API 26 the row seek has no minimum, so zero is pushed back to 1, which
                // re-enters this listener with 1 and stores that instead.
                if (progress < 1) {
                    seekBar?.apply { this.progress = 1 }
                    return
                }
                mPhotoPerColumnTv.text = progress.toString()
                mPanoramaMission.rowCount = progress
                updatePhotoCount()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        mPhotoPerColumnSeek.progress = mPanoramaMission.rowCount
        mPhotoPerColumnTv.text = mPanoramaMission.rowCount.toString()

        //照片尺寸
        mPhotoSizeSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The lowest allowed progress is 2, giving a zoom of 0.2; lower values are bounced
                // back the same way as the row seek.
                if (progress < 2) {
                    seekBar?.apply { this.progress = 2 }
                    return
                }
                setPhotoSize(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })
        // Zoom is stored in tenths on the seek bar, for example zoom 1.5 becomes progress 15.
        mPhotoSizeSeek.progress = (mPanoramaMission.zoom * 10).toInt()
        mPhotoSizeTv.text = mPanoramaMission.zoom.toString()

        //画质
        mClaritySwitch.isChecked = mPanoramaMission.rotation != 0
        // isChecked is set before the listener is attached, so loading the value does not write
        // rotation back or trigger anything.
        mClaritySwitch.setOnCheckedChangeListener { button, isChecked -> onClarityChecked(button, isChecked) }
        //模式
        mModeSwitch.isChecked = mPanoramaMission.offset != 0
        mModeSwitch.setOnCheckedChangeListener { button, isChecked -> onModeChecked(button, isChecked) }

        // Runs updateSeekRanges, which overwrites the photo count, row count and, outside mode 2,
        // the zoom and quality just loaded with the presets for the current offset.
        refreshModeVisibility()

        setupSpinner(R.array.panorama_mission_head_direction, mHeadDirectionSpinner)
        // Called after setupSpinner has attached its listener, so a resulting selection event can
        // write progress or offset back into the config.
        mHeadDirectionSpinner.setSelection(mPanoramaMission.progress)

        setupSpinner(R.array.panorama_shoot_mode, mPanoramaShootModeSpinner)
        mPanoramaShootModeSpinner.setSelection(mPanoramaMission.offset)
    }

    /**
     * All buttons route to onClick, which tells them apart by view id.
     */
    fun bindClickListeners() {
        mBinding.firstButton.setOnClickListener { view -> handleFirstButtonClick(view) }
        mBinding.secondButton.setOnClickListener { view -> handleSecondButtonClick(view) }
        mSubtractWidthButton.setOnClickListener { view -> handleSubtractWidthClick(view) }
        mAddWidthButton.setOnClickListener { view -> handleAddWidthClick(view) }
        mSubtractPhotoPerButton.setOnClickListener { view -> handleSubtractPhotoPerClick(view) }
        mAddPhotoPerButton.setOnClickListener { view -> handleAddPhotoPerClick(view) }
        mSubtractPhotoSizeButton.setOnClickListener { view -> handleSubtractPhotoSizeClick(view) }
        mAddPhotoSizeButton.setOnClickListener { view -> handleAddPhotoSizeClick(view) }
        mBinding.thirdButton.setOnClickListener { view -> handleThirdButtonClick(view) }
        mBinding.fourthButton.setOnClickListener { view -> handleFourthButtonClick(view) }
    }

    /**
     * Each handleXxxClick method only forwards to onClick, where the real dispatch happens.
     */
    fun handleFirstButtonClick(view: View) {
        onClick(view)
    }

    fun handleSecondButtonClick(view: View) {
        onClick(view)
    }

    fun handleSubtractWidthClick(view: View) {
        onClick(view)
    }

    fun handleAddWidthClick(view: View) {
        onClick(view)
    }

    fun handleSubtractPhotoPerClick(view: View) {
        onClick(view)
    }

    fun handleAddPhotoPerClick(view: View) {
        onClick(view)
    }

    fun handleSubtractPhotoSizeClick(view: View) {
        onClick(view)
    }

    fun handleAddPhotoSizeClick(view: View) {
        onClick(view)
    }

    fun handleThirdButtonClick(view: View) {
        onClick(view)
    }

    fun handleFourthButtonClick(view: View) {
        onClick(view)
    }

    fun bindViews(binding: PanoramaSettingsBinding) {
        mWidthTv = binding.widthTv
        mWidthSeek = binding.widthSeek
        mSubtractWidthButton = binding.subtractWidthButton
        mAddWidthButton = binding.addWidthButton
        mPhotoPerTv = binding.photoPerTv
        mPhotoPerSeek = binding.photoPerSeek
        mPhotoPerColumnTv = binding.photoPerColumnTv
        mPhotoPerColumnSeek = binding.photoPerColumnSeek
        mSubtractPhotoPerButton = binding.subtractPhotoPerButton
        mAddPhotoPerButton = binding.addPhotoPerButton
        mPhotoSizeTv = binding.photoSizeTv
        mPhotoSizeSeek = binding.photoSizeSeek
        mSubtractPhotoSizeButton = binding.subtractPhotoSizeButton
        mAddPhotoSizeButton = binding.addPhotoSizeButton
        mClaritySwitch = binding.claritySwitch
        mModeSwitch = binding.modeSwitch
        mColumnTv = binding.columnTv
        mColumnSeek = binding.columnSeek
        mModeTip = binding.modeTip
        mHeadDirectionSpinner = binding.headDirectionSpinner
        mPanoramaStartAngleLayout = binding.panoramaStartAngleLayout
        mPanoramaShootModeSpinner = binding.panoramaShootModeSpinner
        mPanoramaWidthTvLayout = binding.panoramaWidthTvLayout
        mPanoramaWidthSeekBarLayout = binding.panoramaWidthSeekBarLayout
        mPanoramaClarityLayout = binding.panoramaClarityLayout
        mPanoramaPhotoSizeTvLayout = binding.panoramaPhotoSizeTvLayout
        mPanoramaPhotoSizeSeekBarLayout = binding.panoramaPhotoSizeSeekBarLayout
        mPanoramaModeSwitchLayout = binding.panoramaModeSwitchLayout
        mPanoramaModeSpinnerLayout = binding.panoramaModeSpinnerLayout
    }

    /**
     * Converts seek progress to zoom in tenths, for example 5 becomes 0.5, and shows it as text.
     */
    private fun setPhotoSize(progress: Int) {
        val size = progress / 10f
        mPhotoSizeTv.text = "$size"
        mPanoramaMission.zoom = size
        // Writing back the same value does not fire the seek listener again; from updateSeekRanges
        // it moves the bar to the preset.
        mPhotoSizeSeek.progress = (mPanoramaMission.zoom * 10).toInt()
    }

    fun setColumnVisibility(visibility: Int) {
        mColumnSeek.visibility = visibility
        mColumnTv.visibility = visibility
    }

    /**
     * Setting isChecked here fires onClarityChecked, which writes rotation again as 1 for any
     * nonzero level, else 0.
     */
    private fun setQualityLevel(level: Int) {
        mPanoramaMission.rotation = level
        mClaritySwitch.isChecked = mPanoramaMission.rotation != 0
    }

    /**
     * One listener serves both spinners; it works out which spinner fired by comparing the chosen
     * row view with each spinner's selected view.
     */
    fun setupSpinner(arrayRes: Int, spinner: Spinner) {
        val adapter = LocalizedSpinnerAdapter(resources.getStringArray(arrayRes), mContext)
        adapter.setDropDownHighlight(false)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The row's view is null while the spinner is not laid out yet (selection set on open).
                if (view == null) return
                val textView = view.findViewById<TextView>(R.id.textView)
                textView.setTextColor(this@PanoramaSettingsView.getResources().getColor(R.color.white))
                adapter.setSelectedText(textView.getText().toString())
                // A match on the head direction spinner stores the position in progress; a match
                // on the shoot mode spinner stores it in offset and then reapplies mode ranges and
                // visibility.
                val isHeadDirection = view == mHeadDirectionSpinner.getSelectedView()
                if (isHeadDirection) {
                    this@PanoramaSettingsView.mPanoramaMission.progress = position
                } else if (view == mPanoramaShootModeSpinner.getSelectedView()) {
                    this@PanoramaSettingsView.mPanoramaMission.offset = position
                    this@PanoramaSettingsView.refreshModeVisibility()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }
    }

    /**
     * Shows or hides the rows used only by the horizontal panorama modes: start angle, width,
     * clarity and photo size.
     */
    fun setPanoramaLayoutsVisibility(visibility: Int) {
        mPanoramaStartAngleLayout.visibility = visibility
        mPanoramaWidthTvLayout.visibility = visibility
        mPanoramaWidthSeekBarLayout.visibility = visibility
        mPanoramaClarityLayout.visibility = visibility
        mPanoramaPhotoSizeTvLayout.visibility = visibility
        mPanoramaPhotoSizeSeekBarLayout.visibility = visibility
    }

    /**
     * The free build shows the shoot mode spinner with all modes; other builds show the switch,
     * which can only pick offset 0 or 1.
     */
    fun refreshModeVisibility() {
        updateSeekRanges()
        if (DroneApp.isFreeVersion()) {
            mPanoramaModeSpinnerLayout.visibility = View.VISIBLE
            mPanoramaModeSwitchLayout.visibility = View.GONE
        } else {
            mPanoramaModeSpinnerLayout.visibility = View.GONE
            mPanoramaModeSwitchLayout.visibility = View.VISIBLE
        }
        // Offset 0 hides the row count rows, 1 shows everything, 2 hides the panorama rows and
        // shows row count; any other value leaves visibility as it was.
        when (mPanoramaMission.offset) {
            0 -> {
                setPanoramaLayoutsVisibility(View.VISIBLE)
                setColumnVisibility(View.GONE)
            }
            1 -> {
                setPanoramaLayoutsVisibility(View.VISIBLE)
                setColumnVisibility(View.VISIBLE)
            }
            2 -> {
                setPanoramaLayoutsVisibility(View.GONE)
                setColumnVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Sets seek bar limits and preset values for the current offset; each preset assignment fires
     * the matching seek listener, which updates the config and frameCount.
     */
    fun updateSeekRanges() {
        var progress: Int
        if (mPanoramaMission.offset == 2) {
            mPhotoPerColumnSeek.max = 20
            // SeekBar.min only exists from API 26; on older versions the minimum stays at 0 and
            // only the row listener's own clamp applies.
            if (Build.VERSION.SDK_INT >= 26) {
                mPhotoPerColumnSeek.min = 3
            }
            mPhotoPerSeek.max = 40
            if (Build.VERSION.SDK_INT >= 26) {
                mPhotoPerSeek.min = 8
            }
            // Photos per row are set before rows, so the frameCount left behind is the one for 37
            // photos and 16 rows.
            mPhotoPerSeek.progress = 37
            mPhotoPerColumnSeek.progress = 16
            return
        }
        mPhotoPerColumnSeek.max = 5
        if (Build.VERSION.SDK_INT >= 26) {
            mPhotoPerColumnSeek.min = 1
        }
        mPhotoPerSeek.max = 25
        if (Build.VERSION.SDK_INT >= 26) {
            mPhotoPerSeek.min = 1
        }
        // Offset 0 uses 8 photos in 1 row, quality 0 and zoom 0.5; any other offset here uses 8
        // photos in 3 rows, quality 1 and zoom 1.0.
        if (mPanoramaMission.offset == 0) {
            mPhotoPerSeek.progress = 8
            mPhotoPerColumnSeek.progress = 1
            setQualityLevel(0)
            progress = 5
        } else {
            mPhotoPerSeek.progress = 8
            mPhotoPerColumnSeek.progress = 3
            setQualityLevel(1)
            progress = 10
        }
        setPhotoSize(progress)
    }

    /**
     * The config is handed over after the base dismiss, then the callback is dropped so a second
     * dismiss does nothing more.
     */
    public override fun dismiss() {
        super.dismiss()
        mCallback?.invoke(mPanoramaMission)
        mCallback = null
    }

    /**
     * Steps the matching seek bar by one; the SeekBar keeps the value within its range, and the
     * change then runs that bar's listener.
     */
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.close, R.id.close_button -> {
                dismiss()
            }
            R.id.add_photo_per_column -> {
                mPhotoPerColumnSeek.progress = mPhotoPerColumnSeek.progress + 1
            }
            R.id.subtract_photo_per_column -> {
                mPhotoPerColumnSeek.progress = mPhotoPerColumnSeek.progress - 1
            }
            R.id.add_photo_per -> {
                mPhotoPerSeek.progress = mPhotoPerSeek.progress + 1
            }
            R.id.subtract_photo_per -> {
                mPhotoPerSeek.progress = mPhotoPerSeek.progress - 1
            }
            R.id.add_width -> {
                mWidthSeek.progress = mWidthSeek.progress + 1
            }
            R.id.subtract_width -> {
                mWidthSeek.progress = mWidthSeek.progress - 1
            }
            R.id.add_photo_size -> {
                mPhotoSizeSeek.progress = mPhotoSizeSeek.progress + 1
            }
            R.id.subtract_photo_size -> {
                mPhotoSizeSeek.progress = mPhotoSizeSeek.progress - 1
            }
        }
    }

    /**
     * Quality is stored as 1 when checked and 0 otherwise.
     */
    fun onClarityChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        mPanoramaMission.rotation = if (isChecked) 1 else 0
    }

    /**
     * The switch only toggles between offsets 0 and 1, then reapplies ranges, presets and
     * visibility for the new mode.
     */
    fun onModeChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        mPanoramaMission.offset = if (isChecked) 1 else 0
        refreshModeVisibility()
    }

    /**
     * In mode 2 it counts shots over a grid of rows by pitch; in the other modes it multiplies
     * photos by rows.
     */
    fun updatePhotoCount() {
        if (mPanoramaMission.offset == 2) {
            // Pitch of each row, stepping down from 0 and clamped at -90
            val pitches = ArrayList<Int>()
            // The step spreads rows from 0 down to -90; for example 16 rows give ceil(90 / 15) =
            // 6, so pitches run 0, -6, up to -90, while 5 rows give a step of 23 and the last
            // pitch -92 is clamped to -90.
            val pitchStep = Math.ceil(
                (90 - Math.abs(0)).toDouble()
                        / (mPanoramaMission.rowCount - 1).toDouble()
            ).toInt()
            for (row in 0 until mPanoramaMission.rowCount) {
                var pitch: Int = (0 - row * pitchStep)
                if (pitch < -90) {
                    pitch = -90
                }
                pitches.add(pitch)
            }
            // Worked example for 37 photos and 16 rows: 10 rows from 0 to -54 keep all 37 (370), 5
            // rows from -60 to -84 keep 19 each (95), and the -90 row keeps 3, for 468.
            var shotCount = 0
            for (row in 0 until mPanoramaMission.rowCount) {
                val pitch = pitches[row]
                for (index in 0 until mPanoramaMission.photoCount) {
                    if (!isSkippedShot(pitch, index)) {
                        shotCount++
                    }
                }
            }
            mPanoramaMission.frameCount = shotCount
            return
        }
        // One extra frame is added when there are more than 2 rows, for example 8 photos in 3 rows
        // gives 25 and 8 photos in 1 row gives 8.
        var frameCount = 0
        if (mPanoramaMission.rowCount > 2) {
            frameCount = 1
        }
        mPanoramaMission.frameCount = (mPanoramaMission.photoCount * mPanoramaMission.rowCount) + frameCount
    }

    /**
     * Between -60 and just above -90 every odd index is skipped; at exactly -90 only indices
     * photoCount - 1, photoCount / 3 and 2 * photoCount / 3 remain, so 37 photos keep indices 36,
     * 12 and 24.
     */
    fun isSkippedShot(pitch: Int, index: Int): Boolean {
        val photoCount = mPanoramaMission.photoCount
        return if (pitch > -90 && pitch <= -60) {
            index % 2 != 0
        } else (pitch == -90 && index != (photoCount - 1) && index != photoCount / 3 && index != (photoCount * 2) / 3)

    }

    fun setCallback(callback: (PanoramaConfig) -> Unit) {
        mCallback = callback
    }

    /**
     * Stores the config by reference, so every later edit changes the caller's object directly.
     */
    fun setMission(mission: PanoramaConfig) {
        mPanoramaMission = mission
    }

    /**
     * A repeat press starts with a single step through onClick, the same path as a plain click.
     */
    public override fun onRepeatStart(view: RepeatButton?) {
        onClick(view)
    }

    /**
     * Ticks and the end of a repeat add no further steps here.
     */
    public override fun onRepeatTick(view: RepeatButton?) {
    }

    public override fun onRepeatStop(view: RepeatButton?) {
    }

}
