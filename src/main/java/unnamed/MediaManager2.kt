/*
 * Wraps the camera's media manager, which is looked up through CameraController on every access,
 * so most calls do nothing when no camera is present. File-list refreshes are coalesced. Callers
 * that ask to wait are queued in pendingRefreshCallbacks, and refreshInProgress lets only one SDK
 * refresh run at a time. That refresh's result then goes to every queued caller and the queue is
 * emptied. File-list state listeners are tracked so they can be unregistered together. Preview,
 * thumbnail, download, delete and playback requests pass SDK errors, converted by
 * DjiErrorConverter, to the caller's callbacks, and resetAll tears all of this down in one pass.
 */
package unnamed

import android.content.Context
import android.view.SurfaceHolder
import com.example.base.dataModel.RainbowStorageLocation
import com.example.sdk.mediaManager.RainbowVideoPlayState
import dji.common.camera.SettingsDefinitions
import dji.common.error.DJICameraError
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.midware.usb.P3.UsbAccessoryService
import dji.sdk.camera.VideoFeeder
import dji.sdk.codec.DJICodecManager
import dji.sdk.media.DownloadListener
import dji.sdk.media.FetchMediaTask
import dji.sdk.media.FetchMediaTaskContent
import dji.sdk.media.FetchMediaTaskScheduler
import dji.sdk.media.MediaFile
import dji.sdk.media.MediaManager
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.internal.Ref

object MediaManager2 {
    /**
     * Listeners added through addFileListStateListener, kept so removeFileListCallbacks can
     * unregister each one from the SDK; a concurrent queue allows iteration while others are
     * added.
     */
    private val fileListStateListeners = ConcurrentLinkedQueue<MediaManager.FileListStateListener>()
    /**
     * Callers waiting on the current refresh, guarded by synchronizing on the list itself and
     * emptied each time a refresh result is delivered.
     */
    private val pendingRefreshCallbacks = ArrayList<ResultCallback4<Boolean>>()
    /**
     * Location handed to every SDK refresh; it starts as internal storage.
     */
    private var storageLocation = SettingsDefinitions.StorageLocation.INTERNAL_STORAGE
    /**
     * Last state reported to any file-list listener, read by isFileListBusy.
     */
    private var fileListState = MediaManager.FileListState.UNKNOWN
    /**
     * Set when an SDK refresh starts and cleared when its result arrives; while set,
     * refreshFileList only queues callbacks.
     */
    @Volatile
    private var refreshInProgress = false
    private var videoDataListener: VideoFeeder.VideoDataListener? = null
    private var playbackStateListener: MediaManager.VideoPlaybackStateListener? = null
    private var playbackFlag = false
    /**
     * Set by the first refresh result, success or failure, and never cleared here;
     * getFileListState reports it.
     */
    private var fileListLoaded = false

    /**
     * refreshInProgress is cleared before waiters are notified, so a refreshFileList call made
     * from inside one of their callbacks starts a new refresh.
     */
    private fun onRefreshFileListResult(djiError: DJIError?) {
        synchronized(pendingRefreshCallbacks) {
            refreshInProgress = false
        }
        if (djiError == null) {
            notifyRefreshCompleted(true, null)
        } else {
            notifyRefreshCompleted(false, DjiErrorConverter.toRainbowError(djiError))
        }
        fileListLoaded = true
    }

    /**
     * The list is copied and cleared under the lock, then the callbacks run outside it, so a
     * waiter added while results are being delivered is kept for the next refresh instead of
     * receiving this one.
     */
    private fun notifyRefreshCompleted(success: Boolean, errorInfo: ErrorInfo?) {
        val callbacks = synchronized(pendingRefreshCallbacks) {
            val copy = ArrayList(pendingRefreshCallbacks)
            pendingRefreshCallbacks.clear()
            copy
        }
        for (callback in callbacks) {
            // On failure every waiter receives the same ErrorInfo instance.
            if (success) {
                callback.onSuccess(true)
            } else {
                callback.onError(errorInfo)
            }
        }
    }

    private fun onPlaybackStateUpdate(state: MediaManager.VideoPlaybackState?) {
    }

    private fun onStopResult(error: DJIError?) {
    }

    /**
     * A null SDK error becomes a null result, which callers read as success.
     */
    private fun onPauseResult(callback: ResultCallback3?, error: DJIError?) {
        callback?.onResult(error?.let { DjiErrorConverter.toRainbowError(it) })
    }

