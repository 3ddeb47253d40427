/*
 * Feeds decoded image files to a PixelEncoder consumer one frame at a time, taking paths from a
 * blocking queue that enqueuePath fills. flush must run first: it takes the first path, reads that
 * image's size, derives an output size and builds a BitmapScaler. Each writePixels call then
 * decodes the next path and scales it into a reused bitmap when a scaler exists. It copies the
 * pixels out, and this repeats until tileCount frames are written. setScale(int) sets that frame
 * count, and recycle frees the reused bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import mobi.selrorex.drone.codec.EncodeException;
import mobi.selrorex.drone.graphics.BitmapScaleException;

public class BitmapTileSource implements PixelEncoder {

    public final LinkedBlockingQueue<String> pathQueue = new LinkedBlockingQueue<>();

    public Bitmap bitmap;
    public BitmapScaler scaler;

    public int sourceWidth;
    public int sourceHeight;
    public int index;
    public int targetWidth;
    public int targetHeight;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public int scale;

    @Override
    public boolean writePixels(int[] pixels, int stride, int width, int height) throws EncodeException {
        // Returning false signals the end once tileCount frames are done; while tileCount is 0, as
        // before setScale(int), no frame is ever written.
        if (decodedCount >= tileCount) {
            return false;
        }

        // The first call reuses the path that flush already took. Later calls block until a path
        // is enqueued, and retry if an interrupted wait yields null.
        while (currentPath == null) {
            currentPath = takePath();
        }
        Bitmap decoded = decodeBitmap(currentPath);
        Bitmap bitmap;
        if (scaler != null) {
            // scale into the reused output bitmap
            bitmap = this.bitmap = BitmapUtils.drawInRect(decoded, this.bitmap, scaler);
        } else {
            bitmap = decoded;
        }

        // Only the overlap of the bitmap and the requested area is copied, from the top-left, so a
        // smaller bitmap leaves the rest of the array untouched.
        bitmap.getPixels(pixels, 0, stride, 0, 0,
                Math.min(bitmap.getWidth(), width),
                Math.min(bitmap.getHeight(), height));
        decodedCount++;
        currentPath = null;

        // The decoded bitmap is freed every frame. Without a scaler it is the one just copied
        // from, while the scaled output bitmap is kept for reuse.
        decoded.recycle();
        return true;
    }

    public int decodedCount;

    @Override
    public void flush() throws EncodeException {
        currentPath = takePath();
        Bitmap bitmap = decodeBitmap(currentPath);

        sourceWidth = bitmap.getWidth();
        sourceHeight = bitmap.getHeight();
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            throw new EncodeException(4, "invalid size: " + sourceWidth + ", " + sourceHeight);
        }

        // derive the target size from a 1920x1080 frame
        if ((long) sourceWidth * 1080 < (long) sourceHeight * 1920) {
            targetWidth = 1920;
            targetHeight = 1920 * sourceHeight / sourceWidth;
        } else {
            targetHeight = 1080;
            targetWidth = 1080 * sourceWidth / sourceHeight;
        }

        computeScaledSize();
    }

    @Override
    public Progress applyFilter(Progress progress) {
        return progress.setProgress(tileCount, decodedCount);
    }


    public int tileCount;
    public final int minScale = 1;
    public String currentPath;
    public int factor = 1;

    @Override
    public int getChannelCount() {
        return index;
    }

    @Override
    public void setScale(int width, int height, ImageView.ScaleType scaleType) {
        this.targetWidth = width;
        this.targetHeight = height;

        this.scaleType = scaleType;
    }

    /**
     * Compute bitmap scaler from the target size
     */
    public final void computeScaledSize() {
        if (targetWidth != 0 && targetHeight != 0) {

            int originWidth = sourceWidth;
            int originHeight = sourceHeight;
            int[] scaled = new int[]{sourceWidth, sourceHeight};

            // Targets of at most 16 by 9 are treated as a ratio and passed to
            // BitmapUtils.scaleBounds. Larger targets, such as the 1920x1440 set by flush, become
            // the output size directly, so getWidth and getHeight then report it.
            if (targetWidth <= 16 && targetHeight <= 9) {
                // aspect ratio => compute scaled bounds
                BitmapUtils.scaleBounds(scaled, targetWidth, targetHeight, scaleType);
                sourceWidth = scaled[0];
                sourceHeight = scaled[1];
            } else {
                // applying exact scale values
                sourceWidth = targetWidth;
                sourceHeight = targetHeight;
            }

            // If the scaler cannot be built, frames are copied unscaled at their decoded size.
            try {
                scaler = BitmapScaler.create(originWidth, originHeight, sourceWidth, sourceHeight, scaleType);
            } catch (BitmapScaleException e) {
                e.printStackTrace();
                scaler = null;
            }
        }
    }

    public final Bitmap decodeBitmap(String path) {
        File file = new File(path);

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        return BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
    }

    @Override
    public int getHeight() {
        return sourceHeight;
    }

    @Override
    public int getWidth() {
        return sourceWidth;
    }

    public BitmapTileSource(int channelCount) {
        this.index = channelCount;
    }

    public int getScale() {
        return scale;
    }

    public final String takePath() {
        String path = pathQueue.poll();
        if (path == null) {
            try {
                path = pathQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    public void enqueuePath(String path) {
        pathQueue.offer(path);
    }


    public void setScale(int scale) {
        this.scale = scale;
        // factor is always 1 here, so the frame count equals scale.
        this.tileCount = factor * this.scale;
    }

    @Override
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
