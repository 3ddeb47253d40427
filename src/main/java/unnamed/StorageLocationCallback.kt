/*
 * Receives the current storage location and hands it, together with the earlier SD-card answer, to
 * showSwitchDialog.
 */
package unnamed

import android.app.Activity
import com.example.base.dataModel.RainbowStorageLocation

internal class StorageLocationCallback(private val isSdCardInserted: Boolean, private val activity: Activity) : ResultCallback4<RainbowStorageLocation?> {
    override fun onError(error: ErrorInfo?) {
    }

    override fun onSuccess(storageLocation: RainbowStorageLocation?) {
        // A null location ends the flow without a prompt.
        if (storageLocation != null) {
            StorageLocationSwitcher.showSwitchDialog(storageLocation, isSdCardInserted, activity)
        }
    }
}
