// Stand-in for the DJI Mobile SDK 4 class dji.sdk.media.MediaManager: lists, plays and deletes the files of the media folder (a setting).
package dji.sdk.media;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJICameraError;
import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;

/** The aircraft's media are the files of the folder named by the system property {@code rainbow.aircraft.media.dir}. */
public class MediaManager {
    private final FetchMediaTaskScheduler scheduler = new FetchMediaTaskScheduler();
    private final List<FileListStateListener> fileListStateListeners = new ArrayList<>();
    private final List<VideoPlaybackStateListener> playbackListeners = new ArrayList<>();
    private List<MediaFile> sdCardFiles;
    private List<MediaFile> internalFiles;
    private FileListState fileListState = FileListState.RESET;
    private MediaFile playing;
    private MediaFile.VideoPlaybackStatus playbackStatus = MediaFile.VideoPlaybackStatus.STOPPED;
    private float playingPosition;
    private Handler clock;

    public enum FileListState {
        UP_TO_DATE, INCOMPLETE, RESET, DELETING, RENAMING, SYNCING, UNKNOWN
    }

    public interface FileListStateListener {
        void onFileListStateChange(FileListState state);
    }

    public interface VideoPlaybackStateListener {
        void onUpdate(VideoPlaybackState state);
    }

    public static class VideoPlaybackState {
        private final MediaFile playingMediaFile;
        private final MediaFile.VideoPlaybackStatus playbackStatus;
        private final float playingPosition;

        public VideoPlaybackState(MediaFile playingMediaFile, MediaFile.VideoPlaybackStatus playbackStatus, float playingPosition) {
            this.playingMediaFile = playingMediaFile;
            this.playbackStatus = playbackStatus;
            this.playingPosition = playingPosition;
        }

        public MediaFile getPlayingMediaFile() {
            return playingMediaFile;
        }

        public MediaFile.VideoPlaybackStatus getPlaybackStatus() {
            return playbackStatus;
        }

        public float getPlayingPosition() {
            return playingPosition;
        }
    }

    public MediaManager(Camera camera) {
    }

    /** The media folder, or null when the setting is not given (stand-in plumbing, also used by the camera). */
    public static File mediaFolder() {
        String dir = System.getProperty("rainbow.aircraft.media.dir");
        return dir == null || dir.isEmpty() ? null : new File(dir);
    }

    private void setFileListState(FileListState state) {
        fileListState = state;
        List<FileListStateListener> copy = new ArrayList<>(fileListStateListeners);
        CallbackUtils.runOnMain(() -> {
            for (FileListStateListener l : copy) l.onFileListStateChange(state);
        });
    }

    private void setPlayback(MediaFile.VideoPlaybackStatus status) {
        playbackStatus = status;
        VideoPlaybackState state = new VideoPlaybackState(playing, status, playingPosition);
        List<VideoPlaybackStateListener> copy = new ArrayList<>(playbackListeners);
        CallbackUtils.runOnMain(() -> {
            for (VideoPlaybackStateListener l : copy) l.onUpdate(state);
        });
    }

    /** While a video plays its position advances with the clock, reported each second; at its end it stops. */
    private final Runnable playTick = new Runnable() {
        @Override
        public void run() {
            if (playing == null || playbackStatus != MediaFile.VideoPlaybackStatus.PLAYING) return;
            playingPosition = Math.min(playingPosition + 1, playing.getDurationInSeconds());
            if (playingPosition < playing.getDurationInSeconds()) {
                setPlayback(MediaFile.VideoPlaybackStatus.PLAYING);
                clock.postDelayed(this, 1000);
            } else {
                setPlayback(MediaFile.VideoPlaybackStatus.STOPPED);
            }
        }
    };

    private void startClock() {
        if (clock == null || clock.getLooper() != Looper.getMainLooper()) clock = new Handler(Looper.getMainLooper());
        clock.removeCallbacks(playTick);
        clock.postDelayed(playTick, 1000);
    }

    public FetchMediaTaskScheduler getScheduler() {
        return scheduler;
    }

