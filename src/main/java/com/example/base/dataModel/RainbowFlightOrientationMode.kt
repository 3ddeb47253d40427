/*
 * Flight orientation modes (intelligent orientation control).
 */
package com.example.base.dataModel

enum class RainbowFlightOrientationMode {
    AIRCRAFT_HEADING,
    COURSE_LOCK,
    HOME_LOCK
}
