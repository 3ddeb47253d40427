/*
 * Sends virtual stick commands to the current flight controller. Calls that take a result callback
 * look up the controller first and report a failed lookup to that callback. The controller's own
 * result is converted to the app's error type and sent to the same callback.
 * setAdvancedModeEnabled takes no callback, so it reports nothing.
 */
package unnamed

import dji.common.flightcontroller.virtualstick.FlightControlData
import dji.sdk.flightcontroller.FlightController

/**
 * 虚拟摇杆控制器类，提供虚拟摇杆模式的启用/禁用以及控制数据的发送能力。
 */
object VirtualStickController {

    /**
     * 获取当前飞控的实例。
     *
     * @return 返回当前飞控实例或 null。
     */
    fun getFlightController(): FlightController? {
        return FlightControllerBridge.getFlightController()
    }

    /**
     * 获取飞控实例或回退失败回调。
     *
     * @param failedCallback 操作失败时的错误处理回调。
     * @return 返回飞控实例或 null。
     */
    fun getFlightControllerOrNotify(failedCallback: Mapper<ErrorInfo, Unit>): FlightController? {
        return FlightControllerBridge.getControllerOrFallback { failedCallback(it) }
    }

    /**
     * 发送虚拟摇杆控制数据给飞控。
     *
     * @param flightControlData 包含控制参数的数据对象。
     * @param callback 回调函数，用于处理操作结果。
     */
    fun sendFlightControlData(
        flightControlData: VirtualStickData,
        callback: ResultCallback3?
    ) {
        // Values are passed by position as pitch, roll, yaw and vertical throttle, so reordering
        // the arguments would swap axes.
        val data = FlightControlData(
            flightControlData.pitch,
            flightControlData.roll,
            flightControlData.yaw,
            flightControlData.verticalThrottle
        )
        // With no controller, the lookup failure goes to the callback and nothing is sent.
        // Otherwise each send result goes to the callback after conversion.
        getFlightControllerOrNotify { callback?.onResult(it) }?.sendVirtualStickFlightControlData(data) { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    /**
     * 设置是否启用虚拟摇杆高级模式。
     *
     * @param enabled 是否启用高级模式。
     */
    fun setAdvancedModeEnabled(enabled: Boolean) {
        // Without a controller, this call does nothing and reports nothing.
        getFlightController()?.setVirtualStickAdvancedModeEnabled(enabled)
    }

    /**
     * 设置是否启用虚拟摇杆模式。
     *
     * @param enabled 是否启用虚拟摇杆模式。
     * @param callback 回调函数，用于处理操作结果。
     */
    fun setVirtualStickModeEnabled(enabled: Boolean, callback: ResultCallback3?) {
        getFlightControllerOrNotify { callback?.onResult(it) }?.setVirtualStickModeEnabled(enabled) { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }
}
