/*
 * Handles the purchase warning's buttons with the flags and URL fixed when the dialog was built.
 * Restricted devices in the CN version must have a default uuid, or they get the login dialog
 * first. Non-CN restricted devices open the route-planning help page, and unrestricted devices
 * just dismiss.
 */
package mobi.selrorex.drone.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;

import unnamed.DroneApp;

/**
 * Fields mirror buildPurchaseDialog's local values so the actions match the labels it chose.
 */
public class PurchaseDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final KmzExportDialog exporter;
    public final boolean isRestricted;
    public final Context context;
    public final String url;
    public final MissionOpenDialog.CurrentInterface ci;
    public final boolean canShowCancelButton;
    public final String userid;
    public final String weChatId;

    public PurchaseDialogCallback(KmzExportDialog exporter, boolean isRestricted, Context context, String url, MissionOpenDialog.CurrentInterface ci, boolean canShowCancelButton, String userid, String weChatId) {
        this.exporter = exporter;
        this.isRestricted = isRestricted;
        this.context = context;
        this.url = url;
        this.ci = ci;
        this.canShowCancelButton = canShowCancelButton;
        this.userid = userid;
        this.weChatId = weChatId;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        switch (which) {
            // Restricted CN users with a uuid go through openPurchaseUrl, which can replace the
            // URL for the Cloud interface.
            case POSITIVE: {
                if (isRestricted) {
                    if (DroneApp.isCnVersion()) {
                        if (TextUtils.isEmpty(DroneApp.getDefaultUuid())) {
                            exporter.showLoginDialog(context);
                        } else {
                            exporter.openPurchaseUrl(context, ci, canShowCancelButton, userid, url, weChatId);
                        }
                    } else {
                        HelpSettingFragment.openUrlOfType(context, HelpSettingFragment.UrlType.ROUTE_PLANNING);
                    }
                } else {
                    // Unrestricted devices show only an OK label, so this action just closes the
                    // dialog.
                    dialog.dismiss();
                    return;
                }
            }
            break;
            // Mirrors the positive case but opens the stored url directly, bypassing
            // openPurchaseUrl's Cloud override.
            case NEGATIVE: {
                if (isRestricted) {
                    if (DroneApp.isCnVersion()) {
                        if (TextUtils.isEmpty(DroneApp.getDefaultUuid())) {
                            exporter.showLoginDialog(context);
                        } else {
                            HelpSettingFragment.openUrlSafely(context, url);
                        }
                    } else {
                        HelpSettingFragment.openUrlOfType(context, HelpSettingFragment.UrlType.ROUTE_PLANNING);
                    }
                } else {
                    dialog.dismiss();
                    return;
                }
            }
            break;
            case NEUTRAL:
                dialog.dismiss();
                return;
            default:
                return;
        }
        // Reached only from the restricted branches, so the dialog closes after the login dialog
        // or the URL has been opened.
        dialog.dismiss();
    }
}
