/*
 * After CheckTaskCallback finds that the local copy differs, this receives the cloud status check.
 * On status 200 it saves the mission's JSON through updateMissionStatus, records it in the cloud
 * record folder and asks the host to open it. Any other status shows the second argument as a
 * short toast. mission and json are fixed when the callback is built, and owner gives access to
 * the dialog.
 */
package mobi.selrorex.drone.ui.dialog;

import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.util.CloudClient;

import unnamed.ToastHelper;

public class MissionOpenDialog$UploadTaskCallback implements CloudClient.UploadStatusListener {
    public final MissionOpenDialog$CheckTaskCallback owner;
    public final LocalMission mission;
    public final String json;

    public MissionOpenDialog$UploadTaskCallback(MissionOpenDialog$CheckTaskCallback owner, LocalMission mission, String json) {
        this.owner = owner;
        this.mission = mission;
        this.json = json;
    }

    /**
     * The save's Boolean result is not checked. Reaching here always records and opens the
     * mission.
     */
    private void applyTaskRecord(LocalMission mission, Boolean result) throws Throwable {
        MissionOpenDialog.saveCloudRecordOf(owner.dialog, mission);
        MissionOpenDialog.getActionListener(owner.dialog).onOpen(mission, owner.dialog.isCloudMission, mission.getMissionKey());
    }

    private void onTaskParseError(Throwable throwable) throws Throwable {
        ToastHelper.INSTANCE.showToastWithDuration(owner.dialog.context.getResources().getString(R.string.failed_to_parse_task), 1);
    }

    @Override
    public void onStatus(int status, String taskUUID) {
        // Only 200 counts as success. The write runs on io, and the result comes back on the main
        // thread.
        if (status == 200) {
            MissionOpenDialog.getMissionRepository(owner.dialog).createMission(mission.getMissionKey(), json, mission.getType(), false, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> applyTaskRecord(mission, result), error -> onTaskParseError(error));
        } else {
            ToastHelper.INSTANCE.showToastWithDuration(taskUUID, 1);
        }
    }
}
