/*
 * Joystick modes selected by the remote controller's soft switch; BaseMode records the ordinal (0 S, 1 N, 2 L).
 */
package com.example.base.dataModel

enum class RainbowSoftSwitchJoyStickMode {
    SPORT,
    POSITION,
    TRIPOD,
    UNKNOWN
}
