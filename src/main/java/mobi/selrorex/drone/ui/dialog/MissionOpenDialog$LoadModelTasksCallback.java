/*
 * Receives the model task list from the cloud and posts it to the dialog's handler. There it sorts
 * the tasks newest first and appends one Model row per task to the list getModelTaskList already
 * applied. Each row carries its TaskInfo as payload for opening, deleting and downloading. The
 * list then goes to applyMissionList. Errors only show a toast.
 */
package mobi.selrorex.drone.ui.dialog;

import java.util.Collections;
import java.util.List;

import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.util.CloudClient;

import unnamed.TaskInfo;
import unnamed.ToastHelper;

public class MissionOpenDialog$LoadModelTasksCallback implements CloudClient.TaskListListener {
    public final MissionOpenDialog dialog;
    public final List<LocalMission> missions;

    public MissionOpenDialog$LoadModelTasksCallback(MissionOpenDialog dialog, List<LocalMission> missions) {
        this.dialog = dialog;
        this.missions = missions;
    }

    // 按时间倒序把模型任务加入列表
    private void applyModelTasks(List<TaskInfo> taskList, List<LocalMission> missionList) {
        Collections.sort(taskList, new MissionOpenDialog$ModelTaskTimeComparator(this));
        for (int i = 0; i < taskList.size(); i++) {
            TaskInfo task = taskList.get(i);
            // The task name becomes the mission key, and its creation time the timestamp.
            LocalMission newLocalMission = new LocalMission(task.getName(), task.getDateCreated(), LocalMissionManager.MissionType.Model);
            newLocalMission.setPayload(taskList.get(i));
            // Appending to the list already shown means setMissionList adds only the new task rows
            // after the fixed create row.
            missionList.add(newLocalMission);
        }
        dialog.applyMissionList(missionList);
    }

    @Override
    public void onLoaded(final List<TaskInfo> taskList) {
        MissionOpenDialog.getHandler(dialog).post(() -> applyModelTasks(taskList, missions));
    }

    @Override
    public void onError(String error) {
        ToastHelper.INSTANCE.showToast(error);
    }
}
