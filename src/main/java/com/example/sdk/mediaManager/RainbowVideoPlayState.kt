/*
 * Playback states of a video played from the aircraft's media storage.
 */
package com.example.sdk.mediaManager

enum class RainbowVideoPlayState {
    STOPPED,
    PLAYING,
    PAUSED,
    UNKNOWN
}
