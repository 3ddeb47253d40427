// Stands in for dji.ux.widget.controls.CameraCaptureWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the shutter / record button.
package dji.ux.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import dji.common.camera.SettingsDefinitions.CameraMode;
import dji.common.camera.SettingsDefinitions.ShootPhotoMode;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.utils.CameraActionSound;

/**
 * One button (id image_button_background). In photo mode a click shoots a photo, in video mode it
 * starts or stops recording, each with its sound. The camera mode and whether a card is inserted
 * come from the camera's keys; the app reads these private fields by reflection.
 */
public class CameraCaptureWidget extends FrameLayoutWidget implements View.OnClickListener {
    private CameraMode cameraMode;
    private ShootPhotoMode shootPhotoMode;
    private boolean isShootingIntervalPhoto;
    private boolean sdcardInserted;
    private boolean isRecording;
    private CameraActionSound captureSound;
    protected ImageButton imageBackground;

    public CameraCaptureWidget(Context context) {
        this(context, null);
    }

    public CameraCaptureWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraCaptureWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        cameraMode = CameraMode.SHOOT_PHOTO;
        shootPhotoMode = ShootPhotoMode.SINGLE;
        captureSound = new CameraActionSound(context);
        imageBackground = new ImageButton(context);
        imageBackground.setId(R.id.image_button_background);
        imageBackground.setContentDescription("capture");
        imageBackground.setOnClickListener(this);
        addView(imageBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initKey() {
        addDependentKey(CameraKey.create(CameraKey.MODE, keyIndex));
        addDependentKey(CameraKey.create(CameraKey.SDCARD_IS_INSERTED, keyIndex));
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        if (key.equals(CameraKey.create(CameraKey.MODE, keyIndex))) {
            cameraMode = (CameraMode) value;
        } else if (key.equals(CameraKey.create(CameraKey.SDCARD_IS_INSERTED, keyIndex))) {
            sdcardInserted = (Boolean) value;
        }
    }

    // 0: the picture sound (one click while recording), 1: record start, 2: record stop.
    private void playSound(int type) {
        if (type == 0) {
            captureSound.startTakePic(isRecording ? 0 : 1);
        } else if (type == 1) {
            captureSound.startVideo();
        } else if (type == 2) {
            captureSound.stopVideo();
        }
    }

    @Override
    public void onClick(View view) {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        Camera camera = product == null ? null : product.getCamera();
        if (camera == null) {
            return;
        }
        if (cameraMode == CameraMode.SHOOT_PHOTO) {
            camera.startShootPhoto(error -> {
                if (error == null) {
                    playSound(0);
                }
            });
        } else if (cameraMode == CameraMode.RECORD_VIDEO) {
            if (!isRecording) {
                camera.startRecordVideo(error -> onRecordResult(error == null, true));
            } else {
                camera.stopRecordVideo(error -> onRecordResult(error == null, false));
            }
        }
    }

    private void onRecordResult(boolean succeeded, boolean started) {
        if (succeeded) {
            isRecording = started;
            playSound(started ? 1 : 2);
        }
    }
}
