/*
 * Extends the DJI advanced camera settings panel with a hook that receives each transformed value
 * and key as strings.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import dji.keysdk.DJIKey
import dji.ux.panel.CameraSettingAdvancedPanel

import unnamed.ViewIds

open class RainbowCameraSettingAdvancedPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraSettingAdvancedPanel(context, attrs, defStyleAttr) {

    open fun onValueTransformed(value: String, key: String) {
        // Empty by default; subclasses may override.
    }

    fun setBackImageViewScaleType(type: ImageView.ScaleType) {
        findViewById<ImageView>(ViewIds.backImageView).scaleType = type
    }

    /**
     * The index is stored directly, and the base setKeyIndex is never called.
     */
    override fun setKeyIndex(index: Int) {
        keyIndex = index
    }

    /**
     * The hook runs only after the base transform, with value and key passed through toString.
     */
    override fun transformValue(value: Any, key: DJIKey) {
        super.transformValue(value, key)
        onValueTransformed(value.toString(), key.toString())
    }
}
