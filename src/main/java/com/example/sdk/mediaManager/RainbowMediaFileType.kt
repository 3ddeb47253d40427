/*
 * Types of the files in the aircraft's media storage, in the order of the SDK's MediaFile.MediaType.
 */
package com.example.sdk.mediaManager

enum class RainbowMediaFileType {
    JPEG,
    DNG,
    MOV,
    MP4,
    PANORAMA,
    SHALLOW_FOCUS,
    TIFF,
    SEQ,
    TIFF_SEQ,
    JSON,
    PHOTO_FOLDER,
    VIDEO_FOLDER,
    UNKNOWN
}
