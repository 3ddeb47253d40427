// Stand-in for the DJI Mobile SDK 4 class dji.sdk.codec.DJICodecManager: counts the video data it is given (no decoder here).
package dji.sdk.codec;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import dji.midware.usb.P3.UsbAccessoryService;

public class DJICodecManager {
    private final int width;
    private final int height;
    private long bytesReceived;
    private boolean destroyed;

    public enum VideoSource {
        CAMERA,
        FPV,
        SECONDARY_CAMERA,
        UNKNOWN
    }

    public DJICodecManager(Context context, SurfaceTexture surface, int width, int height) {
        this(context, (Object) surface, width, height, UsbAccessoryService.VideoStreamSource.Camera);
    }

    public DJICodecManager(Context context, SurfaceHolder surface, int width, int height) {
        this(context, (Object) surface, width, height, UsbAccessoryService.VideoStreamSource.Camera);
    }

    public DJICodecManager(Context context, Object surface, int width, int height, UsbAccessoryService.VideoStreamSource source) {
        this.width = width;
        this.height = height;
    }

    public void sendDataToDecoder(byte[] data, int size) {
        if (!destroyed && data != null) bytesReceived += Math.min(size, data.length);
    }

    public Integer getVideoWidth() {
        return width;
    }

    public Integer getVideoHeight() {
        return height;
    }

    public void cleanSurface() {
    }

    public void destroyCodec() {
        destroyed = true;
    }
}
