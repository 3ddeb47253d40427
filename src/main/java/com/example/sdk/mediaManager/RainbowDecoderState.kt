/*
 * Where the preview's video decoder stands: decoding, paused with its surface kept, or released.
 */
package com.example.sdk.mediaManager

enum class RainbowDecoderState {
    IDLE,
    PLAYING,
    PAUSED,
    RELEASED
}
