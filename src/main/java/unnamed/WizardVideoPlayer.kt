/*
 * A dialog that plays one of the flight-mode wizard videos from the guide video folder; it stops
 * the video when closed.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.VideoView
import mobi.selrorex.drone.util.RainbowFiles

class WizardVideoPlayer(context: Context) : Dialog(context) {
    private val videoView = VideoView(context)

    init {
        setContentView(videoView)
        setOnDismissListener { videoView.stopPlayback() }
        videoView.setOnPreparedListener { videoView.start() }
    }

    fun setVideo(context: Context, fileName: String) {
        videoView.setVideoPath(RainbowFiles.getVideoGuideDirPath() + fileName)
    }
}
