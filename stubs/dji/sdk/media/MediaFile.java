// Stand-in for the DJI Mobile SDK 4 class dji.sdk.media.MediaFile: one file of the media folder on the stand-in aircraft.
package dji.sdk.media;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.mov.QuickTimeDirectory;
import com.drew.metadata.mp4.Mp4Directory;

public class MediaFile implements Serializable {
    protected String fileName;
    protected long fileSize;
    protected float durationInSeconds;
    protected int index;
    protected long timeCreated;
    private String path;
    private MediaType mediaType = MediaType.UNKNOWN;
    private SettingsDefinitions.StorageLocation storageLocation = SettingsDefinitions.StorageLocation.SDCARD;
    private transient Bitmap thumbnail;
    private transient Bitmap preview;

    public enum MediaType {
        JPEG, RAW_DNG, MOV, MP4, PANORAMA, SHALLOW_FOCUS, TIFF, SEQ, TIFF_SEQ, JSON, PHOTO_FOLDER, VIDEO_FOLDER, UNKNOWN;

        public static MediaType[] getValues() {
            return values();
        }
    }

    public enum MediaEncodeType {
        H264, H265, MJPEG, NUM, Unknown
    }

    public enum VideoFileType {
        NORMAL, TIME_LAPSE, SLOW_MOTION, QUICK_SHOT, HYPERLAPSE, UNKNOWN;

        public static VideoFileType[] getValues() {
            return values();
        }
    }

    public enum QuickShotVideoType {
        NONE, CIRCLE, DRONIE, HELIX, ROCKET, BOOMERANG, ASTEROID, DOLLY_ZOOM, UNKNOWN;

        public static QuickShotVideoType[] getValues() {
            return values();
        }
    }

    public enum CustomizeDCFCameraType {
        THRM, ZOOM, WIDE, SUPR, SCRN, Unknown;

        public static CustomizeDCFCameraType[] getValues() {
            return values();
        }
    }

    public enum VideoPlaybackStatus {
        STOPPED, PLAYING, PAUSED, UNKNOWN
    }

    public MediaFile() {
    }

    MediaFile(File file, int index, SettingsDefinitions.StorageLocation location) {
        path = file.getAbsolutePath();
        fileName = file.getName();
        fileSize = file.length();
        timeCreated = file.lastModified();
        this.index = index;
        storageLocation = location;
        String name = fileName.toUpperCase(Locale.ROOT);
        if (name.endsWith(".JPG") || name.endsWith(".JPEG")) mediaType = MediaType.JPEG;
        else if (name.endsWith(".DNG")) mediaType = MediaType.RAW_DNG;
        else if (name.endsWith(".MP4")) mediaType = MediaType.MP4;
        else if (name.endsWith(".MOV")) mediaType = MediaType.MOV;
        else if (name.endsWith(".TIF") || name.endsWith(".TIFF")) mediaType = MediaType.TIFF;
        if (isVideo()) durationInSeconds = durationOf(file);
    }

    /** A video's length from its movie header (MP4 and MOV, read by metadata-extractor); 0 when unreadable. */
    private static float durationOf(File file) {
        try {
            for (Directory directory : ImageMetadataReader.readMetadata(file).getDirectories()) {
                Double seconds = directory.getDoubleObject(Mp4Directory.TAG_DURATION_SECONDS);
                if (seconds != null && (directory instanceof Mp4Directory || directory instanceof QuickTimeDirectory)) {
                    return seconds.floatValue();
                }
            }
        } catch (Exception unreadable) {
            // not a movie file the reader knows
        }
        return 0;
    }

    File file() {
        return path == null ? null : new File(path);
    }

    boolean isVideo() {
        return mediaType == MediaType.MP4 || mediaType == MediaType.MOV;
    }

    void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    void setPreview(Bitmap preview) {
        this.preview = preview;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public float getDurationInSeconds() {
        return durationInSeconds;
    }

    public int getIndex() {
        return index;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    public String getDateCreated() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(timeCreated));
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public SettingsDefinitions.StorageLocation getStorageLocation() {
        return storageLocation;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public Bitmap getPreview() {
        return preview;
    }

    /**
     * Copies the file to dir/name (with the file's extension); the listener hears start, progress and the folder.
     * A copy under a name of the caller's own takes the extension in lower case, as the app reads it back
     * ({@code <index>.jpg}): the phone's shared storage ignores the case, this host does not.
     */
    public void fetchFileData(File dir, String name, DownloadListener<String> listener) {
        CallbackUtils.runOnMain(() -> {
            File source = file();
            if (source == null || !source.isFile()) {
                if (listener != null) listener.onFailure(DJIError.COMMON_EXECUTION_FAILED);
                return;
            }
            if (listener != null) listener.onStart();
            String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
            String own = fileName.replace(extension, "");
            if (name != null && !name.equals(own)) extension = extension.toLowerCase(Locale.ROOT);
            File target = new File(dir, (name == null ? own : name) + extension);
            long total = source.length();
            long done = 0;
            try {
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (listener != null) listener.onProgress(total, done);
                    }
                }
            } catch (IOException e) {
                if (listener != null) listener.onFailure(DJIError.COMMON_EXECUTION_FAILED);
                return;
            }
            if (listener != null) listener.onSuccess(target.getParentFile().getAbsolutePath());
        });
    }

    @Override
    public String toString() {
        return fileName;
    }
}
