/*
 * Asks before the planned mission is cleared from the map and reports the answer to a
 * ClearConfirmCallback.
 */
package unnamed;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

public class ClearConfirmDialog {
    private final MaterialDialog.Builder builder;

    public ClearConfirmDialog(Context context, ClearConfirmCallback callback) {
        builder = new MaterialDialog.Builder(context)
                .content(R.string.clear_mission_confirm)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> callback.onConfirm())
                .onNegative((dialog, which) -> callback.onCancel());
    }

    public void show() {
        builder.show();
    }
}
