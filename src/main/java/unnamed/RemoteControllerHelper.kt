/*
 * Wraps the remote controller of the currently connected aircraft and converts SDK callbacks,
 * hardware states, battery states and stick mappings into the app's own types. Every call looks
 * the controller up again from ProductManager.product, so nothing is cached and no call order is
 * required. Queries and setters go through getRemoteControllerOrReport, which reports a
 * not-connected error to the caller and yields null so the SDK call is skipped. Listener setters
 * do nothing, with no report, when no controller exists. Results and errors pass through
 * DjiTypeConverter and DjiErrorConverter before they reach callbacks.
 */
package unnamed

import com.example.base.dataModel.RainbowAircraftMappingStyle
import com.example.base.dataModel.RainbowSoftSwitchJoyStickMode
import dji.common.error.DJIError
import dji.common.remotecontroller.AircraftMapping
import dji.common.remotecontroller.BatteryState
import dji.common.remotecontroller.HardwareState
import dji.common.remotecontroller.SoftSwitchJoyStickMode
import dji.common.util.CommonCallbacks
import dji.sdk.products.Aircraft
import dji.sdk.remotecontroller.RemoteController

object RemoteControllerHelper {

    /**
     * Does nothing.
     */
    fun release() {
    }

    /**
     * Does nothing.
     */
    fun reset() {
    }

    /**
     * Checks if the remote controller is connected.
     *
     * @return true if the remote controller is connected, false otherwise.
     */
    fun isConnected(): Boolean {
        // Returns false both when no aircraft or controller is available and when the controller
        // itself reports that it is not connected.
        return getRemoteController()?.isConnected ?: false
    }

    /**
     * Checks if the remote controller is disconnected.
     *
     * @return true if the remote controller is disconnected, false otherwise.
     */
    fun isDisconnected(): Boolean {
        // Returns true both when no controller object exists and when the controller reports that
        // it is not connected, so this is always the opposite of isConnected.
        return getRemoteController()?.isConnected != true
    }

    /**
     * The charge state is not cached.
     *
     * @return always null.
     */
    fun getLastChargeState(): BatteryState2? {
        return null
    }

    /**
     * Sets the listener for the hardware state of the remote controller.
     *
     * @param receiver the listener for the hardware state of the remote controller.
     */
    fun setHardwareStateListener(receiver: ResultCallback5?) {
        // Without a controller the receiver is never registered and nothing is reported; with one,
        // each hardware update is converted and forwarded.
        getRemoteController()?.apply {
            setHardwareStateCallback { notifyHardwareState(receiver, it) }
        }
    }

    private fun notifyHardwareState(
        receiver: ResultCallback5?,
        hardwareState: HardwareState
    ) {
        // A null receiver is allowed: the update still arrives from the SDK but is dropped before
        // conversion.
        receiver?.let {
            val modeSwitchEvent = toModeSwitchEvent(hardwareState)
            it.onResult(modeSwitchEvent)
        }
    }

    private fun toModeSwitchEvent(it: HardwareState): ModeSwitchEvent {
        // Missing SDK parts get neutral defaults: a null button counts as not clicked, a null
        // flight mode switch as POSITION_TWO, and a null stick as position 0. For example, a state
        // with no left stick yields ScreenPosition(0, 0).
        return ModeSwitchEvent(
            c1 = it.c1Button?.isClicked ?: false,
            c2 = it.c2Button?.isClicked ?: false,
            c3 = it.c3Button?.isClicked ?: false,
            function = it.functionButton?.isClicked ?: false,
            flightModeSwitch = ModelMapper.getRainbowEnum(
                it.flightModeSwitch ?: HardwareState.FlightModeSwitch.POSITION_TWO
            ),
            leftStick = ScreenPosition(
                it.leftStick?.horizontalPosition ?: 0,
                it.leftStick?.verticalPosition ?: 0
            ),
            rightStick = ScreenPosition(
                it.rightStick?.horizontalPosition ?: 0,
                it.rightStick?.verticalPosition ?: 0
            ),
        )
    }

