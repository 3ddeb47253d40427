/*
 * The preview's video decoder: feeds the aircraft's video bytes to the DJI codec manager while a
 * file plays, and keeps whether it plays, is paused or is released.
 */
package unnamed

import com.example.sdk.mediaManager.RainbowDecoderState
import dji.sdk.codec.DJICodecManager

class CodecWrapper(private val codecManager: DJICodecManager) {
    private var state = RainbowDecoderState.IDLE

    fun getState(): RainbowDecoderState = state

    fun play(mediaFile: MediaFileItem?) {
        if (state != RainbowDecoderState.RELEASED) state = RainbowDecoderState.PLAYING
    }

    fun resume() {
        if (state == RainbowDecoderState.PAUSED) state = RainbowDecoderState.PLAYING
    }

    fun stop() {
        if (state == RainbowDecoderState.PLAYING) state = RainbowDecoderState.PAUSED
    }

    fun feed(data: ByteArray?, size: Int) {
        if (state == RainbowDecoderState.PLAYING && data != null) codecManager.sendDataToDecoder(data, size)
    }

    fun release() {
        codecManager.cleanSurface()
        codecManager.destroyCodec()
        state = RainbowDecoderState.RELEASED
    }
}
