/*
 * Subclasses the DJI UX dashboard CompassWidget unchanged. JvmOverloads generates the one-, two-
 * and three-argument constructors.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.dashboard.CompassWidget

class RainbowCompassWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CompassWidget(context, attrs, defStyleAttr)
