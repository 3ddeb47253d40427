/*
 * Told by PanoramaDownloadView when a panorama was flipped and saved as a new picture of its task.
 */
package unnamed

import mobi.selrorex.drone.data.mission.DownloadTask

interface DownloadCallback {
    fun onFlip(task: DownloadTask?)
}
