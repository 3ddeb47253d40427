/*
 * Subclasses the DJI UX CameraConfigSSDWidget without changes. JvmOverloads provides the usual
 * view constructors.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.config.CameraConfigSSDWidget

class RainbowCameraConfigSSDWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraConfigSSDWidget(context, attrs, defStyleAttr)
