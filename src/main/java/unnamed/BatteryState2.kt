/*
 * Holds one battery reading, all set through the constructor: remaining charge in mAh and in
 * percent, and whether it is charging.
 */
package unnamed

class BatteryState2 {
    var remainingChargeMAh = 0

    var remainingChargePercent = 0
    var isCharging: Boolean

    constructor(remainingChargeInmAh: Int, remainingChargeInPercent: Int, isCharging: Boolean) {
        this.remainingChargeMAh = remainingChargeInmAh
        remainingChargePercent = remainingChargeInPercent
        this.isCharging = isCharging
    }
}
