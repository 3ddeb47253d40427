/*
 * Last step before drawing; the watermark is drawn and delivered either way. On success it uses
 * the metadata returned by the exif upload. On failure it uses the locally loaded metadata kept
 * from construction, so the user still gets a watermarked image.
 */
package mobi.selrorex.drone.util;

import android.content.Context;
import android.graphics.Bitmap;
import mobi.selrorex.drone.util.PhotoMetaLoader.PhotoMeta;

public class WatermarkFlowCallback implements CloudClient.ExifListener {
    public final WatermarkLoginHandler loginHandler;
    public final Context context;
    public final CloudClient cloudClient;
    public final Bitmap bitmap;
    public final WatermarkUtil.WatermarkCallback callback;
    public final PhotoMetaLoader.PhotoMeta photoMeta;

    public WatermarkFlowCallback(WatermarkLoginHandler loginHandler, Context context, CloudClient cloudClient, Bitmap bitmap, WatermarkUtil.WatermarkCallback callback, PhotoMetaLoader.PhotoMeta photoMeta) {
        this.loginHandler = loginHandler;
        this.context = context;
        this.cloudClient = cloudClient;
        this.bitmap = bitmap;
        this.callback = callback;
        this.photoMeta = photoMeta;
    }

    @Override
    public void onSuccess4(PhotoMetaLoader.PhotoMeta meta) {
        WatermarkUtil.addWatermark(context, cloudClient, bitmap, meta, callback);
    }

    @Override
    public void onFailure2() {
        WatermarkUtil.addWatermark(context, cloudClient, bitmap, photoMeta, callback);
    }
}
