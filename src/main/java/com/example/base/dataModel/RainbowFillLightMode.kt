/*
 * Modes of the downward fill light; the settings list indexes it by ordinal.
 */
package com.example.base.dataModel

enum class RainbowFillLightMode {
    AUTO,
    ON,
    OFF,
    BEACON,
    UNKNOWN
}
