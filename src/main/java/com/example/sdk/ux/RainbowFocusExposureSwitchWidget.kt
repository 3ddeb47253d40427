/*
 * Subclasses the SDK FocusExposureSwitchWidget unchanged, passing every constructor argument
 * straight through for code and XML inflation.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import dji.ux.widget.FocusExposureSwitchWidget

class RainbowFocusExposureSwitchWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FocusExposureSwitchWidget(context, attrs, defStyleAttr)
