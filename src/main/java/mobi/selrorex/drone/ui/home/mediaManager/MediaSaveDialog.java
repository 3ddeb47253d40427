/*
 * Downloads a chosen list of media files through MediaManager2, copies each one into the device
 * media store, and shows a "saved / total" counter. Callers set the list, the watermark flag and
 * the callback before loadContent runs, because loadContent reads mediaList at once and queues
 * every download in one loop. Each item's listener posts its result onto the dialog's Handler, so
 * the counter and views change on that handler's thread. When the counter reaches the list size,
 * the callback fires and the dialog dismisses. Closing stops the manager and marks the dialog
 * cancelled so that late results are dropped.
 */
package mobi.selrorex.drone.ui.home.mediaManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.example.sdk.mediaManager.RainbowMediaFileType;
import com.rainbow.drone.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import mobi.selrorex.drone.util.CloudClient;
import mobi.selrorex.drone.util.MediaStoreUtils;
import mobi.selrorex.drone.util.RainbowFiles;
import mobi.selrorex.drone.util.WatermarkUtil;

import unnamed.BaseOverlayView;
import unnamed.ErrorInfo;
import unnamed.FileTransferListener;
import unnamed.MediaDownloadDialogBinding;
import unnamed.MediaFileItem;
import unnamed.MediaManager2;

public class MediaSaveDialog extends BaseOverlayView {

    /**
     * Set only in loadContent, so it is null before then; bindCountView and setupCloseButton check
     * it for that reason.
     */
    private MediaDownloadDialogBinding binding;

    private List<MediaFileItem> mediaList;
    private TextView countView;
    /**
     * With no Looper argument, the Handler binds to the looper of the thread that builds the
     * dialog, and every download result is posted through it.
     */
    private Handler handler = new Handler();
    /**
     * Failures count as well as saves, and savedCount equal to mediaList.size() is the only signal
     * that everything has finished: with 3 items, the third result turns "2 / 3" into "3 / 3" and
     * dismisses.
     */
    private int savedCount = 0;

    /**
     * Once true, isContextAlive returns false, so results that arrive or were already queued do
     * nothing.
     */
    private boolean cancelled = false;

    /**
     * Read when each photo finishes downloading, not when the downloads start.
     */
    private boolean watermarkEnabled = false;

    private SaveCallback callback;

    public interface SaveCallback {
        void onFinished();
    }

    public void setMediaMultipleDownloadCallBack(SaveCallback cb) {
        callback = cb;
    }
    public MediaSaveDialog(Context context) {
        super(context);
    }

    //setcheckbox
    public void setCheckBoxWatermark(boolean checked) {
        this.watermarkEnabled = checked;
    }

