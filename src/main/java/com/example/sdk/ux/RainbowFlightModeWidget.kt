/*
 * Extends the DJI UX FlightModeWidget with no changes and keeps the standard Android view
 * constructors through JvmOverloads.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.FlightModeWidget

class RainbowFlightModeWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlightModeWidget(context, attrs, defStyleAttr)
