/*
 * Extends the DJI UX CameraConfigWBWidget unchanged, and JvmOverloads supplies the standard
 * Android view constructors.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.config.CameraConfigWBWidget

class RainbowCameraConfigWBWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraConfigWBWidget(context, attrs, defStyleAttr)
