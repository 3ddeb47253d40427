// Stand-in for the DJI Mobile SDK 4 class dji.common.camera.SystemState (the camera's mode and what it is doing).
package dji.common.camera;

public class SystemState {
    private final SettingsDefinitions.CameraMode mode;
    private final SettingsDefinitions.FlatCameraMode flatMode;
    private final boolean recording;
    private final boolean shootingSinglePhoto;
    private final boolean shootingIntervalPhoto;
    private final int recordingTimeInSeconds;

    public interface Callback {
        void onUpdate(SystemState state);
    }

    public SystemState(SettingsDefinitions.CameraMode mode, SettingsDefinitions.FlatCameraMode flatMode, boolean recording,
                       boolean shootingSinglePhoto, boolean shootingIntervalPhoto, int recordingTimeInSeconds) {
        this.mode = mode;
        this.flatMode = flatMode;
        this.recording = recording;
        this.shootingSinglePhoto = shootingSinglePhoto;
        this.shootingIntervalPhoto = shootingIntervalPhoto;
        this.recordingTimeInSeconds = recordingTimeInSeconds;
    }

    public SettingsDefinitions.CameraMode getMode() {
        return mode;
    }

    public SettingsDefinitions.FlatCameraMode getFlatMode() {
        return flatMode;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isShootingSinglePhoto() {
        return shootingSinglePhoto;
    }

    public boolean isShootingIntervalPhoto() {
        return shootingIntervalPhoto;
    }

    public int getCurrentVideoRecordingTimeInSeconds() {
        return recordingTimeInSeconds;
    }
}
