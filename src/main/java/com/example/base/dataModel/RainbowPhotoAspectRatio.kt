/*
 * Photo aspect ratios of the camera.
 */
package com.example.base.dataModel

enum class RainbowPhotoAspectRatio {
    RATIO_4_3,
    RATIO_16_9,
    RATIO_3_2,
    RATIO_1_1,
    RATIO_18_9,
    RATIO_5_4,
    UNKNOWN
}
