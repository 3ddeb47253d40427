// Stand-in for the DJI Mobile SDK 4 class dji.sdk.media.FetchMediaTask (fetch a file's thumbnail or preview).
package dji.sdk.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import dji.common.error.DJIError;

public class FetchMediaTask {
    private final MediaFile mediaFile;
    private final FetchMediaTaskContent content;
    private final Callback callback;

    public interface Callback {
        void onUpdate(MediaFile file, FetchMediaTaskContent content, DJIError error);
    }

    public FetchMediaTask(MediaFile mediaFile, FetchMediaTaskContent content) {
        this(mediaFile, content, null);
    }

    public FetchMediaTask(MediaFile mediaFile, FetchMediaTaskContent content, Callback callback) {
        this.mediaFile = mediaFile;
        this.content = content;
        this.callback = callback;
    }

    /** Decodes the image (photos only) and reports the result (on the main looper, by the scheduler). */
    void run() {
        File file = mediaFile == null ? null : mediaFile.file();
        DJIError error = null;
        if (file == null || !file.isFile()) {
            error = DJIError.COMMON_EXECUTION_FAILED;
        } else if (content == FetchMediaTaskContent.THUMBNAIL || content == FetchMediaTaskContent.PREVIEW) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = content == FetchMediaTaskContent.THUMBNAIL ? 8 : 2;
            Bitmap bitmap = null;
            try {
                bitmap = mediaFile.isVideo() ? null : BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } catch (RuntimeException undecodable) {
                // Robolectric's legacy decoder can't read every JPEG: the placeholder below stands in
            }
            if (bitmap == null) bitmap = Bitmap.createBitmap(content == FetchMediaTaskContent.THUMBNAIL ? 160 : 960,
                    content == FetchMediaTaskContent.THUMBNAIL ? 90 : 540, Bitmap.Config.RGB_565);
            if (content == FetchMediaTaskContent.THUMBNAIL) mediaFile.setThumbnail(bitmap);
            else mediaFile.setPreview(bitmap);
        }
        if (callback != null) callback.onUpdate(mediaFile, content, error);
    }
}
