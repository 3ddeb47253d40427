/*
 * Connects to the battery of the current product. setBatteryListener registers a state callback
 * that turns each BatteryState into a BatteryStatus with the remaining percent and voltage. When
 * there is no product or battery, nothing is registered. getLatestState always returns null.
 */
package unnamed

import dji.common.battery.BatteryState
import dji.sdk.battery.Battery

object BatteryHelper {

    fun getLatestState(): BatteryStatus? = null

    fun setBatteryListener(observer: ValueReceiver<BatteryStatus>?) {
        getBattery()?.setStateCallback { state ->
            notifyBatteryState(observer, state)
        }
    }

    fun getBattery(): Battery? = ProductManager.getProduct()?.battery

    /**
     * With a null observer the callback stays registered but ignores every update.
     */
    private fun notifyBatteryState(observer: ValueReceiver<BatteryStatus>?, batteryState: BatteryState) {
        observer?.accept(
            BatteryStatus(batteryState.chargeRemainingInPercent, batteryState.voltage)
        )
    }
}
