/*
 * Where a hotpoint circle starts; the ordinal matches GeoUtils.DIRECTION_* and is stored in missions.
 */
package com.example.base.dataModel

enum class RainbowHotpointStartPoint {
    NORTH,
    SOUTH,
    WEST,
    EAST,
    NEAREST
}
