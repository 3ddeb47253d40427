/*
 * Extends the DJI UX ISO and EI config widget unchanged and keeps the standard view constructors
 * through JvmOverloads.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.config.CameraConfigISOAndEIWidget

class RainbowCameraConfigISOAndEIWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraConfigISOAndEIWidget(context, attrs, defStyleAttr)
