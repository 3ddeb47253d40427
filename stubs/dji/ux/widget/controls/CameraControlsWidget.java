// Stands in for dji.ux.widget.controls.CameraControlsWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the camera side bar.
package dji.ux.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dji.common.camera.SettingsDefinitions.CameraMode;
import dji.common.camera.SettingsDefinitions.FlatCameraMode;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.panel.CameraSettingAdvancedPanel;
import dji.ux.panel.CameraSettingExposurePanel;

/**
 * A column with the camera menu toggle (id widget_camera_menu_background), the capture button
 * (id widget_camera_capture), the photo / video switch (id widget_picture_video_switch) and the exposure
 * toggle (id widget_camera_exposure_status_background).
 * A toggle's selected state shows or hides the advanced / exposure settings panel of the same key
 * index in this window; a click on one toggle flips its panel and closes the other.
 */
public class CameraControlsWidget extends FrameLayoutWidget {
    private ImageView cameraMenuBg;
    private ImageView exposureStatusBg;
    private ImageView pictureVideoSwitch;
    private CameraCaptureWidget cameraCaptureWidget;

    public CameraControlsWidget(Context context) {
        this(context, null);
    }

    public CameraControlsWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraControlsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        cameraMenuBg = new ImageView(context);
        cameraMenuBg.setId(R.id.widget_camera_menu_background);
        cameraMenuBg.setContentDescription("camera_menu");
        cameraCaptureWidget = new CameraCaptureWidget(context);
        cameraCaptureWidget.setId(R.id.widget_camera_capture);
        pictureVideoSwitch = new ImageView(context);
        pictureVideoSwitch.setId(R.id.widget_picture_video_switch);
        pictureVideoSwitch.setContentDescription("picture_video_switch");
        pictureVideoSwitch.setOnClickListener(v -> switchCameraMode());
        exposureStatusBg = new ImageView(context);
        exposureStatusBg.setId(R.id.widget_camera_exposure_status_background);
        exposureStatusBg.setContentDescription("camera_exposure");
        column.addView(cameraMenuBg);
        column.addView(cameraCaptureWidget);
        column.addView(pictureVideoSwitch);
        column.addView(exposureStatusBg);
        addView(column);
        cameraMenuBg.setOnClickListener(v -> {
            setAdvancedPanelVisibility(!cameraMenuBg.isSelected());
            setExposurePanelVisibility(false);
        });
        exposureStatusBg.setOnClickListener(v -> {
            setExposurePanelVisibility(!exposureStatusBg.isSelected());
            setAdvancedPanelVisibility(false);
        });
    }

    /** Photo to video or back on the product's camera (through its flat modes where it has them). */
    private void switchCameraMode() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        Camera camera = product == null ? null : product.getCamera();
        if (camera == null) {
            return;
        }
        camera.getMode(new CommonCallbacks.CompletionCallbackWith<CameraMode>() {
            @Override
            public void onSuccess(CameraMode mode) {
                boolean toVideo = mode != CameraMode.RECORD_VIDEO;
                if (camera.isFlatCameraModeSupported()) {
                    camera.setFlatMode(toVideo ? FlatCameraMode.VIDEO_NORMAL : FlatCameraMode.PHOTO_SINGLE, null);
                } else {
                    camera.setMode(toVideo ? CameraMode.RECORD_VIDEO : CameraMode.SHOOT_PHOTO, null);
                }
            }

            @Override
            public void onFailure(DJIError error) {
            }
        });
    }

    public void setAdvancedPanelVisibility(boolean visibility) {
        cameraMenuBg.setSelected(visibility);
        showPanels(getRootView(), CameraSettingAdvancedPanel.class, visibility);
    }

    public void setExposurePanelVisibility(boolean visibility) {
        exposureStatusBg.setSelected(visibility);
        showPanels(getRootView(), CameraSettingExposurePanel.class, visibility);
    }

    private void showPanels(View view, Class<? extends FrameLayoutWidget> panelType, boolean visibility) {
        if (panelType.isInstance(view)) {
            if (((FrameLayoutWidget) view).getKeyIndex() == getKeyIndex()) {
                view.setVisibility(visibility ? VISIBLE : GONE);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                showPanels(group.getChildAt(i), panelType, visibility);
            }
        }
    }
}
