/*
 * Receives the SD-card-inserted answer and, while a camera is present, goes on to query the
 * storage location; errors end the flow silently.
 */
package unnamed

import android.app.Activity

internal class StorageSwitchCheckCallback(private val activity: Activity) : ResultCallback4<Boolean> {
    override fun onSuccess(isSdCardInserted: Boolean) {
        switchIfAllowed(isSdCardInserted)
    }

    override fun onError(error: ErrorInfo?) {
    }

    private fun switchIfAllowed(isSdCardInserted: Boolean) {
        if (!CameraController.isCameraNull()) {
            StorageLocationSwitcher.queryStorageLocation(isSdCardInserted, activity)
        }
    }
}
