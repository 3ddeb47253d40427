/*
 * Subclasses the SDK SpotlightWidget unchanged, forwarding all constructor arguments to it as
 * given.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.SpotlightWidget

class RainbowSpotlightWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SpotlightWidget(context, attrs, defStyleAttr)
