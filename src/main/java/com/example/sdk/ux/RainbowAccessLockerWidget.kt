/*
 * Subclasses the DJI UX AccessLockerWidget unchanged. JvmOverloads generates the standard Android
 * view constructors used for XML inflation.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.AccessLockerWidget

class RainbowAccessLockerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AccessLockerWidget(context, attrs, defStyleAttr)
