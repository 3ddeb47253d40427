/*
 * Stick mapping styles of the remote controller: JP, USA and CH (the SDK's STYLE_1..3), CUSTOM and UNKNOWN.
 */
package com.example.base.dataModel

enum class RainbowAircraftMappingStyle {
    JP,
    USA,
    CH,
    CUSTOM,
    UNKNOWN
}
