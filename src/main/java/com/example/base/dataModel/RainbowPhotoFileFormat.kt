/*
 * Photo file formats: the SDK's, then the ones it cannot express.
 */
package com.example.base.dataModel

enum class RainbowPhotoFileFormat {
    RAW,
    JPEG,
    RAW_JPEG,
    TIFF_8_BIT,
    TIFF_14_BIT,
    TIFF_14_BIT_LINEAR_LOW_TEMP_RESOLUTION,
    TIFF_14_BIT_LINEAR_HIGH_TEMP_RESOLUTION,
    RADIOMETRIC_JPEG,
    RADIOMETRIC_JPEG_LOW,
    RADIOMETRIC_JPEG_HIGH,
    RAW_8_BIT,
    DLT664,
    YUV_RAW,
    HEIC,
    RAW_HEIC,
    JLS_HEIC,
    UNKNOWN
}
