/*
 * Wraps the SDK return-home widget so the app reacts to taps on its container view through a
 * replaceable no-argument listener. triggerClick calls the parent's onClick directly and does not
 * invoke that listener.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet
import android.view.View

import dji.ux.widget.ReturnHomeWidget

import unnamed.Callback2
import unnamed.ViewIds

class RainbowReturnHomeWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ReturnHomeWidget(context, attrs, defStyleAttr) {
    var listener: Callback2<Unit>? = null

    private val actionView: View = this.findViewById(ViewIds.container)

    init {
        // Replaces any click handler on the container, and a tap does nothing here while listener
        // is null.
        actionView.setOnClickListener { listener?.invoke() }
    }

    fun triggerClick() {
        onClick(actionView)
    }

    fun setOnClickListener(listener: Callback2<Unit>) {
        this.listener = listener
    }
}
