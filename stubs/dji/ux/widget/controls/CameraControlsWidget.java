// Stands in for dji.ux.widget.controls.CameraControlsWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the camera side bar.
package dji.ux.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.panel.CameraSettingAdvancedPanel;
import dji.ux.panel.CameraSettingExposurePanel;

/**
 * A column with the camera menu toggle (id widget_camera_menu_background), the capture button
 * (id widget_camera_capture) and the exposure toggle (id widget_camera_exposure_status_background).
 * A toggle's selected state shows or hides the advanced / exposure settings panel of the same key
 * index in this window; a click on one toggle flips its panel and closes the other.
 */
public class CameraControlsWidget extends FrameLayoutWidget {
    private ImageView cameraMenuBg;
    private ImageView exposureStatusBg;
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
        exposureStatusBg = new ImageView(context);
        exposureStatusBg.setId(R.id.widget_camera_exposure_status_background);
        exposureStatusBg.setContentDescription("camera_exposure");
        column.addView(cameraMenuBg);
        column.addView(cameraCaptureWidget);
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
