/*
 * One hardware update of the remote controller: its buttons, the flight-mode switch position and
 * the two sticks.
 */
package unnamed

import com.example.base.dataModel.RainbowFlightModeSwitch

class ModeSwitchEvent(
    val c1: Boolean,
    val c2: Boolean,
    val c3: Boolean,
    val function: Boolean,
    val flightModeSwitch: RainbowFlightModeSwitch,
    val leftStick: ScreenPosition,
    val rightStick: ScreenPosition
)
