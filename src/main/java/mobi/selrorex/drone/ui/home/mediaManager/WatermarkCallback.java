/*
 * Receives the watermarked bitmap and hands it to the preview's gallery save, together with the
 * path of the downloaded file, which that save then deletes.
 */
package mobi.selrorex.drone.ui.home.mediaManager;

import android.graphics.Bitmap;

import mobi.selrorex.drone.util.WatermarkUtil;

public class WatermarkCallback implements WatermarkUtil.WatermarkCallback {
    public final mobi.selrorex.drone.ui.home.mediaManager.DownloadCallback downloadCallback;
    public final String path;

    public WatermarkCallback(final mobi.selrorex.drone.ui.home.mediaManager.DownloadCallback downloadCallback, final String path) {
        this.downloadCallback = downloadCallback;
        this.path = path;
    }

    @Override
    public void onWatermarked(final Bitmap mutableBitmap) {
        MediaPreviewView.saveBitmap(downloadCallback.preview, mutableBitmap, path);
    }
}
