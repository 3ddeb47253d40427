/*
 * Supplies frames decoded from a list of image files to an encoder through the PixelEncoder
 * interface. The caller sets a target size with setScale. flush then decodes the first image to
 * fix the size, builds a BitmapScaler and computes totalLength. writePixels fills one frame per
 * call until position reaches totalLength, applyFilter reports that progress, and recycle frees
 * the scaled bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import mobi.selrorex.drone.codec.EncodeException;
import mobi.selrorex.drone.graphics.BitmapScaleException;

public class ImageSequenceSource implements PixelEncoder {

    public final List<String> imagePaths;
    public final int pixelsPerFrame;
    public int outWidth;
    public int outHeight;
    public int requestedWidth;
    public int requestedHeight;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public BitmapScaler scaler;

    public int frameCount;
    public int frameRate;
    public int repeatCount = 1;
    /**
     * Counts writePixels calls and runs from 0 up to totalLength.
     */
    public int position;
    public int totalLength;

    public Bitmap scaledBitmap;

    /**
     * Construct source with list of image paths which goes to scan from.
     *
     * @param imagePaths the path for frame source
     */
    public ImageSequenceSource(List<String> imagePaths, int pixelsPerFrame, int frameRate) {
        this.imagePaths = imagePaths;
        this.pixelsPerFrame = pixelsPerFrame;
        this.frameRate = frameRate;
    }

    @Override
    public int getWidth() {
        return outWidth;
    }

    @Override
    public int getHeight() {
        return outHeight;
    }

    @Override
    public int getChannelCount() {
        return frameRate;
    }

    @Override
    public void setScale(int width, int height, ImageView.ScaleType scaleType) {
        this.requestedWidth = width;
        this.requestedHeight = height;
        this.scaleType = scaleType;
    }

    /**
     * Must run after setScale and before writePixels. The first image sets the size, and a
     * non-positive size throws EncodeException code 4.
     */
    @Override
    public void flush() throws EncodeException {

        Bitmap frame = decodeBitmap(imagePaths.get(0));
        if (frame == null) {
            throw new EncodeException(4, "cannot decode: " + imagePaths.get(0));
        }

        outWidth = frame.getWidth();
        outHeight = frame.getHeight();
        frame.recycle();
        if (outWidth <= 0 || outHeight <= 0) {
            throw new EncodeException(4, "invalid size: " + outWidth + ", " + outHeight);
        }

        computeScaledSize();
        frameCount = imagePaths.size();
        // With repeatCount 1, three paths and pixelsPerFrame 2, totalLength is 6, so the sequence
        // plays twice.
        totalLength = repeatCount * frameCount * pixelsPerFrame;
    }

    @Override
    public boolean writePixels(int[] buffer, int bufOffset, int width, int height) {
        if (position >= totalLength) {
            return false;
        }

        // Each frame index is held for repeatCount calls and wraps after frameCount: with
        // repeatCount 2 and three frames, positions 0 to 5 give 0, 0, 1, 1, 2, 2.
        int frameIndex = (position / repeatCount) % frameCount;
        Bitmap frame = decodeBitmap(imagePaths.get(frameIndex));
        Bitmap result = frame;
        // With no scaler (no requested size, or creation failed), the decoded frame is copied
        // unchanged.
        if (scaler != null) {
            result = scaledBitmap = BitmapUtils.drawInRect(frame, scaledBitmap, scaler);
        }
        // Copies a region clipped to both the bitmap and the requested size, starting at buffer
        // index 0 with bufOffset as the row stride.
        result.getPixels(buffer, 0, bufOffset, 0, 0,
                Math.min(result.getWidth(), width),
                Math.min(result.getHeight(), height));

        position++;

        // Each decoded source is freed once its pixels are copied; scaledBitmap is left for
        // recycle().
        frame.recycle();
        return true;
    }

    @Override
    public Progress applyFilter(Progress progress) {
        return progress.setProgress(totalLength, position);
    }

    @Override
    public void recycle() {
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }

    /**
     * A zero requested dimension keeps the source size and leaves no scaler. If the requested
     * width is above 16 or the height above 9, the request is used directly; otherwise
     * BitmapUtils.scaleBounds fits the source size to it.
     */
    public final void computeScaledSize() {
        if (requestedWidth == 0 || requestedHeight == 0) {
            return;
        }

        int sourceWidth = outWidth;
        int sourceHeight = outHeight;
        int[] bounds = new int[]{sourceWidth, sourceHeight};
        if (requestedWidth > 16 || requestedHeight > 9) {
            outWidth = requestedWidth;
            outHeight = requestedHeight;
        } else {
            BitmapUtils.scaleBounds(bounds, requestedWidth, requestedHeight, scaleType);
            outWidth = bounds[0];
            outHeight = bounds[1];
        }

        // A failed scaler is logged and left null, so frames are copied unscaled.
        try {
            scaler = BitmapScaler.create(sourceWidth, sourceHeight, outWidth, outHeight, scaleType);
        } catch (BitmapScaleException e) {
            e.printStackTrace();
            scaler = null;
            outWidth = sourceWidth;
            outHeight = sourceHeight;
        }
    }

    /**
     * Decodes with default options and no sampling.
     */
    public final Bitmap decodeBitmap(String imagePath) {
        File imgFile = new File(imagePath);
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bitmapOptions);
    }
}
