/*
 * Wraps the DJI UX CameraConfigEVWidget so that each key update is logged before the base update
 * runs.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet
import android.util.Log

import dji.keysdk.DJIKey
import dji.ux.widget.config.CameraConfigEVWidget

class RainbowCameraConfigEVWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraConfigEVWidget(context, attrs, defStyleAttr) {
    override fun updateWidget(djiKey: DJIKey?) {
        try {
            Log.e("RainbowCameraConfigEVWidget", "updateWidget: djiKey=" + djiKey)
            super.updateWidget(djiKey)
        } catch (throwable: Throwable) {
            Log.w("RainbowCameraConfigEVWidget", "updateWidget failed for key=" + djiKey, throwable)
        }
    }

    companion object
}
