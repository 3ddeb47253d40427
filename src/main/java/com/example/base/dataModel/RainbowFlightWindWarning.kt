/*
 * Wind warning levels reported by the flight controller.
 */
package com.example.base.dataModel

enum class RainbowFlightWindWarning {
    LEVEL_0,
    LEVEL_1,
    LEVEL_2,
    UNKNOWN
}
