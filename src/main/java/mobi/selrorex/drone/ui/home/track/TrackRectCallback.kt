/*
 * Relays tracker results to the UI thread through trackMode's UI handler, because Android views
 * may only be touched on that thread. A null rect still updates the target index. An error with a
 * value updates the target with its description, and a null error turns off choosing on the
 * selection view.
 */
package mobi.selrorex.drone.ui.home.track

import android.graphics.RectF

import unnamed.ErrorInfo
import unnamed.RectListener

class TrackRectCallback(private val trackMode: TrackMode) : RectListener {
    override fun onRectUpdate(rectF: RectF?, i: Int) {
        trackMode.getUiHandler()?.post {
            if (rectF != null) {
                trackMode.getSelectView()?.setRect(rectF)
            }
            trackMode.updateRectTarget(i)
        }
    }

    override fun onError(error: ErrorInfo?) {
        trackMode.getUiHandler()?.post {
            if (error != null) {
                trackMode.updateTarget(trackMode.getTargetId(), error.description)
            } else {
                trackMode.getSelectView()?.setIsCanChoose(false)
            }
        }
    }
}
