/*
 * Wraps the gimbal of the connected aircraft: it reads pitch and yaw limits and pitch-extension
 * support, sends rotations and mode changes, and converts SDK gimbal state into GimbalStateInfo.
 * Every call looks the gimbal up again through getGimbal, so nothing is cached, and a product that
 * is not an Aircraft behaves like having no gimbal. Commands share one pattern:
 * getGimbalOrInvokeError reports a missing gimbal to the ResultCallback3, otherwise the SDK call
 * runs and its completion DJIError is converted and relayed to the same callback. A null callback
 * means results are dropped.
 */
package unnamed

import com.example.base.dataModel.RainbowGimbalMode
import dji.common.error.DJIError
import dji.common.gimbal.CapabilityKey
import dji.common.gimbal.GimbalMode
import dji.common.gimbal.GimbalState
import dji.common.gimbal.Rotation
import dji.common.util.DJIParamCapability
import dji.common.util.DJIParamMinMaxCapability
import dji.sdk.gimbal.Gimbal
import dji.sdk.products.Aircraft

object GimbalHelper {
    fun getGimbal(): Gimbal? {
        val product = ProductManager.getProduct()
        return if (product is Aircraft) product.gimbal else null
    }

    /**
     * When no gimbal is present, the callback runs synchronously with the createNullGimbalError
     * result before null is returned, so callers only need a null check to stop.
     */
    fun getGimbalOrInvokeError(
        errorCallback: (ErrorInfo) -> Unit
    ): Gimbal? {
        val gimbal = getGimbal()
        if (gimbal == null) {
            errorCallback.invoke(createNullGimbalError())
        }
        return gimbal
    }

    /**
     * Null when there is no gimbal, its capability map is null, or the ADJUST_PITCH entry is not a
     * min/max capability. Otherwise the range comes from that capability's min and max.
     */
    val pitchLimits: NumberRange?
        get() {
            var result: NumberRange? = null
            val gimbal = getGimbal()
            if (gimbal != null) {
                val capabilities = gimbal.capabilities
                if (capabilities != null) {
                    val capability = capabilities[CapabilityKey.ADJUST_PITCH]
                    if (capability is DJIParamMinMaxCapability) {
                        val pitchCap = capability
                        result = NumberRange(pitchCap.min, pitchCap.max)
                    }
                }
            }
            return result
        }
    /**
     * Same lookup as pitchLimits, keyed by ADJUST_YAW.
     */
    val yawLimits: NumberRange?
        get() {
            var result: NumberRange? = null
            val gimbal = getGimbal()
            if (gimbal != null) {
                val capabilities = gimbal.capabilities
                if (capabilities != null) {
                    val capability = capabilities[CapabilityKey.ADJUST_YAW]
                    if (capability is DJIParamMinMaxCapability) {
                        val paramNumberRangeCapability = capability
                        result = NumberRange(
                            paramNumberRangeCapability.min,
                            paramNumberRangeCapability.max
                        )
                    }
                }
            }
            return result
        }
    /**
     * False whenever the gimbal, its capability map or the PITCH_RANGE_EXTENSION entry is missing,
     * so false does not distinguish an absent gimbal from an unsupported feature.
     */
    val isPitchRangeExtensionSupported: Boolean
        get() {
            var result = false
            val gimbal = getGimbal()
            if (gimbal != null) {
                val capabilities = gimbal.capabilities
                if (capabilities != null) {
                    val capability = capabilities[CapabilityKey.PITCH_RANGE_EXTENSION] as DJIParamCapability?
                    if (capability != null) {
                        result = capability.isSupported
                    }
                }
            }
            return result
        }

    fun createNullGimbalError(): ErrorInfo {
        return ErrorInfo("0", "Gimbal is null")
    }

    private fun relayRotateSuccess(
        callback: ResultCallback3?,
        result: ErrorInfo?
    ) {
        if (callback != null) {
            callback.onResult(result)
        }
    }

    private fun relayRotateError(callback: ResultCallback3?, djiError: DJIError?) {
        if (callback != null) {
            callback.onResult(DjiErrorConverter.toRainbowError(djiError))
        }
    }

