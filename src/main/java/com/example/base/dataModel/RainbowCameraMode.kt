/*
 * Enumerates camera modes: photo variants, video, playback, media download, broadcast and UNKNOWN.
 */
package com.example.base.dataModel

enum class RainbowCameraMode {
    PHOTO_NORMAL,
    VIDEO_NORMAL,
    PHOTO_INTERVAL,
    PHOTO_HIGH_RESOLUTION,
    PLAYBACK,
    MEDIA_DOWNLOAD,
    BROADCAST,
    UNKNOWN,
    PHOTO_AEB,
    PHOTO_BURST,
    PHOTO_PANORAMA,
    PHOTO_HYPER_LIGHT,
    PHOTO_SUPER_RESOLUTION
}
