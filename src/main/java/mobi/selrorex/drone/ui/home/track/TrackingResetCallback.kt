/*
 * Clears trackMode's tracking-reset flag when the reset request reports an error.
 */
package mobi.selrorex.drone.ui.home.track

import unnamed.ErrorInfo
import unnamed.ResultCallback3

class TrackingResetCallback(private val trackMode: TrackMode) : ResultCallback3 {
    override fun onResult(error: ErrorInfo?) {
        trackMode.setTrackingReset(false)
    }
}