    /**
     * Same mapping as onPauseResult: no error gives a null result.
     */
    private fun onResumePlaybackResult(callback: ResultCallback3?, error: DJIError?) {
        callback?.onResult(error?.let { DjiErrorConverter.toRainbowError(it) })
    }

    private fun onMoveToPositionResult(callback: ResultCallback3?, error: DJIError?) {
        if (error == null) {
            callback?.onResult(null)
            return
        }
        callback?.onResult(DjiErrorConverter.toRainbowError(error))
    }

    /**
     * Whatever the SDK passes, including a null error, goes through DjiErrorConverter.
     */
    private fun onSchedulerResumeResult(callback: ResultCallback3?, error: DJIError?) {
        callback?.onResult(DjiErrorConverter.toRainbowError(error))
    }

    /**
     * Only failures reach the callback; a successful start produces no callback from here.
     */
    private fun onPlayVideoResult(callback: ResultCallback3?, error: DJIError?) {
        if (error != null) {
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    /**
     * The listener must be able to find itself, so addFileListStateListener creates it first and
     * fills listenerHolder afterwards; a state arriving before that only updates fileListState.
     */
    private fun onFileListStateChanged(
        listenerHolder: Ref.ObjectRef<MediaManager.FileListStateListener?>,
        callback: ResultCallback4<Boolean>?,
        deleteMode: Boolean,
        state: MediaManager.FileListState,
    ) {
        // Recorded for every notification, even from listeners that are no longer tracked.
        fileListState = state
        val listener = listenerHolder.element ?: return
        // After removeFileListCallbacks has cleared the queue, late notifications from a removed
        // listener are ignored.
        if (fileListStateListeners.contains(listener)) {
            // Only UP_TO_DATE gives true; for example SYNCING calls onSuccess(false) and the
            // listener stays registered.
            callback?.onSuccess(state == MediaManager.FileListState.UP_TO_DATE)
            // When deleteMode is set, the first notification is enough; the removal drops every
            // tracked listener, not only this one.
            if (state == MediaManager.FileListState.UP_TO_DATE || deleteMode) {
                removeFileListCallbacks()
            }
        }
    }

    /**
     * Items with no media file are dropped, so three items with one null yield two files.
     */
    private fun toMediaFiles(mediaFiles: List<MediaFileItem>): List<MediaFile> {
        val list = ArrayList<MediaFile>()
        for (item in mediaFiles) {
            val file = item.mediaFile
            if (file != null) {
                list.add(file)
            }
        }
        return list
    }

    /**
     * A null snapshot gives an empty list; otherwise each SDK file is wrapped one-to-one, in
     * order.
     */
    private fun toMediaFileWrappers(mediaFiles: List<MediaFile>?): List<MediaFileItem> {
        if (mediaFiles == null) {
            return ArrayList()
        }
        val list = ArrayList<MediaFileItem>()
        for (file in mediaFiles) {
            list.add(MediaFileItem(file))
        }
        return list
    }

    /**
     * Used by setStorageLocationAndRefresh to put the earlier location back.
     */
    private fun setStorageLocation(location: SettingsDefinitions.StorageLocation) {
        storageLocation = location
    }

    /**
     * Enters playback through CameraController and forwards its error, or null, to the caller;
     * resetAll passes null, so the result is discarded there.
     */
    fun requestCameraMediaInit(callback: ResultCallback3?) {
        CameraController.enterPlayback(object : ResultCallback3 {
            override fun onResult(error: ErrorInfo?) {
                callback?.onResult(error)
            }
        })
    }

    /**
     * Drops every queued fetch task; behaves the same as removeAllFetchTasks.
     */
    fun cancelAllFetchTasks() {
        mediaManager?.scheduler?.removeAllTasks()
    }

    fun removePlaybackStateListener() {
        playbackStateListener?.let { mediaManager?.removeMediaUpdatedVideoPlaybackStateListener(it) }
        playbackStateListener = null
    }

    /**
     * Unregisters every tracked listener from the SDK and then empties the queue; without a media
     * manager the queue is left as it is.
     */
    fun removeFileListCallbacks() {
        val manager = mediaManager
        if (manager != null) {
            val iterator = fileListStateListeners.iterator()
            while (iterator.hasNext()) {
                manager.removeFileListStateCallback(iterator.next())
            }
            fileListStateListeners.clear()
        }
    }

    fun exitDownloadMode() {
        mediaManager?.exitMediaDownloading()
        fileListLoaded = false
    }

    fun removeAllFetchTasks() {
        mediaManager?.scheduler?.removeAllTasks()
    }

    fun stopMediaManager() {
        mediaManager?.stop { error ->
            onStopResult(
                error
            )
        }
    }

    /**
     * Stores the wrapper; it reaches a feed through reattachVideoDataListener, and each call
     * detaches the previous wrapper from the primary feed and replaces it.
     */
    fun setVideoDataListener(callback: ByteDataListener) {
        videoDataListener?.let { VideoFeeder.getInstance().primaryVideoFeed?.removeVideoDataListener(it) }
        videoDataListener = object : VideoFeeder.VideoDataListener {
            override fun onReceive(videoBuffer: ByteArray?, size: Int) {
                callback?.onReceive(videoBuffer, size)
            }
        }
    }

    /**
     * Adds the stored listener only when one exists, the primary feed exists and the feed does not
     * already hold it, so repeated calls never register it twice.
     */
    fun reattachVideoDataListener() {
        val listener = videoDataListener
        if (listener != null && VideoFeeder.getInstance()
                .primaryVideoFeed != null && !VideoFeeder.getInstance().primaryVideoFeed.listeners.contains(
                listener
            )
        ) {
            VideoFeeder.getInstance().primaryVideoFeed?.addVideoDataListener(listener)
        }
    }

    /**
     * Clears the refresh flag, requests playback with the result ignored, removes listeners,
     * leaves downloading, drops fetch tasks and stops the manager, in that order.
     */
    fun resetAll() {
        refreshInProgress = false
        requestCameraMediaInit(null)
        clearCallback(null)
        removePlaybackStateListener()
        removeFileListCallbacks()
        exitDownloadMode()
        removeAllFetchTasks()
        stopMediaManager()
    }

    fun stopPlayback() {
        mediaManager?.stop(null)
    }

    fun stopVideo() {
        mediaManager?.stop(null)
    }

    /**
     * No playback state is tracked here, so the answer is always UNKNOWN.
     */
    fun getPlayState() = RainbowVideoPlayState.UNKNOWN

    fun pausePlayback(callback: ResultCallback3) {
        mediaManager?.pause { error ->
            onPauseResult(
                callback,
                error
            )
        }
    }

    fun setPlaybackFlag(flag: Boolean) {
        playbackFlag = flag
    }

    /**
     * The index goes to the SDK unchanged; no error gives a null result.
     */
    fun moveToPosition(index: Int, callback: ResultCallback3) {
        mediaManager?.moveToPosition(index.toFloat()) { error ->
            onMoveToPositionResult(
                callback,
                error
            )
        }
    }

    /**
     * If EnumConverter returns null, the refresh uses whichever location is already set. If a
     * refresh is already running, the callback is answered by that refresh, which read
     * storageLocation when it started.
     */
    fun setStorageLocationAndRefresh(
        storageLocation: RainbowStorageLocation,
        callback: ResultCallback3?,
    ) {
        val previousLocation = this.storageLocation
        ModelMapper.getSdkEnum(storageLocation)?.let {
            this.storageLocation = it
        }
        // The previous location is restored once the refresh has finished
        refreshFileList(-1, 100, true, object : ResultCallback4<Boolean> {
            override fun onError(error: ErrorInfo?) {
                setStorageLocation(previousLocation)
                callback?.onResult(error)
            }

            override fun onSuccess(result: Boolean) {
                setStorageLocation(previousLocation)
                callback?.onResult(null)
            }


        })
    }

    /**
     * Does nothing without a camera; otherwise chooses internal storage or the SD card for later
     * refreshes.
     */
    fun updateStorageLocation(preferInternal: Boolean) {
        CameraController.getCamera() ?: return
        storageLocation = if (preferInternal) {
            SettingsDefinitions.StorageLocation.INTERNAL_STORAGE
        } else {
            SettingsDefinitions.StorageLocation.SDCARD
        }
    }

    /**
     * The scheduler is resumed so tasks run, and moveTaskToNext puts this preview fetch at the
     * head of the queue ahead of already-queued tasks.
     */
    fun requestPreview(mediaFile: MediaFileItem, callback: ResultCallback3?) {
        mediaManager?.scheduler?.resume(null)
        mediaManager?.scheduler?.moveTaskToNext(
            FetchMediaTask(
                mediaFile.mediaFile,
                FetchMediaTaskContent.PREVIEW,
                object : FetchMediaTask.Callback {
                    override fun onUpdate(
                        mediaFile: MediaFile?,
                        content: FetchMediaTaskContent?,
                        error: DJIError?,
                    ) {
                        callback?.onResult(
                            DjiErrorConverter.toRainbowError(
                                error
                            )
                        )
                    }
                })
        )
    }

    /**
     * The index is echoed back so the caller knows which thumbnail finished;
     * requestThumbnail(item, 5, cb) reports onSuccess(5) or an error.
     */
    fun requestThumbnail(mediaFile: MediaFileItem, index: Int, callback: ResultCallback4<Int>) {
        mediaManager?.scheduler?.resume(null)
        mediaManager?.scheduler?.moveTaskToNext(
            FetchMediaTask(
                mediaFile.mediaFile,
                FetchMediaTaskContent.THUMBNAIL,
                FetchMediaTask.Callback { fetchMediaTask, content, error ->
                    if (error == null) {
                        callback?.onSuccess(index)
                    } else {
                        callback?.onError(DjiErrorConverter.toRainbowError(error))
                    }
                })
        )
    }

    /**
     * Nothing happens when the wrapper holds no media file; otherwise every SDK download event is
     * forwarded one-to-one to the listener.
     */
    fun downloadFile(
        path: String,
        mediaFile: MediaFileItem,
        mediaFileName: String,
        callback: FileTransferListener?,
    ) {
        mediaFile.mediaFile?.fetchFileData(
            File(path),
            mediaFileName,
            object : DownloadListener<String?> {
                override fun onFailure(error: DJIError?) {
                    callback?.onError(DjiErrorConverter.toRainbowError(error))
                }

                override fun onStart() {
                    callback?.onStart()
                }

                override fun onSuccess(filePath: String?) {
                    callback?.onSuccess(filePath)
                }

                override fun onProgress(total: Long, current: Long) {
                    callback?.onProgress(total, current)
                }

                override fun onRateUpdate(len: Long, offset: Long, totalLength: Long) {
                    callback?.onRateUpdate(len, offset, totalLength)
                }

                override fun onRealtimeDataUpdate(bytes: ByteArray?, current: Long, isEnd: Boolean) {
                    callback?.onRealtimeDataUpdate(bytes, current, isEnd)
                }

            })
    }


    /**
     * Reports success at once and does no other work; resetAll calls it with null.
     */
    fun clearCallback(callback: ResultCallback3?) {
        callback?.onResult(null)
    }

    fun completeCallback(callback: ResultCallback3?) {
        callback?.onResult(null)
    }

    /**
     * Items without a media file are left out before deletion; any SDK success becomes a null
     * result and the list it passes is not read.
     */
    fun deleteFiles(
        mediaFileList: List<MediaFileItem>,
        callback: ResultCallback3,
    ) {
        val mediaFiles = toMediaFiles(mediaFileList)
        val media = mediaManager
        media?.deleteFiles(mediaFiles,
            object :
                CommonCallbacks.CompletionCallbackWithTwoParam<List<MediaFile?>?, DJICameraError?> {
                override fun onSuccess(
                    errors: List<MediaFile?>?,
                    error: DJICameraError?,
                ) {
                    callback?.onResult(null)
                }

                override fun onFailure(error: DJIError?) {
                    callback?.onResult(DjiErrorConverter.toRainbowError(error))
                }

            })
    }

    /**
     * Resumes only a SUSPENDED scheduler; with no scheduler it answers null at once, and in any
     * other scheduler state the callback is not invoked.
     */
    fun resumeScheduler(callback: ResultCallback3?) {
        val scheduler = mediaManager?.scheduler
        if (scheduler != null) {
            if (scheduler.state == FetchMediaTaskScheduler.FetchMediaTaskSchedulerState.SUSPENDED) {
                scheduler.resume { error -> onSchedulerResumeResult(callback, error) }
            }
        } else {
            callback?.onResult(null)
        }
    }

    /**
     * Counterpart of requestCameraMediaInit: leaves playback and forwards the error, or null.
     */
    fun requestCameraMediaExit(callback: ResultCallback3?) {
        CameraController.exitPlayback(object : ResultCallback3 {
            override fun onResult(error: ErrorInfo?) {
                callback?.onResult(error)
            }
        })
    }

    /**
     * A wrapper without a media file returns silently, with no callback.
     */
    fun playVideoFile(mMediaFile: MediaFileItem, callback: ResultCallback3) {
        val file = mMediaFile.mediaFile ?: return
        mediaManager?.playVideoMediaFile(file) { error -> onPlayVideoResult(callback, error) }
    }

    fun resumePlayback(callback: ResultCallback3) {
        mediaManager?.resume { error: DJIError? -> onResumePlaybackResult(callback, error) }
    }

    /**
     * Tells whether any refresh has completed, not the SDK's file-list state.
     */
    fun getFileListState(): Boolean {
        return fileListLoaded
    }

    /**
     * True only while syncing or deleting; UNKNOWN, the value before any listener fires, counts as
     * not busy.
     */
    fun isFileListBusy(): Boolean {
        return fileListState == MediaManager.FileListState.SYNCING || fileListState == MediaManager.FileListState.DELETING
    }

    fun isMediaManagerMissing(): Boolean {
        return mediaManager == null
    }

    fun getInternalFileList(): List<MediaFileItem> {
        return toMediaFileWrappers(mediaManager?.internalStorageFileListSnapshot)
    }

    fun getSdCardFileList(): List<MediaFileItem> {
        return toMediaFileWrappers(mediaManager?.getSDCardFileListSnapshot())
    }

    fun isVideoPlaybackSupported(): Boolean {
        return mediaManager?.isVideoPlaybackSupported ?: false
    }

    /**
     * startIndex and count are not used. With waitForReady false the callback is never called.
     * With a null manager every queued waiter, including this one, gets the error, and
     * refreshInProgress stays false so the next call tries again.
     */
    fun refreshFileList(
        startIndex: Int,
        count: Int,
        waitForReady: Boolean,
        callback: ResultCallback4<Boolean>,
    ) {
        val manager = synchronized(pendingRefreshCallbacks) {
            if (waitForReady) {
                pendingRefreshCallbacks.add(callback)
            }
            if (refreshInProgress) {
                return
            }
            mediaManager?.also { refreshInProgress = true }
        }
        if (manager == null) {
            notifyRefreshCompleted(false, ErrorInfo("", "MediaManager is null"))
            return
        }
        manager.refreshFileListOfStorageLocation(storageLocation) { error ->
            onRefreshFileListResult(
                error
            )
        }
    }

    /**
     * preview and maxDownload are not used. The listener is tracked locally and registered with
     * the SDK, and the callback fires on each state change until removeFileListCallbacks runs.
     */
    fun addFileListStateListener(
        waitForReady: Boolean,
        preview: Int,
        maxDownload: Int,
        callback: ResultCallback4<Boolean>?,
    ) {
        val listenerHolder = Ref.ObjectRef<MediaManager.FileListStateListener?>()
        val listener = MediaManager.FileListStateListener { state ->
            onFileListStateChanged(
                listenerHolder,
                callback,
                waitForReady,
                state
            )
        }
        listenerHolder.element = listener
        fileListStateListeners.add(listener)
        mediaManager?.addUpdateFileListStateListener(listenerHolder.element)
    }

    /**
     * Each SDK playback state is wrapped in a PlaybackStateEvent for the callback.
     */
    fun addPlaybackStateListener(callBack: PlaybackStateCallback) {
        val listener = MediaManager.VideoPlaybackStateListener { state ->
            if (callBack != null) {
                callBack.onPlaybackStateUpdate(PlaybackStateEvent(state!!))
            }
        }
        playbackStateListener = listener
        mediaManager?.addMediaUpdatedVideoPlaybackStateListener(listener)
    }

    /**
     * Builds a new codec manager that renders the camera stream source to the surface at the given
     * size, and wraps it.
     */
    fun createCodecManager(
        context: Context,
        surfaceHolder: SurfaceHolder,
        width: Int,
        height: Int,
    ): CodecWrapper {
        return CodecWrapper(
            DJICodecManager(
                context,
                surfaceHolder,
                width,
                height,
                UsbAccessoryService.VideoStreamSource.Camera
            )
        )
    }


    /**
     * Looked up on every access, so it follows the current camera and is null when none is
     * connected.
     */
    val mediaManager: MediaManager?
        get() = CameraController.getCamera()?.mediaManager
}
