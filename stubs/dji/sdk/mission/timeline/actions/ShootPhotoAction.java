// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.timeline.actions.ShootPhotoAction (take a photo, as a timeline step).
package dji.sdk.mission.timeline.actions;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

public class ShootPhotoAction extends MissionAction {
    private ShootPhotoAction() {
    }

    public static ShootPhotoAction newShootSinglePhotoAction() {
        return new ShootPhotoAction();
    }

    @Override
    public void run() {
        super.run();
        Camera camera = aircraft().getCamera();
        if (camera.isFlatCameraModeSupported()) {
            camera.setFlatMode(SettingsDefinitions.FlatCameraMode.PHOTO_SINGLE, e -> camera.startShootPhoto(this::finishRun));
        } else {
            camera.setMode(SettingsDefinitions.CameraMode.SHOOT_PHOTO, e -> camera.setShootPhotoMode(
                    SettingsDefinitions.ShootPhotoMode.SINGLE, e2 -> camera.startShootPhoto(this::finishRun)));
        }
    }
}
