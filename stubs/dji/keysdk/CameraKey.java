// Stand-in for the DJI Mobile SDK 4 class dji.keysdk.CameraKey (camera keys and the parameter names used).
package dji.keysdk;

public class CameraKey extends DJIKey {
    public static final String MODE = "Mode";
    public static final String RESOLUTION_FRAME_RATE = "ResolutionFrameRate";
    public static final String SDCARD_IS_INSERTED = "SDCardIsInserted";
    public static final String SDCARD_REMAINING_SPACE_IN_MB = "SDCardRemainingSpaceInMB";
    public static final String SDCARD_AVAILABLE_CAPTURE_COUNT = "SDCardAvailableCaptureCount";
    public static final String INNERSTORAGE_REMAINING_SPACE_IN_MB = "InnerStorageRemainingSpaceInMB";
    public static final String INNERSTORAGE_AVAILABLE_CAPTURE_COUNT = "InnerStorageAvailableCaptureCount";
    public static final String CAMERA_STORAGE_LOCATION = "CameraStorageLocation";

    private CameraKey(String param, int index) {
        super("Camera", index, param);
    }

    public static CameraKey create(String param) {
        return new CameraKey(param, 0);
    }

    public static CameraKey create(String param, int index) {
        return new CameraKey(param, index);
    }
}