    public void refreshFileListOfStorageLocation(SettingsDefinitions.StorageLocation location, CommonCallbacks.CompletionCallback callback) {
        if (location == null || location == SettingsDefinitions.StorageLocation.UNKNOWN) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        setFileListState(FileListState.SYNCING);
        List<MediaFile> list = new ArrayList<>();
        File dir = mediaFolder();
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
            for (File f : files) list.add(new MediaFile(f, list.size() + 1, location));
        }
        if (location == SettingsDefinitions.StorageLocation.SDCARD) sdCardFiles = list;
        else internalFiles = list;
        setFileListState(FileListState.UP_TO_DATE);
        CallbackUtils.onResult(callback, null);
    }

    public List<MediaFile> getSDCardFileListSnapshot() {
        return sdCardFiles == null ? null : new ArrayList<>(sdCardFiles);
    }

    public List<MediaFile> getInternalStorageFileListSnapshot() {
        return internalFiles == null ? null : new ArrayList<>(internalFiles);
    }

    public void addUpdateFileListStateListener(FileListStateListener listener) {
        if (listener != null && !fileListStateListeners.contains(listener)) fileListStateListeners.add(listener);
    }

    public void removeFileListStateCallback(FileListStateListener listener) {
        fileListStateListeners.remove(listener);
    }

    public void deleteFiles(List<MediaFile> files,
                            CommonCallbacks.CompletionCallbackWithTwoParam<List<MediaFile>, DJICameraError> callback) {
        if (files == null || files.isEmpty()) {
            if (callback != null) CallbackUtils.runOnMain(() -> callback.onFailure(DJIError.COMMON_PARAM_INVALID));
            return;
        }
        setFileListState(FileListState.DELETING);
        List<MediaFile> failed = new ArrayList<>();
        for (MediaFile f : files) {
            File file = f.file();
            if (file == null || !file.delete()) failed.add(f);
            if (sdCardFiles != null) sdCardFiles.remove(f);
            if (internalFiles != null) internalFiles.remove(f);
        }
        setFileListState(FileListState.UP_TO_DATE);
        CallbackUtils.onSuccess(callback, failed, null);
    }

    public boolean isVideoPlaybackSupported() {
        return true;
    }

    public void addMediaUpdatedVideoPlaybackStateListener(VideoPlaybackStateListener listener) {
        if (listener != null) playbackListeners.add(listener);
    }

    public void removeMediaUpdatedVideoPlaybackStateListener(VideoPlaybackStateListener listener) {
        playbackListeners.remove(listener);
    }

    public void playVideoMediaFile(MediaFile file, CommonCallbacks.CompletionCallback callback) {
        if (file == null || !file.isVideo()) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        playing = file;
        playingPosition = 0;
        CallbackUtils.onResult(callback, null);
        setPlayback(MediaFile.VideoPlaybackStatus.PLAYING);
        startClock();
    }

    public void pause(CommonCallbacks.CompletionCallback callback) {
        if (playbackStatus != MediaFile.VideoPlaybackStatus.PLAYING) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        CallbackUtils.onResult(callback, null);
        setPlayback(MediaFile.VideoPlaybackStatus.PAUSED);
    }

    public void resume(CommonCallbacks.CompletionCallback callback) {
        if (playbackStatus != MediaFile.VideoPlaybackStatus.PAUSED) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        CallbackUtils.onResult(callback, null);
        setPlayback(MediaFile.VideoPlaybackStatus.PLAYING);
        startClock();
    }

    public void stop(CommonCallbacks.CompletionCallback callback) {
        CallbackUtils.onResult(callback, null);
        if (playing != null) {
            playingPosition = 0;
            setPlayback(MediaFile.VideoPlaybackStatus.STOPPED);
            playing = null;
        }
    }

    public void moveToPosition(float position, CommonCallbacks.CompletionCallback callback) {
        if (playing == null || position < 0) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        playingPosition = position;
        CallbackUtils.onResult(callback, null);
        setPlayback(playbackStatus);
    }

    public void exitMediaDownloading() {
        scheduler.removeAllTasks();
    }
}
