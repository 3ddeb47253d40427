/*
 * Result sink for camera mode changes; errors are ignored.
 */
package mobi.selrorex.drone.ui.home.waypoint

import unnamed.ErrorInfo
import unnamed.ResultCallback3

class CameraModeCallback : ResultCallback3 {
    override fun onResult(error: ErrorInfo?) {
    }

}
