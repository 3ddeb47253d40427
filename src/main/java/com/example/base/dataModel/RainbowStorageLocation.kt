/*
 * Where the camera stores media: the SDK's locations, plus INTERNAL_SSD.
 */
package com.example.base.dataModel

enum class RainbowStorageLocation {
    SDCARD,
    INTERNAL_STORAGE,
    UNKNOWN,
    INTERNAL_SSD
}
