/*
 * Handles the buttons of the local export prompt. Export and share both call exportKmzWithChecks
 * with local false, so the count and paid checks run before the setting dialog.
 */
package mobi.selrorex.drone.ui.dialog;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import mobi.selrorex.drone.data.LocalMission;

import unnamed.OtherAppResolver;

/**
 * Holds the values the prompt was built with so a button press can restart the export for the same
 * mission and account.
 */
public class ExportDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final Activity activity;
    public final ViewGroup group;
    public final LocalMission mission;
    public final String text;
    public final KmzExportDialog exporter;

    public ExportDialogCallback(KmzExportDialog exporter, Activity activity, ViewGroup group, LocalMission mission, String text) {
        this.exporter = exporter;
        this.activity = activity;
        this.group = group;
        this.mission = mission;
        this.text = text;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        switch (which) {
            // Export shares the file instead of replacing it when OtherAppResolver reports the
            // named app package as not installed.
            case POSITIVE:
                // Export
                exporter.exportKmzWithChecks( activity, group, mission, text,false,
                        !OtherAppResolver.isInstalled( activity, "dji.go.v5"));
                dialog.dismiss();
                break;
            // Share always passes share true, so the saved file goes to the system chooser.
            case NEGATIVE:
                // Share
                exporter.exportKmzWithChecks(activity, group, mission, text,false,  true);
                dialog.dismiss();
                break;
            // The third button only closes the prompt.
            case NEUTRAL:
                dialog.dismiss();
                break;
        }
    }
}
