/*
 * Subclasses the SDK RemainingFlightTimeWidget unchanged, passing every constructor argument
 * straight through for code and XML inflation.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.RemainingFlightTimeWidget

class RainbowRemainingFlightTimeWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RemainingFlightTimeWidget(context, attrs, defStyleAttr)
