/*
 * Lists and downloads camera media as RxJava streams, all driven through the shared MediaManager2
 * and CameraController singletons. loadFiles first finds out whether media mode is reachable: free
 * builds use connectMediaMode and other builds use switchToMediaMode. On a new thread it then sets
 * up playback; the camera init result leads to requestFileList. The list result is posted to the
 * main thread, where sortAndEmitFiles pushes the time-filtered items through the stored emitter
 * field. downloadFiles feeds each emitted item, one at a time, into a thumbnail fetch or a full
 * download. The emitter, fileList, fileCount, savePath, the time window and the two retry counters
 * are instance state shared by these paths, so the time window and savePath must be set before
 * loading. reset tears everything down once the last item of a batch finishes or any item fails.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.example.base.dataModel.RainbowStorageLocation;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MediaFileManager {

    public Context context;
    /**
     * Shared retry counter for downloadFile and fetchThumbnail. Each failure raises it until it
     * reaches 10, and it goes back to 0 when that limit is hit or an item completes.
     */
    public int retryCount = 0;
    /**
     * Counts delayed reattempts of loadFilesWithRetry. retryLoadFiles clears it on success or
     * after giving up at 3.
     */
    public int delayRetryCount = 0;
    /**
     * Latest camera file list. queryFileCount replaces it, sortAndEmitFiles sorts it in place, and
     * reset or a disconnected camera clears it.
     */
    public List<MediaFileItem> fileList = new ArrayList<>();
    /**
     * Destination directory for saved thumbnails and downloads, set through setSavePath before
     * downloadFiles runs.
     */
    public String savePath;
    /**
     * Inclusive lower bound on getTimeCreated, applied in filterByTime.
     */
    public long startTime;
    /**
     * Inclusive upper bound on getTimeCreated, applied in filterByTime.
     */
    public long endTime;
    /**
     * Posts work to the main looper. release sets it to null, after which every post site does
     * nothing.
     */
    public Handler mainHandler;
    /**
     * Emitter of the current loadFiles stream. onModeSwitched sets it, and it is set back to null
     * after a non-empty emission or on reset.
     */
    public ObservableEmitter<MediaFileItem> emitter;
    /**
     * Size of the last filtered list. The item whose index equals fileCount - 1 is treated as the
     * end of a batch and triggers reset.
     */
    public int fileCount;

    public MediaFileManager(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Rebuilds the shared instance from AppContext when release has cleared it; otherwise it
     * returns the one InstanceHolder created at class load.
     */
    public static MediaFileManager getInstance() {
        if (InstanceHolder.getInstance() == null) {
            InstanceHolder.setInstance(new MediaFileManager(AppContext.getContext()));
        }
        return InstanceHolder.getInstance();
    }

    public Observable<MediaFileItem> loadFiles(int fileListIndex) {
        // The inner stream answers whether media mode is available. flatMap turns that answer into
        // a file stream that runs on a new thread, and a false answer ends in an error from
        // onModeSwitched.
        return Observable.<Boolean>create(emitter -> this.checkMediaMode(emitter)).flatMap(isInMediaMode -> this.createModeSwitchSource(fileListIndex, isInMediaMode));
    }

    private void checkMediaMode(ObservableEmitter<Boolean> emitter) {
        // Free builds answer asynchronously through ModeListener, unless connectMediaMode emits
        // false at once; other builds emit switchToMediaMode's result immediately.
        if (DroneApp.isFreeVersion()) {
            this.connectMediaMode(emitter);
        } else {
            emitter.onNext(this.switchToMediaMode());
            // The one answer is out: the file stream (flatMap) can end once its files are done.
            emitter.onComplete();
        }
    }

    private ObservableSource<MediaFileItem> createModeSwitchSource(int fileListIndex, Boolean switchedModeSuccessfully)  {
        return Observable.<MediaFileItem>create(emitter -> this.onModeSwitched(switchedModeSuccessfully, fileListIndex, emitter)).subscribeOn(Schedulers.newThread());
    }

    private void onModeSwitched(Boolean success, int fileListIndex, ObservableEmitter<MediaFileItem> emitter) {
        // Only a successful switch stores the emitter, which sortAndEmitFiles later writes into.
        if (success) {
            this.emitter = emitter;
            this.startPlayback(emitter, fileListIndex);
        } else {
            emitter.onError(new Throwable("error"));
        }
    }

    public Observable<String> downloadFiles(int fileListIndex, boolean free) {
        // The storage choice is pushed to MediaManager2 before loading, so listing and downloading
        // use the same medium. concatMap subscribes to each item's download stream only after the
        // previous one completes, so downloads run one at a time.
        MediaManager2.INSTANCE.updateStorageLocation(canUseInternalStorage());
        return this.loadFiles(fileListIndex).concatMap(fileItem -> this.createDownloadSource(free, fileItem)).subscribeOn(Schedulers.newThread());
    }

    private ObservableSource<String> createDownloadSource(boolean free, MediaFileItem fileItem)  {
        return Observable.<String>create(emitter -> this.dispatchDownload(free, fileItem, emitter));
    }

    private void dispatchDownload(boolean free, MediaFileItem fileItem, ObservableEmitter<String> emitter) {
        // free selects saving the preview thumbnail instead of downloading the full file.
        if (free) {
            this.fetchThumbnail(fileItem, emitter);
        } else {
            this.downloadFile(fileItem, emitter);
        }
    }

    public final void downloadFile(final MediaFileItem fileItem, final ObservableEmitter<String> emitter) {
        String destinationPath;
        // Free builds write to savePath/<index>.jpg; for example, savePath "/x" and index 3 give
        // "/x/3.jpg". Other builds pass the directory itself.
        if (DroneApp.isFreeVersion()) {
            destinationPath = this.savePath + File.separator + fileItem.getIndex() + ".jpg";
        } else {
            destinationPath = this.savePath;
        }

        MediaManager2.INSTANCE.downloadFile(destinationPath, fileItem, fileItem.getIndex(), new FileTransferListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String outputPath) {
                if (emitter != null) {
                    // The emitted path is always built from the callback's output path plus
                    // <index>.jpg, whatever the build type.
                    emitter.onNext(outputPath + File.separator + fileItem.getIndex() + ".jpg");
                }

                // Completing the per-item stream lets concatMap start on the next item.
                MediaFileManager.this.onDownloadComplete(fileItem, emitter);
            }

            @Override
            public void onProgress(long downloaded, long total) {
            }

            @Override
            public void onRateUpdate(long total, long current, long rate) {
            }

            @Override
            public void onRealtimeDataUpdate(byte[] data, long position, boolean isLastPack) {
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // The same item is requested again while retryCount is below 10. Starting from 0,
                // that allows the first try plus 10 retries before the error path is taken.
                if (MediaFileManager.this.retryCount < 10) {
                    MediaFileManager.this.retryCount++;
                    MediaFileManager.this.downloadFile(fileItem, emitter);
                } else {
                    MediaFileManager.this.retryCount = 0;
                    MediaFileManager.this.onDownloadError(fileItem, errorInfo, emitter);
                }

            }
        });
    }

    public final void fetchThumbnail(final MediaFileItem fileItem, final ObservableEmitter<String> emitter) {
        // The callback receives null on success, and the bitmap is then read from the item itself.
        MediaManager2.INSTANCE.requestPreview(fileItem, errorInfo -> this.onFetchResult(fileItem, emitter, errorInfo));
    }

    private void onFetchResult(MediaFileItem fileItem, ObservableEmitter<String> emitter, ErrorInfo errorInfo) {
        // On success the preview is saved as JPEG and the returned path is emitted. A null preview
        // emits nothing but still completes the item.
        if (errorInfo == null) {
            Bitmap thumbnail = fileItem.getPreview();
            if (thumbnail != null) {
                String filePath = BitmapUtils2.saveJpeg(thumbnail, this.savePath, fileItem.getIndex());
                if (emitter != null) {
                    emitter.onNext(filePath);
                }
            }

            this.onDownloadComplete(fileItem, emitter);
        } else if (this.retryCount < 10) {
            ++this.retryCount;
            this.fetchThumbnail(fileItem, emitter);
        } else {
            this.retryCount = 0;
            this.onDownloadError(fileItem, errorInfo, emitter);
        }

    }

    public final void onDownloadComplete(MediaFileItem fileItem, ObservableEmitter<String> emitter) {
        this.retryCount = 0;
        // With fileCount 5, the item with index 4 is the last of the batch, so reset runs before
        // this item's stream completes.
        if (Integer.valueOf(fileItem.getIndex()) == this.fileCount - 1) {
            this.reset();
        }

        if (emitter != null) {
            emitter.onComplete();
        }

    }

    public final void onDownloadError(MediaFileItem fileItem, ErrorInfo errorInfo, ObservableEmitter<String> emitter) {
        // The error ends the whole batch, so reset runs whichever item failed, and then the error
        // description goes to the stream and to a toast.
        this.reset();

        if (emitter != null) {
            emitter.onError(new Throwable(errorInfo.getDescription()));
        }

        this.showShortToast(errorInfo.getDescription());
        if (emitter != null) {
            emitter.onNext("");
        }

        if (emitter != null) {
            emitter.onComplete();
        }
    }

    public void reset() {
        MediaManager2 mediaManager = MediaManager2.INSTANCE;
        // Playback is stopped and the camera-mode and completion callbacks replaced before leaving
        // download mode. Pending fetch tasks are then cancelled before they are removed.
        mediaManager.stopPlayback();
        this.setCameraModeListener();
        this.clearCompletionListener();
        mediaManager.exitDownloadMode();
        mediaManager.cancelAllFetchTasks();
        mediaManager.removeAllFetchTasks();

        // Dropping the emitter and list means a later loadFiles starts with no leftover state.
        this.emitter = null;
        this.fileList.clear();
        CameraController cameraController = CameraController.INSTANCE;
        cameraController.isCameraConnected();
    }

    public final void clearStateListener() {
        // Requests camera media init with a callback that ignores the result.
        MediaManager2.INSTANCE.requestCameraMediaInit(new ResultCallback3() {
            @Override
            public void onResult(@Nullable ErrorInfo errorInfo) {
            }
        });
    }

    public final void clearCompletionListener() {
        // Asks MediaManager2 to clear its callback, ignoring the result.
        MediaManager2.INSTANCE.clearCallback(new ResultCallback3() {
            @Override
            public void onResult(@Nullable ErrorInfo errorInfo) {
            }
        });
    }

    public final void setCameraModeListener() {
        // The registered callback only shows a toast when setting the camera mode fails.
        MediaManager2.INSTANCE.clearCallback(errorInfo -> this.onCameraModeResult(errorInfo));
    }

    private void onCameraModeResult(ErrorInfo errorInfo) {
        if (errorInfo != null) {
            this.showShortToast(this.context.getString(R.string.set_camera_mode_failed) + errorInfo.getDescription());
        }
    }

    public final List<MediaFileItem> filterByTime(List<MediaFileItem> fileList, long startTime, long endTime) {
        List<MediaFileItem> filteredList = new LinkedList<>();

        for (MediaFileItem fileItem : fileList) {
            // Both bounds are inclusive: with start 100 and end 200, items created at 100 and 200
            // are kept and 201 is dropped. The input order is preserved.
            if (fileItem.getTimeCreated() >= startTime && fileItem.getTimeCreated() <= endTime) {
                filteredList.add(fileItem);
            }
        }

        return filteredList;
    }

    public final void requestFileList(ObservableEmitter<MediaFileItem> emitter, int fileListIndex) {
        CameraController cameraController = CameraController.INSTANCE;
        // When the camera is disconnected nothing happens and the emitter is never signalled.
        if (cameraController.isCameraConnected()) {
            MediaManager2 mediaManager = MediaManager2.INSTANCE;
            // A busy list manager fails the stream at once. Otherwise the storage location is set
            // and the list refreshed, and the result goes to postListResult.
            if (mediaManager.isFileListBusy()) {
                this.showShortToast(this.context.getString(R.string.media_manager_is_busy));
                emitter.onError(new Throwable(this.context.getString(R.string.media_manager_is_busy)));
            } else {
                RainbowStorageLocation storageLocation = this.isUsingInternalStorage() ? RainbowStorageLocation.INTERNAL_STORAGE : RainbowStorageLocation.SDCARD;
                this.showLoadingHint();
                mediaManager.setStorageLocationAndRefresh(storageLocation, errorInfo -> this.onTaskResumed(emitter, errorInfo));
            }
        }
    }

    private void onTaskResumed(ObservableEmitter<MediaFileItem> emitter, ErrorInfo errorInfo) {
        this.postListResult(emitter, errorInfo);
    }

    public final boolean canUseInternalStorage() {
        CameraController cameraController = CameraController.INSTANCE;
        // Internal storage needs both camera support and a live connection; otherwise the SD card
        // is used.
        return cameraController.isInternalStorageSupported() && ConnectionMonitor.getInstance().isConnected();
    }

    public int getFileCount() {
        return this.fileCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void connectMediaMode(ObservableEmitter<Boolean> emitter) {
        CameraController cameraController = CameraController.INSTANCE;
        // Every case except the supported one ends in emitting false straight away: a disconnected
        // camera, a null camera, or a camera without media download mode.
        if (!cameraController.isCameraConnected()) {
            this.showShortToast(this.context.getString(R.string.product_disconnected));
            this.fileList.clear();
        } else if (!cameraController.isCameraNull() && cameraController.isMediaDownloadModeSupported()) {
            // The earlier mode, state and file-list callbacks are dropped first, so only the new
            // ModeListener gets the result.
            this.clearModeListener();
            this.clearStateListener();
            MediaManager2 mediaManager = MediaManager2.INSTANCE;
            mediaManager.removeFileListCallbacks();
            mediaManager.addFileListStateListener(this.isUsingInternalStorage(), -1, 100, new ModeListener(this, emitter));
            // Returns without emitting; ModeListener emits true or false later.
            return;
        } else if (!cameraController.isCameraNull() && !cameraController.isMediaDownloadModeSupported()) {
            this.showShortToast(this.context.getString(R.string.media_download_mode_not_supported));
        }
        emitter.onNext(false);
    }

    public final void clearModeListener() {
        MediaManager2.INSTANCE.completeCallback(new ResultCallback3() {
            @Override
            public void onResult(@Nullable ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * Returns synchronously: true only when a listener was registered and a media manager is
     * present. The listener's later success only reloads fileList on the main thread and never
     * touches the stream.
     */
    public boolean switchToMediaMode() {
        CameraController cameraController = CameraController.INSTANCE;
        if (!cameraController.isCameraConnected()) {
            this.showShortToast(this.context.getString(R.string.product_disconnected));
            this.fileList.clear();
        } else {
            if (!cameraController.isCameraNull() && cameraController.isMediaDownloadModeSupported()) {
                MediaManager2 mediaManager = MediaManager2.INSTANCE;

                mediaManager.addFileListStateListener(this.isUsingInternalStorage(), -1, -1, new ResultCallback4<Boolean>() {
                    @Override
                    public void onSuccess(final Boolean result) {
                        if (MediaFileManager.this.mainHandler != null) {
                            MediaFileManager.this.mainHandler.post(() -> this.handleResult(result));
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }

                    private void handleResult(Boolean result) {
                        if (result) {
                            MediaFileManager.this.queryFileCount("listener");
                        }
                    }
                });
                return !mediaManager.isMediaManagerMissing();
            }

            if (!cameraController.isCameraNull() && !cameraController.isMediaDownloadModeSupported()) {
                this.showShortToast(this.context.getString(R.string.media_download_mode_not_supported));
            }
        }
        return false;
    }

    public final boolean isUsingInternalStorage() {
        // Evaluated again on every call, so the result follows the current connection state.
        return this.canUseInternalStorage();
    }

    /**
     * Runs on the main thread. On success it reloads fileList and emits only if a loadFiles
     * emitter is still stored. On failure it shows the description as a toast and errors the
     * emitter it was given.
     */
    public final void postListResult(final ObservableEmitter<MediaFileItem> emitter, final ErrorInfo errorInfo) {
        if (this.mainHandler != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorInfo == null) {
                        MediaFileManager.this.queryFileCount("direct");
                        if (MediaFileManager.this.emitter != null) {
                            MediaFileManager.this.sortAndEmitFiles(true);
                        }
                    } else {
                        MediaFileManager.this
                                .showShortToast(MediaFileManager.this.context.getString(R.string.get_file_list_failed) + errorInfo.getDescription());
                        emitter.onError(new Throwable(MediaFileManager.this.context.getString(R.string.get_file_list_failed)));
                    }
                }
            });
        }
    }

    /**
     * Replaces fileList with the manager's list for the current storage and returns its size. The
     * string argument is not read.
     */
    public final int queryFileCount(String LOG_TAG) {
        if (!this.isUsingInternalStorage()) {
            this.fileList = MediaManager2.INSTANCE.getSdCardFileList();
        } else {
            this.fileList = MediaManager2.INSTANCE.getInternalFileList();
        }

        return this.fileList.size();
    }

    /**
     * Clears callbacks and pending posts and drops the shared instance, so the next getInstance
     * builds a fresh manager.
     */
    public void release() {
        MediaManager2.INSTANCE.removeFileListCallbacks();
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
        }

        this.mainHandler = null;
        InstanceHolder.setInstance(null);
    }

    public final void showLoadingHint() {
        // The hint shows only when it is enabled and no file list has been loaded yet.
        if (DroneApp.isLoadingHintEnabled() && !MediaManager2.INSTANCE.getFileListState()) {
            this.showLongToast(this.context.getString(R.string.first_time_loading_message));
        }
    }

    // Toasts are shown on the main thread; other threads post through the handler.
    public final void showLongToast(String message) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            if (this.mainHandler != null) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MediaFileManager.this.context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            Toast.makeText(this.context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the same thread rule as showLongToast, with a short duration.
     */
    public final void showShortToast(String message) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            if (this.mainHandler != null) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MediaFileManager.this.context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(this.context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public final void loadFilesWithRetry(final ObservableEmitter<MediaFileItem> emitter, final int fileListIndex) {
        CameraController cameraController = CameraController.INSTANCE;
        // A disconnected camera ends here without signalling the emitter.
        if (cameraController.isCameraConnected()) {
            // Cameras that support flat camera mode register a camera callback; others request
            // media init. Either result goes to retryLoadFiles.
            if (cameraController.isFlatCameraModeSupported()) {
                MediaManager2.INSTANCE.clearCallback(new ResultCallback3() {
                    @Override
                    public void onResult(ErrorInfo errorInfo) {
                        MediaFileManager.this.retryLoadFiles(emitter, errorInfo, fileListIndex);
                    }
                });
            } else {
                MediaManager2.INSTANCE.requestCameraMediaInit(new ResultCallback3() {
                    @Override
                    public void onResult(ErrorInfo errorInfo) {
                        MediaFileManager.this.retryLoadFiles(emitter, errorInfo, fileListIndex);
                    }
                });
            }

        }
    }

    public final void retryLoadFiles(ObservableEmitter<MediaFileItem> emitter, ErrorInfo errorInfo, int fileListIndex) {
        if (errorInfo == null) {
            this.requestFileList(emitter, fileListIndex);
            this.delayRetryCount = 0;
        } else if (this.delayRetryCount < 3) {
            if (this.mainHandler != null) {
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaFileManager.this.delayRetryCount++;
                        MediaFileManager.this.loadFilesWithRetry(emitter, fileListIndex);
                    }
                }, 500L);
            }
        } else {
            this.delayRetryCount = 0;
            emitter.onError(new Throwable(errorInfo.getDescription()));
        }

    }

    public final void startPlayback(ObservableEmitter<MediaFileItem> emitter, int fileListIndex) {
        CameraController cameraController = CameraController.INSTANCE;
        if (cameraController.isCameraConnected()) {
            MediaManager2 mediaManager = MediaManager2.INSTANCE;
            // Scheduler resume and media init are requested together, and the init result drives
            // retryPlayback.
            mediaManager.resumeScheduler(errorInfo -> this.onTaskResumeResult(emitter, errorInfo));
            mediaManager.requestCameraMediaInit(errorInfo -> this.onPlayResult(emitter, fileListIndex, errorInfo));
            // This check runs right after both requests are issued, so an unsupported device can
            // error the stream before either callback arrives.
            if (!mediaManager.isVideoPlaybackSupported()) {
                this.showShortToast(this.context.getString(R.string.not_support_video_playback));
                emitter.onError(new Throwable(this.context.getString(R.string.not_support_video_playback)));
            }

        }
    }

    private void onTaskResumeResult(ObservableEmitter<MediaFileItem> emitter, ErrorInfo errorInfo) {
        if (errorInfo != null) {
            this.showShortToast("taskScheduler resume failed: " + errorInfo.getDescription());
            emitter.onError(new Throwable(errorInfo.getDescription()));
        }

    }

    /**
     * Success moves on to requestFileList. A failure hands over to loadFilesWithRetry after 500
     * ms, and from then on retryLoadFiles applies its three-try limit.
     */
    public final void retryPlayback(ObservableEmitter<MediaFileItem> emitter, ErrorInfo errorInfo, int fileListIndex) {
        if (errorInfo == null) {
            this.requestFileList(emitter, fileListIndex);
        } else if (this.mainHandler != null) {
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MediaFileManager.this.delayRetryCount++;
                    MediaFileManager.this.loadFilesWithRetry(emitter, fileListIndex);
                }
            }, 500L);
        }

    }

    private void onPlayResult(ObservableEmitter<MediaFileItem> emitter, int fileListIndex, ErrorInfo errorInfo) {
        this.retryPlayback(emitter, errorInfo, fileListIndex);
    }

    // Emits the files created between startTime and endTime, oldest first, renumbered from 0.
    public final boolean sortAndEmitFiles(final boolean helperNull) {
        // Sorts fileList itself in ascending creation time, with equal times comparing as 0.
        Collections.sort(this.fileList, new Comparator<MediaFileItem>() {
            @Override
            public int compare(MediaFileItem lhs, MediaFileItem rhs) {
                if (lhs.getTimeCreated() < rhs.getTimeCreated()) {
                    return -1;
                } else {
                    return lhs.getTimeCreated() > rhs.getTimeCreated() ? 1 : 0;
                }
            }
        });
        List<MediaFileItem> filteredFileList = this.filterByTime(this.fileList, this.startTime, this.endTime);
        int index = 0;
        if (filteredFileList.size() == 0) {
            // With helperNull true, an empty result errors the stream; otherwise the method just
            // returns false.
            if (helperNull) {
                this.emitter.onError(new Throwable("Not found file"));
            }

            return false;
        }
        this.fileCount = filteredFileList.size();
        if (filteredFileList.size() > 0) {
            filteredFileList = filteredFileList.subList(0, filteredFileList.size());
        }
        for (MediaFileItem fileItem : filteredFileList) {
            // Each item is wrapped with its position as the new index. For example, three items
            // get 0, 1 and 2, and fileCount is 3.
            this.emitter.onNext(new MediaFileItem(String.valueOf(index), fileItem));
            index++;
        }
        if (filteredFileList.size() > 0) {
            // All files are out: the stream ends, so its downloads (concatMap, toList) can finish.
            this.emitter.onComplete();
            // Without an emitter, later list refreshes reach postListResult but emit nothing.
            this.emitter = null;
        }
        return true;
    }

    /**
     * Holds the shared instance, created from AppContext when the class loads. release stores null
     * here so that getInstance builds a new one.
     */
    public static class InstanceHolder {
        public static MediaFileManager instance = new MediaFileManager(AppContext.getContext());

        public static MediaFileManager getInstance() {
            return instance;
        }

        public static void setInstance(MediaFileManager mediaFileManager) {
            instance = mediaFileManager;
        }
    }
}
