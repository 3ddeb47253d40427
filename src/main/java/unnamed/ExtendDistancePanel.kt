/*
 * Adds two extend-distance seek bars, hideVertexRowSwitch and closeAreaRow, and four step buttons
 * to the base settings panel. Taps and held presses both go through onRepeat, which steps a bar by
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

class ExtendDistancePanel(context: Context) : BaseSettingPanel(context) {

    /**
     * Hides the length and course rows and forces the turn and photo rows visible after the base
     * class has set its own visibility, so these settings take precedence.
     */
    override fun showTurnAndPhotoRows() {
        super.showTurnAndPhotoRows()
        lengthRowLayout.visibility = View.GONE
        courseRowLayout.visibility = View.GONE
        turnRowLayout.visibility = View.VISIBLE
        photoRowLayout.visibility = View.VISIBLE

    }

    override fun bindRepeatButtons() {
        super.bindRepeatButtons()
        marginDownButton.setOnRepeatListener(this)
        sideOverlapDownButton.setOnRepeatListener(this)
        sideOverlapUpButton.setOnRepeatListener(this)
        startPointUpButton.setOnRepeatListener(this)
    }

    override fun bindSeekBars() {
        super.bindSeekBars()
        hideVertexRowSwitch.setOnSeekBarChangeListener(this)
        closeAreaRow.setOnSeekBarChangeListener(this)
    }

    /**
     * Setting progress through the SeekBar clamps it to the bar's range. At the maximum, an add
     * press leaves the value unchanged but still rewrites the config and fires the callback.
     */
    override fun onRepeat(view: View) {
        super.onRepeat(view)
        when (view.id) {
            R.id.left_extend_distance_add -> hideVertexRowSwitch.progress++
            R.id.left_extend_distance_subtract -> hideVertexRowSwitch.progress--
            R.id.right_extend_distance_add -> closeAreaRow.progress++
            R.id.right_extend_distance_subtract -> closeAreaRow.progress--
        }
        // Runs after the step, so the label and the config both get the already-clamped progress.
        when (view.id) {
            R.id.left_extend_distance_add, R.id.left_extend_distance_subtract -> {
              setLeftExtendDistanceViewText(hideVertexRowSwitch.progress)
                (missionConfig as WaypointArranger).mLeftExtendDistance =  hideVertexRowSwitch.progress
            }
            R.id.right_extend_distance_add, R.id.right_extend_distance_subtract -> {
               setRightExtendDistanceViewText(closeAreaRow.progress)
                (missionConfig as WaypointArranger).mRightExtendDistance =  closeAreaRow.progress
            }
        }
        callback.onSettingChanged()
    }

    override fun onProgressChanged(seekBar: SeekBar?, i: Int) {
        super.onProgressChanged(seekBar, i)
        when (seekBar) {
            hideVertexRowSwitch -> setLeftExtendDistanceViewText(i)
            closeAreaRow -> setRightExtendDistanceViewText(i)
        }
    }

    /**
     * The bar value is copied into the config only here, at the end of a drag, so intermediate
     * positions never reach it. The callback fires for any bar.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        super.onStopTrackingTouch(seekBar)
        when (seekBar) {
            hideVertexRowSwitch -> (missionConfig as WaypointArranger).mLeftExtendDistance =  hideVertexRowSwitch.progress
            closeAreaRow -> (missionConfig as WaypointArranger).mRightExtendDistance =  closeAreaRow.progress
        }
        callback.onSettingChanged()
    }

    override fun onReset() {
        super.onReset()
    }

    override fun setAllSettingEditStatus(status: Boolean) {
        super.setAllSettingEditStatus(status)
        hideVertexRowSwitch.isEnabled = status
        closeAreaRow.isEnabled = status
        marginDownButton.isEnabled = status
        sideOverlapDownButton.isEnabled = status
        sideOverlapUpButton.isEnabled = status
        startPointUpButton.isEnabled = status
    }

    /**
     * Single taps reuse onRepeat, so a tap moves a value by exactly the same one step as each
     * repeat tick.
     */
    override fun bindClickListeners() {
        super.bindClickListeners()
        marginDownButton.setOnClickListener { view: View -> onRepeat(view) }
        sideOverlapUpButton.setOnClickListener { view: View -> onRepeat(view) }
        sideOverlapDownButton.setOnClickListener { view: View -> onRepeat(view) }
        startPointUpButton.setOnClickListener { view: View -> onRepeat(view) }
    }

    override fun onVertexSelected(selectedItem: String?) {
        if (selectedItem == null) return
        selectedVertex = (missionConfig as WaypointArranger).mLinearOrbitObliquePointMap[selectedItem]
        refreshSelectedVertex()
    }

    override fun refreshValues() {
        super.refreshValues()
        val leftExtendDistance = (missionConfig as WaypointArranger).mLeftExtendDistance
        val rightExtendDistance = (missionConfig as WaypointArranger).mRightExtendDistance
        hideVertexRowSwitch.progress = leftExtendDistance
        closeAreaRow.progress = rightExtendDistance
        setLeftExtendDistanceViewText(leftExtendDistance)
        setRightExtendDistanceViewText(rightExtendDistance)
    }


}
