// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.timeline.actions.RecordVideoAction (start or stop recording, as a timeline step).
package dji.sdk.mission.timeline.actions;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

public class RecordVideoAction extends MissionAction {
    private final boolean start;

    private RecordVideoAction(boolean start) {
        this.start = start;
    }

    public static RecordVideoAction newStartRecordVideoAction() {
        return new RecordVideoAction(true);
    }

    public static RecordVideoAction newStopRecordVideoAction() {
        return new RecordVideoAction(false);
    }

    @Override
    public void run() {
        super.run();
        Camera camera = aircraft().getCamera();
        if (!start) {
            camera.stopRecordVideo(this::finishRun);
        } else if (camera.isFlatCameraModeSupported()) {
            camera.setFlatMode(SettingsDefinitions.FlatCameraMode.VIDEO_NORMAL, e -> camera.startRecordVideo(this::finishRun));
        } else {
            camera.setMode(SettingsDefinitions.CameraMode.RECORD_VIDEO, e -> camera.startRecordVideo(this::finishRun));
        }
    }
}
