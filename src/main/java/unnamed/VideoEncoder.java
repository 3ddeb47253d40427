/*
 * Runs video encoding as an RxJava observable source, then saves the result to the gallery and
 * writes a JPEG cover beside it. subscribe stores the emitter and calls encodeVideo, which flushes
 * the pixel encoder and hands this object to an Encoder as its frame provider. Each frame accepted
 * in addFrame emits a Progress value. After encoding, extractThumbnail reports the gallery Uri and
 * the cover path through the FrameListener, so setActivity must be called before subscribing.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobi.selrorex.drone.codec.EncodeException;
import mobi.selrorex.drone.codec.Encoder;
import mobi.selrorex.drone.util.MediaStoreUtils;
import mobi.selrorex.drone.util.RainbowFiles;

public class VideoEncoder implements ObservableOnSubscribe<Progress>, FrameProvider {

    public final FrameListener callback;
    public final int bitRate;
    public final PixelEncoder frameSource;

    public Activity activity;
    public ObservableEmitter<Progress> emitter;
    /**
     * One Progress instance is reused for every emission and passed through applyFilter before
     * each onNext.
     */
    public Progress currentFrame = new Progress();

    public VideoEncoder(@NonNull PixelEncoder pixelEncoder, FrameListener callback, int bitRate) {
        this.frameSource = pixelEncoder;
        this.callback = callback;
        // Zero or negative bit rates fall back to 512 * 1024 = 524288.
        this.bitRate = bitRate <= 0 ? 512 * 1024 : bitRate;
    }

    @Override
    public boolean addFrame(int[] pixels, int width, int height, int symbol) {
        // Returning false once the subscriber has disposed tells the provider's caller to stop
        // feeding frames, and the emitter must already have been set by subscribe.
        if (emitter.isDisposed()) {
            return false;
        }

        boolean isAdded;
        try {
            isAdded = frameSource.writePixels(pixels, width, height, symbol);
        } catch (EncodeException e) {
            // An encoding failure on a frame is reported only as a false return and is not passed
            // to onError.
            return false;
        }
        if (isAdded) {
            emitter.onNext(frameSource.applyFilter(currentFrame));
        }
        return isAdded;
    }

    public final void encodeVideo(ObservableEmitter<Progress> emitter) throws EncodeException, IOException {
        if (emitter.isDisposed()) {
            return;
        }
        RainbowFiles.Companion iFilters = RainbowFiles.Companion;
        File coverDir = new File(iFilters.getVideoCoverDirPath());
        if (!coverDir.exists()) {
            // mkdir creates only the last directory level, and its result is not checked, so a
            // missing parent surfaces later as an I/O failure.
            coverDir.mkdir();
        }
        File dstFile = new File(iFilters.getVideoCoverDirPath() + File.separator + "video.tmp");

        frameSource.flush();

        Encoder encoder = new Encoder(this);
        try {
            encoder.prepare(dstFile.getAbsolutePath(), frameSource.getWidth(), frameSource.getHeight(), frameSource.getChannelCount(), bitRate);
            encoder.encode();
        } finally {
            encoder.release();
            frameSource.recycle();
        }

        // A subscriber that disposed during encoding skips the gallery save and the cover
        // extraction.
        if (emitter.isDisposed()) {
            return;
        }
        extractThumbnail(dstFile);
    }

    public void extractThumbnail(File dstFile) throws IOException {
        Uri videoPath = MediaStoreUtils.MediaHelper.saveVideoToGallery(activity, dstFile);

        // The video Uri is reported before the cover is made, so the listener still receives it if
        // thumbnail extraction fails.
        callback.onVideoSaved(videoPath.toString());
        DocumentFile videoDoc = DocumentFile.fromSingleUri(activity, videoPath);

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        FileOutputStream fileOutputStream = null;
        Bitmap thumbnail = null;
        try {
            mediaMetadataRetriever.setDataSource(activity, videoPath);
            // The argument is a time in microseconds, so the frame closest to the start of the
            // video is used as the cover.
            thumbnail = mediaMetadataRetriever.getFrameAtTime(1);
            String videoName = videoDoc.getName();
            String thumbName = videoName.replace("", "") + ".jpg";
            String filePath = RainbowFiles.Companion.getVideoCoverDirPath() + File.separator + thumbName;
            fileOutputStream = new FileOutputStream(filePath);
            // JPEG quality 100 is the highest setting, and onCoverSaved fires only after the file
            // has been written.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            callback.onCoverSaved(filePath);
        } finally {
            if (thumbnail != null) {
                thumbnail.recycle();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            mediaMetadataRetriever.release();
            // The activity is cleared on both success and failure, so each later run needs a fresh
            // setActivity call.
            activity = null;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<Progress> emitter) throws Exception {
        this.emitter = emitter;
        try {
            encodeVideo(emitter);
            // Any exception from encoding or saving is sent to onError instead of being thrown
            // from subscribe, and onComplete is also called when the run returned early after
            // disposal.
            this.emitter.onComplete();
        } catch (Exception e) {
            this.emitter.onError(e);
        }
    }
}
