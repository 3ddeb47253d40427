/*
 * Virtual-stick roll/pitch coordinate systems, mapped to the SDK's FlightCoordinateSystem by ordinal.
 */
package com.example.base.dataModel

enum class RainbowFlightCoordinateSystem {
    GROUND,
    BODY
}
