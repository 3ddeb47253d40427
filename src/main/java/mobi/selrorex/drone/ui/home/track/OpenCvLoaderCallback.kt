/*
 * Implements OpenCV's loader callback with empty bodies, so manager connection and package install
 * events are ignored.
 */
package mobi.selrorex.drone.ui.home.track

import org.opencv.android.InstallCallbackInterface
import org.opencv.android.LoaderCallbackInterface

class OpenCvLoaderCallback : LoaderCallbackInterface {
    override fun onManagerConnected(status: Int) {
    }

    override fun onPackageInstall(operation: Int, callback: InstallCallbackInterface?) {
    }
}