    /**
     * Stored by reference and must be non-null before loadContent.
     */
    public void setChooseMediaList(List<MediaFileItem> sList) {
        this.mediaList = sList;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void loadContent() throws IOException {

        binding = MediaDownloadDialogBinding.inflate(LayoutInflater.from(context), this, true);
        bindCountView();

        // Starts at "0 / N". An empty list shows "0 / 0" and never completes, because only
        // download results check the count.
        countView.setText(savedCount + " / " + mediaList.size());

        setupCloseButton();
        startDownloads();
    }

    private void bindCountView() {
        if (binding != null)
            countView = binding.mediaDownloadProgress;
    }

    private void startDownloads() {
        for (MediaFileItem item : mediaList) {
            // MP4 and MOV items go to the video directory; every other type goes to the photo
            // directory.
            String dir = isVideo(item) ? RainbowFiles.Companion.getVideoDirPath() : RainbowFiles.Companion.getPictureDirPath();
            File saveDir = new File(dir);
            // The download gets the normalized path, while the listener gets saveDir and later
            // rebuilds the file path from it.
            String path = item.normalizeDirectory(dir);
            MediaManager2.INSTANCE.downloadFile(path, item, item.getBaseName(), new DownloadListener2(this, saveDir, item));
        }
    }

    private void setupCloseButton() {
        if (binding != null) {
            binding.closeBtn.setOnClickListener(view -> onCloseClick(view));
        }
    }

    private void onCloseClick(View view) {
        onClick(view);
    }

    public void onClick(View v) {
        // Only the close button's id acts; any other view passed in is ignored.
        if (v.getId() == dji.midware.R.id.close_btn) {
            cancelAll();
            dismiss();
        }
    }

    /**
     * Setting the flag first makes results already posted to the handler find the dialog inactive
     * before finishSaving runs.
     */
    private void cancelAll() {
        // 1. 标记取消
        cancelled = true;

        // 2. 停止所有下载
        MediaManager2.INSTANCE.stopMediaManager();

        // 3. 直接回调 + dismiss
        handler.post(this::finishSaving);
    }

    /**
     * Returns false after a cancel, with no context, or when the Activity is finishing or
     * destroyed. Every step that touches views, toasts or the media store checks it first.
     */
    boolean isContextAlive() {
        if (cancelled)
            return false;
        if (context == null)
            return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing())
                return false;
            if (activity.isDestroyed())
                return false;
        }
        return true;
    }

    /**
     * One listener is made per item and keeps the item and its save directory. Only onSuccess and
     * onError act, and both post their work to the dialog's handler.
     */
    private static class DownloadListener2 implements FileTransferListener {

        private final MediaSaveDialog dialog;
        private final File file;
        private final MediaFileItem item;

        DownloadListener2(MediaSaveDialog dialog, File file, MediaFileItem item) {
            this.dialog = dialog;
            this.file = file;
            this.item = item;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onRateUpdate(long amount, long duration, long speed) {
        }

        @Override
        public void onProgress(long total, long current) {
        }

        @Override
        public void onSuccess(@Nullable String result) {
            dialog.handler.post(() -> saveDownloaded(file, item));
        }

        @Override
        public void onError(@Nullable ErrorInfo error) {
            dialog.handler.post(this::showFailure);
        }

        @Override
        public void onRealtimeDataUpdate(@Nullable byte[] bytes, long l, boolean b) {
        }

        @SuppressLint("SetTextI18n")
        private void showFailure() {
            // A failure still raises the count, so a batch whose last result fails runs the same
            // completion steps as the success path.
            if (!isActive(dialog)) return;

            // Handle failure
            Toast.makeText(toastContext(dialog), resourcesContext(dialog).getResources().getString(R.string.file_download_fail), Toast.LENGTH_LONG).show();
            dialog.savedCount += 1;
            if (dialog.countView != null)
                dialog.countView.setText(dialog.savedCount + " / " + dialog.mediaList.size());

            //check if all files are save
            if (dialog.savedCount == dialog.mediaList.size()) {
                // download finished
                if (dialog.callback != null)
                    dialog.callback.onFinished();

                Context context = successToastContext(dialog);
                Toast.makeText(context, successResourcesContext(dialog).getResources().getString(R.string.save_successful), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        }

        private void saveDownloaded(File file, MediaFileItem item) {
            if (!isActive(dialog)) return;

            // The file field is the save directory, so with directory "/d" and file name "a.jpg"
            // the path becomes "/d/a.jpg".
            String dir = file.getPath();
            String path = dir + File.separator + item.getFileName();
            // Videos go straight to saveVideo and then the downloaded file is deleted. The count
            // is raised here directly, not through saveOne.
            if (isVideoItem(dialog, item)) {
                File afile = new File(path);
                MediaStoreUtils.MediaHelper.saveVideoToGallery((Activity) activityContext(dialog), afile);
                afile.delete();
                dialog.savedCount += 1;
                dialog.handler.post(dialog::updateProgress);
            } else {
                Bitmap bm = BitmapFactory.decodeFile(path);
                if (isWatermarkEnabled(dialog)) {
                    Context context = watermarkContext(dialog);
                    // Watermarking reports back through BitmapCallback, which carries the path and
                    // item so the result is saved under the same path and base name.
                    WatermarkUtil.applyWatermarkAfterLogin(context, getWatermarker(dialog), path, bm, new BitmapCallback(this, path, item));
                } else {
                    saveBitmap(dialog, bm, path, item.getBaseName());
                }
            }
        }
    }

    /**
     * Hands the watermarked bitmap to saveOne through the dialog that the listener holds.
     */
    private static class BitmapCallback implements WatermarkUtil.WatermarkCallback {
        private final DownloadListener2 listener;
        private final String path;
        private final MediaFileItem item;

        BitmapCallback(DownloadListener2 listener, String path, MediaFileItem item) {
            this.listener = listener;
            this.path = path;
            this.item = item;
        }

        @Override
        public void onWatermarked(Bitmap bitmap) {
            MediaSaveDialog.saveBitmap(listener.dialog, bitmap, path, item.getBaseName());
        }
    }

    /**
     * Casts context to Activity, so the dialog must be built with an Activity. The downloaded file
     * is deleted only after saveImage returns, then the count rises and a progress refresh is
     * posted.
     */
    private void saveOne(Bitmap bitmap, String path, String filename) {
        if (!isContextAlive()) return;

        MediaStoreUtils.MediaHelper.saveBitmapToAlbum((Activity) context, bitmap, path, filename);

        File f = new File(path);
        f.delete();

        savedCount += 1;
        handler.post(this::updateProgress);
    }

    /**
     * Only MP4 and MOV count as video.
     */
    private boolean isVideo(MediaFileItem item) {
        return item.getMediaFileType() == RainbowMediaFileType.MP4 || item.getMediaFileType() == RainbowMediaFileType.MOV;
    }

    @SuppressLint("SetTextI18n")
    private void updateProgress() {
        if (!isContextAlive())
            return;

        // countView stays null if the binding was never inflated.
        if(countView != null)
            countView.setText(savedCount + " / " + mediaList.size());

        //check if all files are save
        if (savedCount == mediaList.size()) {
            // download finished
            if (callback != null)
                callback.onFinished();

            Context context = toastContext(this);
            Toast.makeText(context, resourcesContext(this).getResources().getString(R.string.save_successful), Toast.LENGTH_LONG).show();
            this.dismiss();
        }
    }

    /**
     * Used by the close path. It fires the callback whatever the count is.
     */
    private void finishSaving() {
        if (callback != null) {
            callback.onFinished();
        }
        dismiss();
    }

    /**
     * These accessors all return the dialog's context and let the static nested classes reach
     * private state.
     */
    private static Context activityContext(MediaSaveDialog dialog) {
        return dialog.context;
    }

    private static Context toastContext(MediaSaveDialog dialog) {
        return dialog.context;
    }

    private static Context successToastContext(MediaSaveDialog dialog) {
        return dialog.context;
    }

    private static Context watermarkContext(MediaSaveDialog dialog) {
        return dialog.context;
    }

    private static Context resourcesContext(MediaSaveDialog dialog) {
        return dialog.context;
    }

    private static Context successResourcesContext(MediaSaveDialog dialog) {
        return dialog.context;
    }

    private static boolean isWatermarkEnabled(MediaSaveDialog dialog) {
        return dialog.watermarkEnabled;
    }

    /**
     * Every photo in the batch shares one CloudClient per dialog.
     */
    private static CloudClient getWatermarker(MediaSaveDialog dialog) {
        return dialog.watermarker;
    }

    private static boolean isActive(MediaSaveDialog dialog) {
        return dialog.isContextAlive();
    }

    private static boolean isVideoItem(MediaSaveDialog dialog, MediaFileItem item) {
        return dialog.isVideo(item);
    }

    private static void saveBitmap(MediaSaveDialog dialog, Bitmap bitmap, String path, String filename) {
        dialog.saveOne(bitmap, path, filename);
    }


    private CloudClient watermarker = new CloudClient();
}
