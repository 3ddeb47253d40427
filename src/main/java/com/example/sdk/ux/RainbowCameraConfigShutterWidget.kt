/*
 * Extends the DJI UX shutter config widget with no added behaviour. JvmOverloads generates the
 * standard Android view constructors.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.config.CameraConfigShutterWidget

class RainbowCameraConfigShutterWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraConfigShutterWidget(context, attrs, defStyleAttr)
