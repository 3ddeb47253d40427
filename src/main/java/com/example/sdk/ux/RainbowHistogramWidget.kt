/*
 * Subclasses the SDK HistogramWidget unchanged, forwarding all constructor arguments to it as
 * given.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.HistogramWidget

class RainbowHistogramWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HistogramWidget(context, attrs, defStyleAttr)