    /**
     * Sets the listener for changes in charge remaining.
     *
     * @param receiver the listener to be triggered when charge remaining changes.
     */
    fun setChargeRemainingListener(receiver: ValueReceiver<BatteryState2>?) {
        getRemoteController()?.apply {
            // Each charge update is copied into a BatteryState2 and handed to the receiver;
            // without a controller no callback is registered.
            setChargeRemainingCallback { batteryState ->
                notifyBatteryState(
                    receiver,
                    batteryState
                )
            }
        }
    }

    private fun notifyBatteryState(
        receiver: ValueReceiver<BatteryState2>?,
        batteryState: BatteryState
    ) {
        // Copies the remaining charge in mAh, the remaining percent and the charging flag, in that
        // order, into the app's battery type.
        receiver?.accept(
            BatteryState2(
                batteryState.remainingChargeInmAh,
                batteryState.remainingChargeInPercent,
                batteryState.isCharging
            )
        )
    }

    /**
     * Enables the photo/video toggle button binding.
     *
     * @param callBack the callback to be invoked with the result of the binding request.
     */
    fun enablePhotoVideoToggle(callBack: ResultCallback4<Boolean>?) {
        // Always passes true; without a controller the not-connected error is reported and the
        // request is skipped.
        getRemoteControllerOrReport {
            callBack?.onError(it)
        }?.setPhotoAndVideoToggleButtonBindingEnabled(true, object : CommonCallbacks.CompletionCallback<DJIError?> {
            override fun onResult(error: DJIError?) {
                if (error != null) {
                    callBack?.onError(DjiErrorConverter.toRainbowError(error))
                } else {
                    callBack?.onSuccess(true)
                }
            }
        })
    }

    /**
     * Enables or disables the ability to shoot a photo or record a video.
     *
     * @param enabled true to enable the ability to shoot a photo or record a video, false to disable it.
     */
    fun setShootPhotoAndRecordEnabled(enabled: Boolean) {
        // Without a controller the request is skipped and nothing is reported to the caller.
        getRemoteController()?.setShootPhotoAndRecordButtonBindingEnabled(enabled, object : CommonCallbacks.CompletionCallback<DJIError?> {
            override fun onResult(error: DJIError?) {

            }
        })
    }

    /**
     * Sets the soft switch joystick mode for the remote controller.
     *
     * @param softSwitchJoyStickMode the mode to set.
     * @param callBack    the callback to be invoked with the result of the mode change.
     */
    fun setSoftSwitchJoyStickMode(softSwitchJoyStickMode: RainbowSoftSwitchJoyStickMode, callBack: ResultCallback3?) {
        // If no controller exists, callBack receives the not-connected error once and the setter
        // is skipped; otherwise the app mode is converted to the SDK mode before it is sent.
        getRemoteControllerOrReport { error ->
            callBack?.onResult(error)
        }?.setSoftSwitchJoyStickMode(
            ModelMapper.getSdkEnum(softSwitchJoyStickMode)
        ) {
            callBack?.onResult(DjiErrorConverter.toRainbowError(it))
        }
    }

    /**
     * Gets the current soft switch joystick mode of the remote controller.
     *
     * @param callBack the callback to be invoked with the result of the mode query.
     */
    fun getSoftSwitchJoyStickMode(callBack: ResultCallback4<RainbowSoftSwitchJoyStickMode>?) {
        // Reports the not-connected error when there is no controller; otherwise the SDK answers
        // asynchronously through the object below.
        getRemoteControllerOrReport {
            callBack?.onError(it)
        }?.getSoftSwitchJoyStickMode(
            object : CommonCallbacks.CompletionCallbackWith<SoftSwitchJoyStickMode?> {
                override fun onSuccess(mode: SoftSwitchJoyStickMode?) {
                    // A null mode from the SDK is reported as UNKNOWN rather than as a failure.
                    var output = RainbowSoftSwitchJoyStickMode.UNKNOWN
                    if (mode != null) {
                        output = ModelMapper.getRainbowEnum(mode)
                    }
                    callBack?.onSuccess(output)
                }

                override fun onFailure(error: DJIError) {
                    // SDK failures reach the caller only after conversion to the app's error type.
                    callBack?.onError(DjiErrorConverter.toRainbowError(error))
                }
            }
        )
    }

