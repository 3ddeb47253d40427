/*
 * Drives an SD-card check through to a confirmed storage switch. checkStorageSwitch asks
 * CameraController whether a card is present, and the callbacks fetch the current location and
 * hand it to showSwitchDialog. A confirmed prompt calls switchStorageLocation, whose result
 * reaches SwitchResultCallback. The dialog field keeps at most one prompt open at a time.
 */
package unnamed

import android.app.Activity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.example.base.dataModel.RainbowStorageLocation
import com.rainbow.drone.R

object StorageLocationSwitcher {
    /**
     * Holds the open prompt; showConfirmDialog sets it and onStorageDialogAction resets it to null
     * after any button.
     */
    private var dialog: MaterialDialog? = null

    public fun checkStorageSwitch(activity: Activity) {
        CameraController.checkSdCardInserted(StorageSwitchCheckCallback(activity))
    }

    /**
     * isSdCardInserted is carried across the asynchronous location query so
     * showSwitchDialog can compare the two.
     */
    fun queryStorageLocation(isSdCardInserted: Boolean, activity: Activity) {
        CameraController.getStorageLocation(object : ResultCallback4<RainbowStorageLocation?> {
            override fun onError(error: ErrorInfo?) {}
            override fun onSuccess(value: RainbowStorageLocation?) { value?.let { showSwitchDialog(it, isSdCardInserted, activity) } }
        })
    }

    // Offers a switch only when the current location does not match the SD card state
    fun showSwitchDialog(storageLocation: RainbowStorageLocation, isSdCardInserted: Boolean, activity: Activity) {
        val title = R.string.storage_location_switch
        when (storageLocation) {
            RainbowStorageLocation.INTERNAL_STORAGE -> {
                if (!isSdCardInserted) return
                showConfirmDialog(activity, title, R.string.storage_location_to_sdcard, RainbowStorageLocation.SDCARD)
            }
            RainbowStorageLocation.SDCARD -> {
                if (isSdCardInserted) return
                showConfirmDialog(activity, title, R.string.storage_location_to_internal, RainbowStorageLocation.INTERNAL_STORAGE)
            }
            else -> {}
        }
    }

    fun showConfirmDialog(activity: Activity, titleRes: Int, contentRes: Int, target: RainbowStorageLocation) {
        // A finishing or destroyed activity can no longer host a window, so the prompt is dropped
        // silently.
        if (activity.isDestroyed || activity.isFinishing) return
        // A prompt already on screen wins, so a second check while it shows does nothing.
        if (dialog?.isShowing == true) return
        dialog = MaterialDialog.Builder(activity)
            .title(titleRes)
            .content(contentRes)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .positiveText(R.string.confirm)
            .negativeText(dji.ux.R.string.cancel)
            .onAny { materialDialog, dialogAction -> onStorageDialogAction(target, materialDialog, dialogAction) }
            .build()
        dialog?.show()
    }

    private fun onStorageDialogAction(target: RainbowStorageLocation, materialDialog: MaterialDialog, dialogAction: DialogAction) {
        when (dialogAction) {
            DialogAction.NEUTRAL -> {}
            DialogAction.NEGATIVE -> {}
            DialogAction.POSITIVE -> switchStorageLocation(target, SwitchResultCallback())
        }
        // Cleared for every action, cancel included, so the next check may prompt again.
        dialog = null
    }

    /**
     * callback may be null; ForwardingErrorCallback then drops the result.
     */
    fun switchStorageLocation(target: RainbowStorageLocation, callback: ResultCallback3?) {
        CameraController.setStorageLocation(target, ForwardingErrorCallback(callback))
    }

    fun onSwitchFinished() {}
}
