/*
 * On or off flags for the front LEDs, rear LEDs, status indicator and beacons.
 */
package unnamed

class LedState(
    var frontLEDsOn: Boolean,
    var rearLEDsOn: Boolean,
    var statusIndicatorOn: Boolean,
    var beaconsOn: Boolean
){
}
