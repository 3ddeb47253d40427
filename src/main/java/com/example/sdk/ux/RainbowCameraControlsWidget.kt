/*
 * Adds two toggle buttons to the DJI camera controls. One opens the advanced settings panel and
 * the other the exposure panel; each click closes the other panel and reports the new selection to
 * a listener. Hint views are placed beside the capture button at its window location plus 5 dp, by
 * replacing their layout params with RelativeLayout params.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.base.dataModel.RainbowCameraMode

import dji.ux.widget.controls.CameraCaptureWidget
import dji.ux.widget.controls.CameraControlsWidget

import unnamed.DeviceUtils
import unnamed.Mapper
import unnamed.ViewIds

class RainbowCameraControlsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraControlsWidget(context, attrs, defStyleAttr) {

    /**
     * This view is fetched once at construction, and its non-null type means the layout must
     * contain it.
     */
    val cameraMenuBg: ImageView = findViewById(ViewIds.cameraMenuBg)
    private val cameraExposureBg: ImageView = findViewById(ViewIds.cameraExposureBg)
    /**
     * This is nullable. If it is missing, the hint methods leave the location at (0, 0).
     */
    private var captureWidget: CameraCaptureWidget? = findViewById(ViewIds.cameraCaptureWidget)

    /**
     * Both buttons share one listener, which receives the clicked button's selected state after
     * the panel calls.
     */
    fun setPanelToggleListener(listener: Mapper<in Boolean, Unit>?) {
        cameraMenuBg.setOnClickListener { onAdvancedClick(listener) }
        cameraExposureBg.setOnClickListener { onExposureClick(listener) }
    }

    /**
     * The panel toggles from the current selected state and the exposure panel closes, so opening
     * one panel closes the other. The listener reads isSelected after both calls.
     */
    private fun onAdvancedClick(listener: Mapper<in Boolean, Unit>?) {
        setAdvancedPanelVisibility(!cameraMenuBg.isSelected)
        setExposurePanelVisibility(false)
        listener?.invoke(cameraMenuBg.isSelected)
    }

    private fun onExposureClick(listener: Mapper<in Boolean, Unit>?) {
        setExposurePanelVisibility(!cameraExposureBg.isSelected)
        setAdvancedPanelVisibility(false)
        listener?.invoke(cameraExposureBg.isSelected)
    }

    fun isCameraMenuId(id: Int): Boolean {
        return id == ViewIds.cameraMenuBg
    }

    fun setViewPosition(view: View, x: Int, y: Int) {
        // Copying through MarginLayoutParams keeps only the width, height and margins. The left
        // and top margins become x and y, and the right and bottom margins become zero.
        val params = ViewGroup.MarginLayoutParams(view.layoutParams)
        params.setMargins(x, y, 0, 0)
        view.layoutParams = RelativeLayout.LayoutParams(params)
    }

    // Places target at (x, y); once it is laid out, anchor is moved right below it.
    fun positionRelativeTo(target: View, anchor: View, x: Int, y: Int) {
        val params = ViewGroup.MarginLayoutParams(target.layoutParams)
        params.setMargins(x, y, 0, 0)
        target.layoutParams = RelativeLayout.LayoutParams(params)
        // Before layout, target.height could still be 0, which would leave the anchor on top of
        // target.
        target.post {
            val anchorParams = ViewGroup.MarginLayoutParams(anchor.layoutParams)
            anchorParams.setMargins(x, y + target.height, 0, 0)
            anchor.layoutParams = RelativeLayout.LayoutParams(anchorParams)
        }
    }

    fun showNoSdcardShootHint(
        cameraMode: RainbowCameraMode,
        mNoSdcardShootImage: ImageButton,
        mCameraVideoTime: TextView
    ) {
        val captureLocation = IntArray(2)
        // Example: with the capture widget at window (900, 300) and 5 dp equal to 10 px, the hint
        // margins become (910, 300).
        captureWidget?.getLocationInWindow(captureLocation)
        positionRelativeTo(
            mNoSdcardShootImage,
            mCameraVideoTime,
            captureLocation[0] + DeviceUtils.dpToPx(context, 5.0f),
            captureLocation[1]
        )
        mNoSdcardShootImage.visibility = View.VISIBLE
    }

    fun showHighPixelLayout(cameraMode: RainbowCameraMode, mCameraHighPixelLayout: LinearLayout) {
        val captureLocation = IntArray(2)
        captureWidget?.getLocationInWindow(captureLocation)
        setViewPosition(
            mCameraHighPixelLayout,
            captureLocation[0] + DeviceUtils.dpToPx(context, 5.0f),
            captureLocation[1]
        )
        mCameraHighPixelLayout.visibility = View.VISIBLE
    }

    override fun setAdvancedPanelVisibility(visibility: Boolean) {
        super.setAdvancedPanelVisibility(visibility)
    }

    override fun setExposurePanelVisibility(visibility: Boolean) {
        super.setExposurePanelVisibility(visibility)
    }

    /**
     * This sets both toggles to one state. Passing false makes the next click on either button
     * call its panel setter with true.
     */
    fun setImageViewSelected(isSelected: Boolean) {
        cameraMenuBg.isSelected = isSelected
        cameraExposureBg.isSelected = isSelected
    }
}
