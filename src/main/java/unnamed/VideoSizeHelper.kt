/*
 * The video size row of the aircraft settings: names for the camera's resolution and frame-rate
 * pairs, the row of the camera's current pair, and a dialog that shows the chosen pair.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog

object VideoSizeHelper {
    private fun name(quality: VideoQuality): String = "${quality.resolution} ${quality.frameRate}"

    @JvmStatic
    fun toDisplayNames(qualities: Array<VideoQuality>): Array<CharSequence> =
        Array(qualities.size) { name(qualities[it]) }

    /** The first row with the same resolution and frame rate, else row 0. */
    @JvmStatic
    fun indexOfQuality(qualities: Array<VideoQuality>, quality: VideoQuality?): Int {
        if (quality == null) return 0
        val index = qualities.indexOfFirst {
            it.resolution == quality.resolution && it.frameRate == quality.frameRate
        }
        return if (index < 0) 0 else index
    }

    @JvmStatic
    fun showVideoSizeDialog(activity: Activity, quality: VideoQuality) {
        AlertDialog.Builder(activity)
            .setTitle(name(quality))
            .setMessage(quality.fov)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
