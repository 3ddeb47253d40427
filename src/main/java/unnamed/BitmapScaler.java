/*
 * The rects that draw a source bitmap into a target size for an ImageView scale type:
 * CENTER_CROP crops the middle of the source to the target's aspect, FIT_CENTER / CENTER_INSIDE
 * fit the whole source centred in the target, FIT_XY stretches it. BitmapUtils.drawInRect draws
 * sourceRect into destRect.
 */
package unnamed;

import android.graphics.Rect;
import android.widget.ImageView;

import mobi.selrorex.drone.graphics.BitmapScaleException;

public final class BitmapScaler {
    public final Rect sourceRect;
    public final Rect destRect;
    public final int targetWidth;
    public final int targetHeight;

    private BitmapScaler(Rect sourceRect, Rect destRect, int targetWidth, int targetHeight) {
        this.sourceRect = sourceRect;
        this.destRect = destRect;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public static BitmapScaler create(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight,
                                      ImageView.ScaleType scaleType) throws BitmapScaleException {
        if (sourceWidth <= 0 || sourceHeight <= 0 || targetWidth <= 0 || targetHeight <= 0) {
            throw new BitmapScaleException("cannot scale " + sourceWidth + "x" + sourceHeight + " to " + targetWidth + "x" + targetHeight);
        }
        Rect source = new Rect(0, 0, sourceWidth, sourceHeight);
        Rect target = new Rect(0, 0, targetWidth, targetHeight);
        double sourceAspect = (double) sourceWidth / sourceHeight;
        double targetAspect = (double) targetWidth / targetHeight;
        switch (scaleType) {
            case CENTER_CROP:
                if (sourceAspect > targetAspect) {
                    int width = (int) Math.round(sourceHeight * targetAspect);
                    source = new Rect((sourceWidth - width) / 2, 0, (sourceWidth + width) / 2, sourceHeight);
                } else {
                    int height = (int) Math.round(sourceWidth / targetAspect);
                    source = new Rect(0, (sourceHeight - height) / 2, sourceWidth, (sourceHeight + height) / 2);
                }
                return new BitmapScaler(source, target, targetWidth, targetHeight);
            case FIT_CENTER:
            case CENTER_INSIDE:
                if (sourceAspect > targetAspect) {
                    int height = (int) Math.round(targetWidth / sourceAspect);
                    target = new Rect(0, (targetHeight - height) / 2, targetWidth, (targetHeight + height) / 2);
                } else {
                    int width = (int) Math.round(targetHeight * sourceAspect);
                    target = new Rect((targetWidth - width) / 2, 0, (targetWidth + width) / 2, targetHeight);
                }
                return new BitmapScaler(source, target, targetWidth, targetHeight);
            case FIT_XY:
                return new BitmapScaler(source, target, targetWidth, targetHeight);
            default:
                throw new BitmapScaleException("unsupported scale type " + scaleType);
        }
    }
}
