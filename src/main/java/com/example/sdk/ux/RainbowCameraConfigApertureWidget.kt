/*
 * Extends the DJI UX CameraConfigApertureWidget unchanged. The JvmOverloads constructor lets
 * layouts inflate it with optional attributes and style.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.config.CameraConfigApertureWidget

class RainbowCameraConfigApertureWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraConfigApertureWidget(context, attrs, defStyleAttr)
