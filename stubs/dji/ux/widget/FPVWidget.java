// Stands in for dji.ux.widget.FPVWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the live video view.
package dji.ux.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.KeyListener;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.codec.DJICodecManager;

/**
 * A TextureView that is its own surface listener. While its surface is there, a codec manager
 * receives the primary video feed; it keeps the chosen video source and whether the source
 * camera's name is shown, and hands each change of the camera mode key to updateWidget.
 */
public class FPVWidget extends TextureView implements TextureView.SurfaceTextureListener {
    protected DJICodecManager codecManager;
    private VideoSource videoSource = VideoSource.AUTO;
    private boolean isSourceCameraNameVisible = true;
    private final DJIKey cameraModeKey = CameraKey.create(CameraKey.MODE);
    private final KeyListener cameraModeListener = (oldValue, newValue) -> updateWidget(cameraModeKey);
    private final VideoFeeder.VideoDataListener videoDataListener = (videoBuffer, size) -> {
        if (codecManager != null) {
            codecManager.sendDataToDecoder(videoBuffer, size);
        }
    };

    public FPVWidget(Context context) {
        this(context, null);
    }

    public FPVWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPVWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setVideoSource(VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    public VideoSource getVideoSource() {
        return videoSource;
    }

    public void setSourceCameraNameVisibility(boolean isVisible) {
        isSourceCameraNameVisible = isVisible;
    }

    public void updateWidget(DJIKey key) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        KeyManager.getInstance().addListener(cameraModeKey, cameraModeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        KeyManager.getInstance().removeListener(cameraModeListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        codecManager = new DJICodecManager(getContext(), surface, width, height);
        VideoFeeder.getInstance().getPrimaryVideoFeed().addVideoDataListener(videoDataListener);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        VideoFeeder.getInstance().getPrimaryVideoFeed().removeVideoDataListener(videoDataListener);
        codecManager.destroyCodec();
        codecManager = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public enum VideoSource {
        AUTO, PRIMARY, SECONDARY
    }
}
