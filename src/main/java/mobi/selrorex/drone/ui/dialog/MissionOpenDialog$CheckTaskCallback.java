/*
 * Handles the task count returned by requestTaskCheck. For a positive count, it builds the
 * mission's JSON and compares it with the copy saved locally. If they match, the host opens the
 * mission at once; otherwise it starts the upload-status check through UploadTaskCallback. A count
 * of zero or less shows the purchase dialog with 101. The count is posted to the dialog's handler
 * before any of this work runs.
 */
package mobi.selrorex.drone.ui.dialog;

import android.text.TextUtils;

import com.rainbow.drone.R;

import java.io.File;

import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.util.CloudClient;
import mobi.selrorex.drone.util.RainbowFiles;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToastHelper;

public class MissionOpenDialog$CheckTaskCallback implements CloudClient.TaskStatusListener {
    public final MissionOpenDialog dialog;
    public final LocalMission mission;

    public MissionOpenDialog$CheckTaskCallback(MissionOpenDialog dialog, LocalMission mission) {
        this.dialog = dialog;
        this.mission = mission;
    }

    /**
     * json is {"webMission": content} for web-mode types, or the content's data object otherwise.
     * Empty content, unparsable content or content without data leaves json empty, and the
     * failed-to-obtain toast is shown.
     */
    private void checkTask(int total, LocalMission mission) {
        if (total > 0) {
            String json = "";
            if (!TextUtils.isEmpty(mission.getDescription())) {
                try {
                    if (LocalMissionManager.MissionType.isWebModeMission(mission.getType())) {
                        JSONObject object = new JSONObject();
                        object.put("webMission", mission.getDescription());
                        json = object.toString();
                    } else {
                        JSONObject missionData = new JSONObject(mission.getDescription());
                        if (missionData.has("data")) {
                            missionData = missionData.getJSONObject("data");
                            json = missionData.toString();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(json)) {
                    // The local copy is the file named after the mission key in the type's
                    // directory. Equal text means there is nothing to upload.
                    String previousFile = LocalMissionManager.getInstance(dialog.context).getMissionDir(mission.getType(), true) + File.separator + mission.getMissionKey();
                    String exist = RainbowFiles.Companion.readTextFile(previousFile);
                    if (TextUtils.equals(exist, json)) {
                        // 本地内容与云端一致，直接打开
                        MissionOpenDialog.getActionListener(dialog).onOpen(mission, dialog.isCloudMission, mission.getMissionKey());
                        return;
                    }
                    // The upload callback keeps this json, so the same text is saved once the
                    // cloud check succeeds.
                    dialog.cloudManager.setUploadStatusListener(new MissionOpenDialog$UploadTaskCallback(this, mission, json));
                    dialog.cloudManager.checkCloudStatus(MissionOpenDialog.getCloudIdOf(dialog));
                    return;
                }
            }
            ToastHelper.INSTANCE.showToastWithDuration(dialog.context.getResources().getString(R.string.failed_to_obtain_task), 1);
        } else {
            MissionOpenDialog.showPurchaseDialogOf(dialog, 101);
        }
    }

    @Override
    public void onStatus(final int total) {
        // Posted to the dialog's handler, so the file read and the dialogs run on its thread.
        MissionOpenDialog.getHandler(dialog).post(() -> checkTask(total, mission));
    }

    @Override
    public void onError(String error) {
        ToastHelper.INSTANCE.showToastWithDuration(error, 1);
    }
}
