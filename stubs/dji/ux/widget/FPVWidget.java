// Stands in for dji.ux.widget.FPVWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the live video view.
package dji.ux.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that is its own surface listener and keeps the chosen video source and whether
 * the source camera's name is shown. The decoded video reaches it through the SDK stand-in.
 */
public class FPVWidget extends TextureView implements TextureView.SurfaceTextureListener {
    private VideoSource videoSource = VideoSource.AUTO;
    private boolean isSourceCameraNameVisible = true;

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

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public enum VideoSource {
        AUTO, PRIMARY, SECONDARY
    }
}
