/*
 * Wraps the SDK take-off widget so taps on its container view reach a replaceable no-argument
 * listener. triggerClick runs the parent's onClick on that view directly, without going through
 * the listener.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet
import android.view.View

import dji.ux.widget.TakeOffWidget

import unnamed.Callback2
import unnamed.FlightControllerBridge
import unnamed.ViewIds

class RainbowTakeOffWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TakeOffWidget(context, attrs, defStyleAttr) {
    var listener: Callback2<Unit>? = null

    private val actionView: View = this.findViewById(ViewIds.container)

    init {
        // Overrides the container's own click handling, and taps are silently ignored until a
        // listener is set.
        actionView.setOnClickListener { listener?.invoke() }
    }

    fun triggerClick() {
        onClick(actionView)
    }

    fun setOnClickListener(listener: Callback2<Unit>) {
        this.listener = listener
    }

    // Landing and cancelling it, offered by the widget in the air, go through the app's bridge.
    override fun performLandingAction() {
        FlightControllerBridge.startLanding(null)
    }

    override fun performCancelLandingAction() {
        FlightControllerBridge.cancelLanding(null)
    }
}