    private fun relaySetModeSuccess(callback: ResultCallback3?, success: ErrorInfo?) {
        if (callback != null) {
            callback.onResult(success)
        }
    }

    private fun relaySetModeError(callback: ResultCallback3?, djiError: DJIError?) {
        if (callback != null) {
            callback.onResult(DjiErrorConverter.toRainbowError(djiError))
        }
    }

    private fun relayPitchRangeSuccess(callback: ResultCallback3?, success: ErrorInfo?) {
        if (callback != null) {
            callback.onResult(success)
        }
    }

    private fun relayPitchRangeError(callback: ResultCallback3?, djiError: DJIError?) {
        if (callback != null) {
            callback.onResult(DjiErrorConverter.toRainbowError(djiError))
        }
    }

    private fun relayStateUpdate(listener: ResultListener?, state: GimbalState) {
        if (listener != null) {
            listener.onResult(toGimbalState(state))
        }
    }

    /**
     * A null attitude becomes a null Attitude2, and a null mode is mapped as GimbalMode.UNKNOWN,
     * so the result always carries a mode. Attitude values are passed in pitch, roll, yaw order.
     */
    fun toGimbalState(state: GimbalState): GimbalStateInfo {
        val attitudeInDegrees = state.attitudeInDegrees
        val attitude = if (attitudeInDegrees != null) Attitude2(
            attitudeInDegrees.pitch,
            attitudeInDegrees.roll,
            attitudeInDegrees.yaw
        ) else null
        return GimbalStateInfo(
            attitude,
            ModelMapper.getRainbowEnum(state.mode ?: GimbalMode.UNKNOWN),
            state.yawRelativeToAircraftHeading, state.rollFineTuneInDegrees,
            state.pitchFineTuneInDegrees, state.yawFineTuneInDegrees
        )
    }

    val isGimbalAbsent: Boolean
        get() = getGimbal() == null

    fun rotate(rotation: RotateCommand, callback: ResultCallback3?) {
        // The missing-gimbal error reaches the caller through relayRotateSuccess, which forwards
        // whatever ErrorInfo it is given unchanged. In that case gimbal is null and no rotation is
        // sent.
        val gimbal = getGimbalOrInvokeError {
            relayRotateSuccess(callback, it)
        }
        // Every field of the RotateCommand is copied into the SDK Rotation, with the mode
        // translated by EnumConverter. The completion's DJIError, null or not, is passed through
        // DjiErrorConverter.toRainbowError to the callback.
        gimbal?.rotate(
            Rotation.Builder()
                .mode(ModelMapper.getSdkEnum(rotation.mode))
                .pitch(rotation.pitch)
                .roll(rotation.roll)
                .yaw(rotation.yaw)
                .time(rotation.time)
                .ignore(rotation.ignore)
                .build()
        ) { djiError: DJIError? -> relayRotateError(callback, djiError) }
    }

    fun setGimbalMode(mode: RainbowGimbalMode, callback: ResultCallback3?) {
        val gimbal: Gimbal? = getGimbalOrInvokeError {
            relaySetModeSuccess(callback, it)
        }
        // The SDK completion goes through relaySetModeError for every outcome, so success and
        // failure both arrive as a converted DjiErrorConverter result.
        gimbal?.let { g ->
            g.setMode(
                ModelMapper.getSdkEnum(mode)
            ) { djiError -> relaySetModeError(callback, djiError) }
        }
    }

    fun setPitchRangeExtensionEnabled(enabled: Boolean, callback: ResultCallback3?) {
        val gimbal = getGimbalOrInvokeError {
            relayPitchRangeSuccess(callback, it)
        }
        gimbal?.let { g ->
            g.setPitchRangeExtensionEnabled(
                enabled
            ) { djiError: DJIError? ->
                relayPitchRangeError(callback, djiError)
            }
        }
    }

    /**
     * Nothing is registered when there is no gimbal, and a gimbal found later is not subscribed
     * automatically. With a null listener the SDK callback is still installed, but every update is
     * dropped.
     */
    fun setStateListener(listener: ResultListener?) {
        val gimbal = getGimbal()
        gimbal?.setStateCallback { gimbalState: GimbalState ->
            relayStateUpdate(
                listener,
                gimbalState
            )
        }
    }
}
