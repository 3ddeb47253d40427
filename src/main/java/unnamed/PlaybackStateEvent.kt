/*
 * One playback state update of the video playing on the aircraft: its state and position in
 * seconds.
 */
package unnamed

import com.example.sdk.mediaManager.RainbowVideoPlayState
import dji.sdk.media.MediaManager
import java.util.Locale

class PlaybackStateEvent(private val playbackState: MediaManager.VideoPlaybackState) {
    fun getState(): RainbowVideoPlayState = ModelMapper.getRainbowEnum(playbackState.playbackStatus)

    fun getPosition(): Float = playbackState.playingPosition

    /** Seconds as m:ss, e.g. 75 gives "1:15". */
    fun formatTime(seconds: Int): String = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
}
