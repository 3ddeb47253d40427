/*
 * Bitmap helpers for cropping with a scale matrix, drawing a source region into a target through a
 * BitmapScaler's rects, computing crop or fit bounds for a display size, and stacking two bitmaps
 * vertically. The methods are independent and share no state.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class BitmapUtils {

  // 利用矩阵裁剪
  public static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
    if (bitmap == null) {
      return null;
    }

    int sourceWidth = bitmap.getWidth();
    int sourceHeight = bitmap.getHeight();
    float xScale = (float) width / sourceWidth;
    float yScale = (float) height / sourceHeight;

    // A target inside the source is cut from its centre unscaled (the time-lapse zoom); a larger
    // one is scaled up to cover it first.
    float scale = Math.max(1f, Math.max(xScale, yScale));

    Matrix matrix = new Matrix();
    matrix.preScale(scale, scale);

    Bitmap result =
        Bitmap.createBitmap(
            bitmap,
            (int) ((sourceWidth - width / scale) / 2),
            (int) ((sourceHeight - height / scale) / 2),
            (int) (width / scale),
            (int) (height / scale),
            matrix,
            false);

    // Recycles the input whenever a new bitmap is returned, so callers must not use the passed
    // bitmap afterwards.
    if (bitmap != result) {
      if (!bitmap.isRecycled()) {
        bitmap.recycle();
      }
    }

    return result;
  }

  @NonNull
  public static Bitmap drawInRect(
      @NonNull Bitmap sourceBitmap,
      @NonNull Bitmap targetBitmap,
      @NonNull BitmapScaler bitmapScaler) {
    // Step 1: create a bitmap for the scaled result
    if (targetBitmap == null) {
      // Despite the annotation, a null target is accepted and replaced by a bitmap sized to
      // destRect with the source's config.
      targetBitmap =
          Bitmap.createBitmap(
              bitmapScaler.destRect.width(),
              bitmapScaler.destRect.height(),
              sourceBitmap.getConfig());
    }

    // Step 2: create a canvas to draw onto the new Bitmap
    Canvas canvas = new Canvas(targetBitmap);

    // Step 3: Draw the background if needed.
    if (bitmapScaler.destRect.width() < bitmapScaler.targetWidth
        || bitmapScaler.destRect.height() < bitmapScaler.targetHeight) {
      // Fills the canvas black when destRect is smaller than the target size, so the area outside
      // destRect ends up black.
      canvas.drawRGB(0, 0, 0);
    }

    // Step 4: draw the bitmap onto the canvas with the appropriate rects
    canvas.drawBitmap(sourceBitmap, bitmapScaler.sourceRect, bitmapScaler.destRect, null);

    return targetBitmap;
  }

  /**
   * Scale bounds according to given scaling type.
   *
   * @param bounds image bounds [width, height]
   * @param displayWidth max width
   * @param displayHeight max height
   * @param scaleType scaling type
   * @return scaled bounds [width, height]
   */
  public static int[] scaleBounds(
      int[] bounds, int displayWidth, int displayHeight, ImageView.ScaleType scaleType) {
    // Mutates and returns the given array. A non-positive display size, or any scale type other
    // than the two handled, leaves it unchanged.
    if (displayWidth <= 0 || displayHeight <= 0) {
      return bounds;
    }
    int width = bounds[0];
    int height = bounds[1];
    if (scaleType == ImageView.ScaleType.CENTER_CROP) {
      // Crop shrinks one side to match the display aspect: [400,300] in a 100x100 display becomes
      // [300,300]. The fit branch grows one side instead, turning the same input into [400,400].
      if (width * displayHeight > height * displayWidth) {
        width = height * displayWidth / displayHeight;
      } else {
        height = width * displayHeight / displayWidth;
      }
    } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
      if (width * displayHeight <= height * displayWidth) {
        width = height * displayWidth / displayHeight;
      } else {
        height = width * displayHeight / displayWidth;
      }
    }
    bounds[0] = width;
    bounds[1] = height;
    return bounds;
  }

  public static Bitmap appendVertically(Bitmap bottom, Bitmap top) {
    // A null input returns the other bitmap itself, not a copy.
    if (bottom == null) return top;
    if (top == null) return bottom;

    int width = bottom.getWidth();
    int topWidth = top.getWidth();
    int height = bottom.getHeight();
    int topHeight = top.getHeight();
    if (width < topWidth) {
      width = topWidth;
    }

    // The output is as wide as the wider input and as tall as both together. For example, a 100x50
    // bottom and a 60x20 top give 100x70, with the top centred at x=20 and the bottom placed at
    // y=20.
    Bitmap result = Bitmap.createBitmap(width, height + topHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    canvas.drawBitmap(bottom, 0.0f, topHeight, null);
    canvas.drawBitmap(top, (width - topWidth) / 2, 0.0f, null);
    canvas.save();
    canvas.restore();
    return result;
  }
}
