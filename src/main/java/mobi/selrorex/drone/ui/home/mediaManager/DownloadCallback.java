/*
 * Receives transfer events for a download started by MediaPreviewView and posts every UI change to
 * that view's handler. While the download runs, a percentage replaces the download icon. On
 * success the file goes to the gallery: videos directly, images either directly or after a
 * watermark step through WatermarkCallback. On error the icon comes back and a toast shows the
 * error.
 */
package mobi.selrorex.drone.ui.home.mediaManager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.rainbow.drone.R;

import java.io.File;

import mobi.selrorex.drone.util.MediaStoreUtils;
import mobi.selrorex.drone.util.WatermarkUtil;

import unnamed.ToastHelper;
import unnamed.FileTransferListener;
import unnamed.ErrorInfo;

public class DownloadCallback implements FileTransferListener {
    public final MediaPreviewView preview;
    /**
     * The download directory, not the file itself; the file name is appended on completion.
     */
    public final File file;
    private final String fileName;
    private final boolean video;

    public DownloadCallback(final MediaPreviewView preview, final File file) {
        this.preview = preview;
        this.file = file;
        this.fileName = MediaPreviewView.getCurrentMediaFile(preview).getFileName();
        this.video = MediaPreviewView.isVideoFileStatic(preview);
    }

    @Override public void onStart() {
        MediaPreviewView.getMainHandler(preview).post(this::showSaving);
    }

    @Override
    public void onProgress(final long total, final long current) {
        MediaPreviewView.getMainHandler(preview).post(() ->
                updateSaveProgress(current, total)
        );
    }

    @Override
    public void onRealtimeDataUpdate(@Nullable final byte[] realtimeData, final long readByteLength, final boolean hasEnd) {

    }

    @Override public void onRateUpdate(final long realtimeBandwidth, final long targetCount, final long index) {

    }

    @Override
    public void onSuccess(@Nullable final String s) {
        MediaPreviewView.getMainHandler(preview).post(() -> onSaveComplete(file));
    }

    @Override
    public void onError(@Nullable final ErrorInfo error) {
        MediaPreviewView.getMainHandler(preview).post(() -> showSaveError(error));
    }

    private void onSaveComplete(final File file) {
        // The path is built from the media file the view showed when this download was started.
        if (MediaPreviewView.getHostContext(preview) == null) {
            return;
        }
        preview.downloadIcon.setVisibility(View.VISIBLE);
        preview.downloadProgressText.setVisibility(View.GONE);
        preview.downloadProgressText.setText("--");

        final String path = file.getPath() + File.separator + fileName;
        if (video) {
            File videoFile = new File(path);
            MediaStoreUtils.MediaHelper.saveVideoToGallery((Activity) MediaPreviewView.getHostContext(preview), videoFile);
            ToastHelper.INSTANCE.showToastWithDuration(MediaPreviewView.getHostContext(preview).getString(R.string.save_successful), 1);
            videoFile.delete();
        } else {
            // The image is decoded from the downloaded file and either watermarked first or saved
            // as is; both paths end in saveBitmapToGallery, which deletes the file.
            final Bitmap source = BitmapFactory.decodeFile(path);

            if (MediaPreviewView.isWatermarkEnabled(preview)) {
                WatermarkUtil.applyWatermarkAfterLogin(
                        MediaPreviewView.getHostContext(preview),
                        MediaPreviewView.getWatermarkHelper(preview),
                        path, source, new WatermarkCallback(this, path)
                );
            }
            else
                MediaPreviewView.saveBitmap(preview, source, path);
        }
    }

    private void showSaving() {
        preview.downloadIcon.setVisibility(View.GONE);
        preview.downloadProgressText.setVisibility(View.VISIBLE);
    }

    private void updateSaveProgress(final long current, final long total) {
        // Truncated to a whole percent: 512 of 2048 bytes gives 25.0, shown as "25%", and 99.9
        // shows as "99%".
        final float ration = current * 100.0f / total;
        final int percent = (int) ration;
        preview.downloadProgressText.setText(percent + "%");
    }

    private void showSaveError(final ErrorInfo error) {
        preview.downloadIcon.setVisibility(View.VISIBLE);
        preview.downloadProgressText.setVisibility(View.GONE);
        preview.downloadProgressText.setText("--");
        // The error is appended through string concatenation, so a null error shows as "null".
        Toast.makeText(MediaPreviewView.getHostContext(preview), MediaPreviewView.getHostContext(preview).getString(R.string.save_fail) + ", " + error, Toast.LENGTH_LONG).show();
    }
}
