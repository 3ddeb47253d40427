/*
 * Subclasses the DJI UX storage config widget unchanged, so layouts can inflate it through the
 * JvmOverloads view constructors.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.config.CameraConfigStorageWidget

class RainbowCameraConfigStorageWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CameraConfigStorageWidget(context, attrs, defStyleAttr)
