/*
 * Declares a pixel sink that takes int pixel arrays, may throw EncodeException while writing or
 * flushing, reports its width, height and channel count, and can be recycled.
 */
package unnamed;

import android.widget.ImageView;

import mobi.selrorex.drone.codec.EncodeException;

public interface PixelEncoder{
    boolean writePixels(int[] pixels,int stride,int width,int height) throws EncodeException;

    void flush() throws EncodeException;

    Progress applyFilter(Progress progress);

    int getChannelCount();

    void setScale(int width,int height,ImageView.ScaleType scaleType);

    int getHeight();

    int getWidth();

    void recycle();
}
