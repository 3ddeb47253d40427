/*
 * Extends the SDK pre-flight status widget so subclasses can observe every status change in this
 * app's own status enum. Each SDK callback is converted and given to an overridable hook, then
 * passed to the parent for its normal display handling.
 */
package com.example.sdk.ux

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep
import androidx.annotation.MainThread

import com.example.base.dataModel.RainbowPreFlightStatusType

import dji.ux.widget.PreFlightStatusWidget

import unnamed.ModelMapper

open class RainbowPreFlightStatusWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PreFlightStatusWidget(context, attrs, defStyleAttr) {
    // The callback is ignored.
    fun setStateCallback(callback: Any) {}

    // Hook for subclasses, called with the converted status before the default handling.
    open fun onPreFlightStatusChanged(
        accumulationMessages: String?,
        type: RainbowPreFlightStatusType?,
        isInViewVisible: Boolean
    ) {
    }

    @Keep
    @MainThread
    override fun onStatusChange(
        accumulationMessages: String?,
        type: PreFlightStatusWidget.StatusType?,
        isInViewVisible: Boolean
    ) {
        // A null SDK type stays null instead of being converted.
        onPreFlightStatusChanged(
            accumulationMessages,
            type?.let { ModelMapper.getRainbowEnum(it) },
            isInViewVisible
        )
        // Called after the hook, so the parent's default handling follows every hook call.
        super.onStatusChange(accumulationMessages, type, isInViewVisible)
    }
}
