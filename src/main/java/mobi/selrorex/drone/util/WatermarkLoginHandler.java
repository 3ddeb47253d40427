/*
 * Continues the watermark flow once login and the remaining-use check pass. It loads the photo's
 * metadata from the path held in text and uploads it with the device id through uploadExifAsync.
 * The outcome then goes to a WatermarkFlowCallback. When the check fails it only shows a toast, so
 * the watermark callback never runs.
 */
package mobi.selrorex.drone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.rainbow.drone.R;

import unnamed.DroneApp;
import unnamed.ToastHelper;
import mobi.selrorex.drone.util.PhotoMetaLoader.PhotoMeta;

public class WatermarkLoginHandler implements CloudClient.RemainingCheckListener {
    public final Context context;
    public final String text;
    public final CloudClient cloudClient;
    public final Bitmap bitmap;
    public final WatermarkUtil.WatermarkCallback callback;

    public WatermarkLoginHandler(Context context, String text, CloudClient cloudClient, Bitmap bitmap, WatermarkUtil.WatermarkCallback callback) {
        this.context = context;
        this.text = text;
        this.cloudClient = cloudClient;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void onSuccess3() {
        // The metadata may arrive later, after reverse geocoding, and the upload starts only then.
        PhotoMetaLoader.loadPhotoMeta(context, text, meta -> fetchWatermarkInfo(cloudClient, text, context, bitmap, callback, meta));
    }

    @Override
    public void onError(String errorMessage) {
        // Falls back to the watermark-count message when the server gives no error text.
        ToastHelper.INSTANCE.showToast(TextUtils.isEmpty(errorMessage) ? context.getString(R.string.watermark_count) : errorMessage);
    }

    private void fetchWatermarkInfo(CloudClient cloudClient, String imagePath, Context context, Bitmap bitmap, WatermarkUtil.WatermarkCallback callback, PhotoMetaLoader.PhotoMeta photoMeta) {
        cloudClient.uploadExifAsync(DroneApp.getCloudUuid(), imagePath, photoMeta, new WatermarkFlowCallback(this, context, cloudClient, bitmap, callback, photoMeta));
    }

}
