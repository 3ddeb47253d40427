/*
 * GPS signal levels; callers compare ordinals (LEVEL_n has ordinal n).
 */
package com.example.base.dataModel

enum class RainbowGPSSignalLevel {
    LEVEL_0,
    LEVEL_1,
    LEVEL_2,
    LEVEL_3,
    LEVEL_4,
    LEVEL_5,
    LEVEL_6,
    LEVEL_7,
    LEVEL_8,
    LEVEL_9,
    LEVEL_10,
    NONE
}
