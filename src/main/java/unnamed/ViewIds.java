/*
 * The view ids inside the DJI UX widgets that the app's wrappers look up: the take-off and
 * return-home button, the camera side bar's toggles and capture button, and the settings panel's
 * back arrow.
 */
package unnamed;

public final class ViewIds {
    public static final int container = dji.ux.R.id.image_button_background;
    public static final int cameraMenuBg = dji.ux.R.id.widget_camera_menu_background;
    public static final int cameraExposureBg = dji.ux.R.id.widget_camera_exposure_status_background;
    public static final int cameraCaptureWidget = dji.ux.R.id.widget_camera_capture;
    public static final int cameraCapture = dji.ux.R.id.widget_camera_capture;
    public static final int backImageView = dji.ux.R.id.imageview_back;

    private ViewIds() {
    }
}
