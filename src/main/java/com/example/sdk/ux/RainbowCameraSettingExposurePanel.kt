/*
 * Subclasses the DJI UX exposure settings panel unchanged. JvmOverloads supplies the standard
 * Android view constructors.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.panel.CameraSettingExposurePanel

class RainbowCameraSettingExposurePanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraSettingExposurePanel(context, attrs, defStyleAttr)
