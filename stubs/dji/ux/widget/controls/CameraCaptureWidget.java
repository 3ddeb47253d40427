// Stands in for dji.ux.widget.controls.CameraCaptureWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the shutter / record button.
package dji.ux.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.utils.CameraActionSound;

/**
 * One button (id image_button_background) that runs onClick. Its state (card inserted, interval
 * shooting, recording) and the camera mode it acts on come from the camera's keys through the SDK
 * stand-in; the app reads the private fields by reflection and plays the sounds through playSound.
 */
public class CameraCaptureWidget extends FrameLayoutWidget implements View.OnClickListener {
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
        captureSound = new CameraActionSound(context);
        imageBackground = new ImageButton(context);
        imageBackground.setId(R.id.image_button_background);
        imageBackground.setContentDescription("capture");
        imageBackground.setOnClickListener(this);
        addView(imageBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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

    // Shooting and recording reach the camera through the SDK stand-in (dji.keysdk), merged separately.
    @Override
    public void onClick(View view) {
    }
}
