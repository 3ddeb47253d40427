/*
 * Subclasses the DJI UX AutoExposureLockWidget without changes. JvmOverloads supplies the one-,
 * two- and three-argument view constructors.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.AutoExposureLockWidget

class RainbowAutoExposureLockWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AutoExposureLockWidget(context, attrs, defStyleAttr)
