/*
 * Picks the phone camera's preview size for the VR view: the supported size equal to the one
 * asked for, or else the camera's preferred size for video.
 */
package unnamed;

import android.hardware.Camera;

public class CameraParamsHelper {
    public static void applyResolution(Camera.Parameters parms, int width, int height) {
        if (parms.getSupportedPreviewSizes() != null) {
            for (Camera.Size size : parms.getSupportedPreviewSizes()) {
                if (size.width == width && size.height == height) {
                    parms.setPreviewSize(width, height);
                    return;
                }
            }
        }
        Camera.Size preferred = parms.getPreferredPreviewSizeForVideo();
        if (preferred != null) {
            parms.setPreviewSize(preferred.width, preferred.height);
        }
    }
}
