/*
 * Receives each playback state update of the video playing on the aircraft.
 */
package unnamed

fun interface PlaybackStateCallback {
    fun onPlaybackStateUpdate(event: PlaybackStateEvent)
}
