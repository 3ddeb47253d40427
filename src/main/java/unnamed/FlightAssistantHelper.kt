/*
 * Wraps the SDK flight assistant so callers can read obstacle avoidance and read or set the
 * downward fill light. It uses Rainbow types and callbacks. Each call looks up the assistant
 * afresh through the flight controller. When the assistant is absent, the callback gets an error
 * with code "0" and the call stops. SDK errors and enums are converted on the way back.
 */
package unnamed

import com.example.base.dataModel.RainbowFillLightMode

import dji.common.error.DJIError
import dji.common.flightcontroller.flightassistant.FillLightMode
import dji.common.util.CommonCallbacks
import dji.sdk.flightcontroller.FlightAssistant

/**
 * Obstacle avoidance queries and downward fill-light control through [FlightAssistant].
 *
 * Results are reported through the given callbacks; a missing [FlightAssistant]
 * is reported to the callback as an error.
 */
object FlightAssistantHelper {
    /**
     * Null if there is no flight controller or it has no assistant.
     */
    fun getFlightAssistant(): FlightAssistant? =
        FlightControllerBridge
            .getFlightController()
            ?.getFlightAssistant()

    fun getObstacleAvoidanceEnabled(callback: ResultCallback4<Boolean>?) {
        // withFlightAssistant has already reported the failure when it returns null, so the return
        // only stops the call.
        val assistant =
            withFlightAssistant {
                callback?.onError(it)
            } ?: return
        assistant.getActiveObstacleAvoidanceEnabled(ObstacleAvoidanceCallback(callback))
    }

    /**
     * Uses the single-result callback for both outcomes, for a missing assistant and for the
     * converted SDK completion error.
     */
    fun setDownwardFillLightMode(
        mode: RainbowFillLightMode,
        callback: ResultCallback3?,
    ) {
        val assistant =
            withFlightAssistant {
                callback?.onResult(it)
            } ?: return
        assistant.setDownwardFillLightMode(ModelMapper.getSdkEnum(mode)) { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    fun getDownwardFillLightMode(callback: ResultCallback4<RainbowFillLightMode>?) {
        val assistant =
            withFlightAssistant {
                callback?.onError(it)
            } ?: return
        // The adapter converts the SDK enum before the caller sees it.
        assistant.getDownwardFillLightMode(FillLightModeCallback(callback))
    }

    /**
     * Resolve the [FlightAssistant], or invoke [onMissing] with the canonical
     * "FlightAssistant is null" error when the aircraft does not expose one.
     */
    private fun withFlightAssistant(onMissing: (ErrorInfo) -> Unit): FlightAssistant? {
        val assistant = getFlightAssistant()
        if (assistant == null) onMissing(missingAssistantError())
        return assistant
    }

    /**
     * Runs the same lookup as every call, so the answer can change between calls.
     */
    fun isAssistantMissing(): Boolean = getFlightAssistant() == null

    /**
     * A new ErrorInfo is made each time, with code "0".
     */
    private fun missingAssistantError(): ErrorInfo = ErrorInfo("0", "FlightAssistant is null")

    /**
     * Passes the boolean through unchanged, nulls included, and converts SDK errors to Rainbow
     * errors.
     */
    private class ObstacleAvoidanceCallback(
        private val callback: ResultCallback4<Boolean>?,
    ) : CommonCallbacks.CompletionCallbackWith<Boolean> {
        override fun onSuccess(value: Boolean?) {
            callback?.onSuccess(value == true)
        }

        override fun onFailure(error: DJIError?) {
            callback?.onError(DjiErrorConverter.toRainbowError(error))
        }
    }

    private class FillLightModeCallback(
        private val callback: ResultCallback4<RainbowFillLightMode>?,
    ) : CommonCallbacks.CompletionCallbackWith<FillLightMode> {
        /**
         * A null SDK value becomes UNKNOWN before conversion, so callers never get null here.
         */
        override fun onSuccess(value: FillLightMode?) {
            callback?.onSuccess(
                ModelMapper.getRainbowEnum(value ?: FillLightMode.UNKNOWN),
            )
        }

        override fun onFailure(error: DJIError?) {
            callback?.onError(DjiErrorConverter.toRainbowError(error))
        }
    }
}
