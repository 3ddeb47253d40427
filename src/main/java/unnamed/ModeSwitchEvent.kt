/*
 * One hardware update of the remote controller: its buttons, the flight-mode switch position and
 * the two sticks.
 */
package unnamed

import com.example.base.dataModel.RainbowFlightModeSwitch

class ModeSwitchEvent(
    c1: Boolean,
    c2: Boolean,
    c3: Boolean,
    function: Boolean,
    val flightModeSwitch: RainbowFlightModeSwitch,
    val leftStick: ScreenPosition,
    val rightStick: ScreenPosition
)
