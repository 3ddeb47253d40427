/*
 * Positions of the remote controller's flight-mode switch, and UNKNOWN.
 */
package com.example.base.dataModel

enum class RainbowFlightModeSwitch {
    POSITION_ONE,
    POSITION_TWO,
    POSITION_THREE,
    UNKNOWN
}
