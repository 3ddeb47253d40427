/*
 * Mutable record of the remaining charge as a percentage and a voltage reading.
 */
package unnamed

class BatteryStatus(
    var chargeRemainingInPercent: Int,
    var voltage: Int
)