    /**
     * Sets the mapping style for the aircraft's flight controls.
     *
     * @param aircraftMappingStyle the mapping style to set, represented by a RainbowAircraftMappingStyle instance.
     * @param callBack            the callback to be invoked upon completion, providing the result of the operation.
     */
    fun setAircraftMappingStyle(
        aircraftMappingStyle: RainbowAircraftMappingStyle,
        callBack: ResultCallback3?
    ) {
        // Follows the soft switch setter's pattern: a missing controller is reported and the SDK
        // call is skipped; otherwise the style is converted and sent.
        getRemoteControllerOrReport { error ->
            callBack?.onResult(error)
        }?.setAircraftMappingStyle(
            ModelMapper.getSdkEnum(aircraftMappingStyle)
        ) {
            callBack?.onResult(DjiErrorConverter.toRainbowError(it))
        }
    }

    /**
     * Gets the custom aircraft mapping for the remote controller.
     *
     * @param callBack the ResultCallback4 to be invoked when the aircraft mapping is retrieved.
     */
    fun getCustomAircraftMapping(callBack: ResultCallback4<RainbowAircraftMapping?>?) {
        getRemoteControllerOrReport {
            callBack?.onError(it)
        }?.getCustomAircraftMapping(object : CommonCallbacks.CompletionCallbackWith<AircraftMapping?> {
            override fun onSuccess(mapping: AircraftMapping?) {
                // A null mapping from the SDK is passed on as a null success, not as an error.
                callBack?.onSuccess(toAircraftMapping(mapping))
            }

            override fun onFailure(djiError: DJIError) {
                callBack?.onError(DjiErrorConverter.toRainbowError(djiError))
            }
        })
    }

    /**
     * 将 AircraftMapping 转换为 RainbowAircraftMapping
     *
     * @param mapping 原始的 AircraftMapping 对象
     */
    private fun toAircraftMapping(mapping: AircraftMapping?): RainbowAircraftMapping? {
        // Null input maps to null; otherwise each of the four sticks keeps its reversed flag and
        // has its mapping target converted.
        if (mapping == null) {
            return null
        }

        // 转换枚举类型
        val rainbowStyle = ModelMapper.getRainbowEnum(mapping.aircraftMappingStyle)

        // 转换摇杆映射
        val leftHorizontal = RainbowStickMapping(
            mappingTarget = ModelMapper.getRainbowEnum(mapping.leftHorizontal.mappingTarget),
            reversed = mapping.leftHorizontal.isReversed
        )

        val leftVertical = RainbowStickMapping(
            mappingTarget = ModelMapper.getRainbowEnum(mapping.leftVertical.mappingTarget),
            reversed = mapping.leftVertical.isReversed
        )

        val rightHorizontal = RainbowStickMapping(
            mappingTarget = ModelMapper.getRainbowEnum(mapping.rightHorizontal.mappingTarget),
            reversed = mapping.rightHorizontal.isReversed
        )

        val rightVertical = RainbowStickMapping(
            mappingTarget = ModelMapper.getRainbowEnum(mapping.rightVertical.mappingTarget),
            reversed = mapping.rightVertical.isReversed
        )

        // 创建RainbowAircraftMapping实例
        return RainbowAircraftMapping(
            aircraftMappingStyle = rainbowStyle,
            leftVertical = leftVertical,
            leftHorizontal = leftHorizontal,
            rightVertical = rightVertical,
            rightHorizontal = rightHorizontal
        )
    }


    fun getRemoteController(): RemoteController? {
        // Yields null when no product is connected, when the product is not an Aircraft, or when
        // the aircraft has no remote controller.
        return (ProductManager.getProduct() as? Aircraft)?.remoteController
    }


    fun getRemoteControllerOrReport(callback: (ErrorInfo) -> Unit): RemoteController? {
        val remoteController =
            (ProductManager.getProduct() as? Aircraft)?.remoteController
        // The callback runs synchronously before the method returns, and null is still returned,
        // so callers must use a safe call to skip the SDK request.
        if (remoteController == null) {
            callback(notConnectedError())
        }
        return remoteController
    }

    private fun notConnectedError(): ErrorInfo {
        // Uses code "0" and a fixed message for every missing-controller case.
        return ErrorInfo(
            "0",
            "RemoteController is null"
        )
    }
}
