/*
 * Adds two extend-distance seek bars, leftExtendDistanceSeekBar and rightExtendDistanceSeekBar, and four step buttons
 * to the base settings panel. Taps and held presses both go through onAdjustClick, which steps a bar by
 * one, updates its label, writes the value into the config and notifies the callback. Dragging
 * only updates the label until the touch ends. refreshValues loads the stored distances back into
 * the bars and labels. Every config access casts missionConfig to WaypointArranger, which throws
 * ClassCastException for any other type.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.SeekBar
import com.rainbow.drone.R
import mobi.selrorex.drone.ui.home.waypoint.AreaPlanSettingDialog

class ExtendDistancePanel(context: Context) : AreaPlanSettingDialog(context) {

    /**
     * Hides the length and course rows and forces the turn and photo rows visible after the base
     * class has set its own visibility, so these settings take precedence.
     */
    override fun initSettings() {
        super.initSettings()
        mainCourseAngleView.visibility = View.GONE
        startAngleView.visibility = View.GONE
        leftExtendDistanceView.visibility = View.VISIBLE
        rightExtendDistanceView.visibility = View.VISIBLE

    }

    override fun bindRepeatButtons() {
        super.bindRepeatButtons()
        leftExtendDistanceAddButton.setOnRepeatListener(this)
        leftExtendDistanceSubtractButton.setOnRepeatListener(this)
        rightExtendDistanceAddButton.setOnRepeatListener(this)
        rightExtendDistanceSubtractButton.setOnRepeatListener(this)
    }

    override fun bindSeekBars() {
        super.bindSeekBars()
        leftExtendDistanceSeekBar.setOnSeekBarChangeListener(this)
        rightExtendDistanceSeekBar.setOnSeekBarChangeListener(this)
    }

    /**
     * Setting progress through the SeekBar clamps it to the bar's range. At the maximum, an add
     * press leaves the value unchanged but still rewrites the config and fires the callback.
     */
    override fun onAdjustClick(view: View) {
        super.onAdjustClick(view)
        when (view.id) {
            R.id.left_extend_distance_add -> leftExtendDistanceSeekBar.progress++
            R.id.left_extend_distance_subtract -> leftExtendDistanceSeekBar.progress--
            R.id.right_extend_distance_add -> rightExtendDistanceSeekBar.progress++
            R.id.right_extend_distance_subtract -> rightExtendDistanceSeekBar.progress--
        }
        // Runs after the step, so the label and the config both get the already-clamped progress.
        when (view.id) {
            R.id.left_extend_distance_add, R.id.left_extend_distance_subtract -> {
              setLeftExtendDistanceViewText(leftExtendDistanceSeekBar.progress)
                (missionConfig as WaypointArranger).mLeftExtendDistance =  leftExtendDistanceSeekBar.progress
            }
            R.id.right_extend_distance_add, R.id.right_extend_distance_subtract -> {
               setRightExtendDistanceViewText(rightExtendDistanceSeekBar.progress)
                (missionConfig as WaypointArranger).mRightExtendDistance =  rightExtendDistanceSeekBar.progress
            }
        }
        callback.onSettingsChanged()
    }

    override fun onSeekChanged(seekBar: SeekBar?, i: Int) {
        super.onSeekChanged(seekBar, i)
        when (seekBar) {
            leftExtendDistanceSeekBar -> setLeftExtendDistanceViewText(i)
            rightExtendDistanceSeekBar -> setRightExtendDistanceViewText(i)
        }
    }

    /**
     * The bar value is copied into the config only here, at the end of a drag, so intermediate
     * positions never reach it. The callback fires for any bar.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        super.onStopTrackingTouch(seekBar)
        when (seekBar) {
            leftExtendDistanceSeekBar -> (missionConfig as WaypointArranger).mLeftExtendDistance =  leftExtendDistanceSeekBar.progress
            rightExtendDistanceSeekBar -> (missionConfig as WaypointArranger).mRightExtendDistance =  rightExtendDistanceSeekBar.progress
        }
        callback.onSettingsChanged()
    }

    override fun resetStartPoint() {
        super.resetStartPoint()
    }

    override fun setAllSettingEditStatus(status: Boolean) {
        super.setAllSettingEditStatus(status)
        leftExtendDistanceSeekBar.isEnabled = status
        rightExtendDistanceSeekBar.isEnabled = status
        leftExtendDistanceAddButton.isEnabled = status
        leftExtendDistanceSubtractButton.isEnabled = status
        rightExtendDistanceAddButton.isEnabled = status
        rightExtendDistanceSubtractButton.isEnabled = status
    }

    /**
     * Single taps reuse onAdjustClick, so a tap moves a value by exactly the same one step as each
     * repeat tick.
     */
    override fun bindClicks() {
        super.bindClicks()
        leftExtendDistanceAddButton.setOnClickListener { view: View -> onAdjustClick(view) }
        rightExtendDistanceAddButton.setOnClickListener { view: View -> onAdjustClick(view) }
        leftExtendDistanceSubtractButton.setOnClickListener { view: View -> onAdjustClick(view) }
        rightExtendDistanceSubtractButton.setOnClickListener { view: View -> onAdjustClick(view) }
    }

    override fun updateSelectedVertex(selectedItem: String?) {
        if (selectedItem == null) return
        selectedVertex = (missionConfig as WaypointArranger).mLinearOrbitObliquePointMap[selectedItem]
        initCoordinateFields()
    }

    override fun loadFromConfig() {
        super.loadFromConfig()
        val leftExtendDistance = (missionConfig as WaypointArranger).mLeftExtendDistance
        val rightExtendDistance = (missionConfig as WaypointArranger).mRightExtendDistance
        leftExtendDistanceSeekBar.progress = leftExtendDistance
        rightExtendDistanceSeekBar.progress = rightExtendDistance
        setLeftExtendDistanceViewText(leftExtendDistance)
        setRightExtendDistanceViewText(rightExtendDistance)
    }


}
