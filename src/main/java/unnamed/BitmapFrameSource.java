/*
 * Buffers Bitmap frames in a blocking queue and feeds them to an encoder as pixels, one frame at a
 * time. Producers call addFrame. Its first frame fixes the output size through computeSize and may
 * create a scaling transform for later frames. Each writePixels call takes one frame and releases
 * it. After cancel sets finished, writePixels stops once fewer than two frames remain.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingQueue;

import mobi.selrorex.drone.codec.EncodeException;
import mobi.selrorex.drone.graphics.BitmapScaleException;

public class BitmapFrameSource implements PixelEncoder {
    public Bitmap currentBitmap;
    public int frameCount;
    public int frameHeight;
    public int frameWidth;
    public boolean sized = false;
    public int type;
    public int viewHeight;
    public int viewWidth;
    public final LinkedBlockingQueue<Bitmap> bitmapQueue = new LinkedBlockingQueue<>();
    public boolean finished = false;
    public BitmapScaler transform;

    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public BitmapFrameSource(int type) {
        this.type = type;
    }

    @Override
    public boolean writePixels(int[] pixels, int stride, int width, int height) throws EncodeException {
        // frameCount resets here, so applyFilter reports zero after encoding ends.
        if (finished && bitmapQueue.size() < 2) {
            frameCount = 0;
            return false;
        }
        // Blocks while the queue is empty, and retries when takeBitmap returns null after an
        // interruption.
        while (currentBitmap == null) {
            currentBitmap = takeBitmap();
        }
        // Copies only the overlap of bitmap and target, so a smaller bitmap leaves the rest of
        // pixels as it was.
        currentBitmap.getPixels(pixels, 0, stride, 0, 0,
                Math.min(currentBitmap.getWidth(), width),
                Math.min(currentBitmap.getHeight(), height));
        frameCount++;
        currentBitmap.recycle();
        currentBitmap.recycle();
        currentBitmap = null;
        return true;
    }

    @Override
    public void flush() throws EncodeException {
        if (!sized) {
            // Blocks for a frame only to learn its size; that frame is removed from the queue and
            // is not put back.
            Bitmap bitmap = takeBitmap();
            frameWidth = bitmap.getWidth();
            frameHeight = bitmap.getHeight();
            if (frameWidth <= 0 || frameHeight <= 0) {
                throw new EncodeException(4,
                        "invalid size: " + frameWidth + ", " + frameHeight);
            }
            computeSize();
        }
    }

    @Override
    public Progress applyFilter(Progress progress) {
        // Ignores its argument and measures frames written against a fixed total of 10000, so 2500
        // frames gives 25 percent.
        return new Progress(10000L, frameCount);
    }

    @Override
    public int getChannelCount() {
        return type;
    }

    @Override
    public int getHeight() {
        return frameHeight;
    }

    @Override
    public int getWidth() {
        return frameWidth;
    }

    public void addFrame(Bitmap bitmap) throws EncodeException {
        // Drop the oldest frame once the queue is full
        if (bitmapQueue.size() > 150) {
            Bitmap oldest = bitmapQueue.poll();
            if (oldest != null) {
                oldest.recycle();
            }
        }
        if (!sized) {
            frameWidth = bitmap.getWidth();
            frameHeight = bitmap.getHeight();
            if (frameWidth <= 0 || frameHeight <= 0) {
                throw new EncodeException(4,
                        "invalid size: " + frameWidth + ", " + frameHeight);
            }
            computeSize();
        }
        if (transform == null) {
            bitmapQueue.offer(bitmap);
        } else {
            // Draws the frame through transform into a new bitmap of the same size and config,
            // then recycles the original, so callers must not use a bitmap after passing it here.
            Bitmap scaled =
                    BitmapUtils.drawInRect(bitmap, Bitmap.createBitmap(bitmap.getWidth(),
                            bitmap.getHeight(), bitmap.getConfig()), transform);
            bitmapQueue.offer(scaled);
            bitmap.recycle();
        }
    }

    public void cancel() {
        finished = true;
        bitmapQueue.clear();
    }

    @Override
    public void recycle() {
        if (currentBitmap != null) {
            currentBitmap = null;
        }
    }

    @Override
    public void setScale(int width, int height, ImageView.ScaleType scaleType) {
        viewWidth = width;
        viewHeight = height;
        this.scaleType = scaleType;
    }

    // Fits the frame size into 1280x720, keeping the aspect ratio
    public final void computeSize() {
        // Without a view size from setScale, the frame size stays as it is and no transform is
        // built.
        if (viewWidth != 0 && viewHeight != 0) {
            int sourceWidth = frameWidth;
            int sourceHeight = frameHeight;
            if (sourceWidth < 1280 && sourceHeight < 720) {
                sized = true;
                return;
            }
            // Scales by the tighter side. 1920x1080 gives 1.5 against 1.5, takes the else branch
            // and becomes 1280x720. 1080x1920 gives 0.84 against 2.67, so height is 720 and width
            // is 1080*720/1920 = 405.
            if ((float) sourceWidth / 1280 < (float) sourceHeight / 720) {
                frameHeight = 720;
                frameWidth = (sourceWidth * 720) / sourceHeight;
            } else {
                frameWidth = 1280;
                frameHeight = (sourceHeight * 1280) / sourceWidth;
            }

            try {
                transform = BitmapScaler.create(sourceWidth, sourceHeight, frameWidth, frameHeight, scaleType);
            } catch (BitmapScaleException e) {
                e.printStackTrace();
                // With no transform, addFrame queues frames unscaled.
                transform = null;
            }
            sized = true;
        } else {
            sized = true;
        }
    }

    public final Bitmap takeBitmap() {
        // Tries a non-blocking poll first, then a blocking take; an interruption is printed and
        // yields null.
        Bitmap bitmap = bitmapQueue.poll();
        if (bitmap == null) {
            try {
                bitmap = bitmapQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }
}
