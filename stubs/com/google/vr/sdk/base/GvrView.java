// Stand-in for Google VR's com.google.vr.sdk.base.GvrView: drives a StereoRenderer frame by frame on the main looper with the head transform a caller sets.
package com.google.vr.sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;

public class GvrView extends FrameLayout {

    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();
    }

    /** About 60 frames a second, as a headset's display would ask for. */
    private static final long FRAME_MS = 16L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::drawFrame;
    private HeadTransform headTransform = new HeadTransform();
    private final Viewport viewport = new Viewport();
    private StereoRenderer renderer;
    private boolean stereoMode = true;
    private boolean distortionCorrection;
    private int eglContextClientVersion;
    private int[] eglConfig;
    private boolean running;
    private boolean surfaceCreated;
    private int surfaceWidth;
    private int surfaceHeight;

    public GvrView(Context context) {
        super(context);
    }

    public GvrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        eglConfig = new int[]{red, green, blue, alpha, depth, stencil};
    }

    public void setEGLContextClientVersion(int version) {
        eglContextClientVersion = version;
    }

    public void setRenderer(StereoRenderer renderer) {
        this.renderer = renderer;
    }

    public void setStereoModeEnabled(boolean enabled) {
        stereoMode = enabled;
    }

    public void setDistortionCorrectionEnabled(boolean enabled) {
        distortionCorrection = enabled;
    }

    /** There is no headset compositor here, so async reprojection is never available. */
    public boolean setAsyncReprojectionEnabled(boolean enabled) {
        return false;
    }

    /** The head pose passed to every following frame. */
    public void setHeadTransform(HeadTransform headTransform) {
        this.headTransform = headTransform;
    }

    void onResume() {
        if (!running) {
            running = true;
            handler.post(frame);
        }
    }

    void onPause() {
        running = false;
        handler.removeCallbacks(frame);
    }

    void shutdown() {
        onPause();
        if (renderer != null && surfaceCreated) {
            renderer.onRendererShutdown();
        }
        surfaceCreated = false;
    }

    /** One frame: the surface once it has a size, then the head pose, each eye, and the finish. */
    private void drawFrame() {
        if (!running) {
            return;
        }
        if (renderer != null && getWidth() > 0 && getHeight() > 0) {
            if (!surfaceCreated) {
                surfaceCreated = true;
                renderer.onSurfaceCreated(null);
            }
            if (surfaceWidth != getWidth() || surfaceHeight != getHeight()) {
                surfaceWidth = getWidth();
                surfaceHeight = getHeight();
                renderer.onSurfaceChanged(surfaceWidth, surfaceHeight);
            }
            renderer.onNewFrame(headTransform);
            if (stereoMode) {
                renderer.onDrawEye(new Eye(Eye.Type.LEFT));
                renderer.onDrawEye(new Eye(Eye.Type.RIGHT));
            } else {
                renderer.onDrawEye(new Eye(Eye.Type.MONOCULAR));
            }
            viewport.setViewport(0, 0, surfaceWidth, surfaceHeight);
            renderer.onFinishFrame(viewport);
        }
        if (running) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }
}
