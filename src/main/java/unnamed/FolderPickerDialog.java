/*
 * Asks whether to clear the flight-record folder and reports the answer to its callback.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.rainbow.drone.R;

public class FolderPickerDialog {
    private final AlertDialog dialog;

    public FolderPickerDialog(Activity activity, FolderPickerCallback callback) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.clear_fly_record_confirm)
                .setPositiveButton(dji.ux.R.string.ok, (d, which) -> callback.onConfirm())
                .setNegativeButton(dji.ux.R.string.cancel, (d, which) -> callback.onCancel())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
