/*
 * Encoding options handed to GifRequestBuilder.applyOptions: output mode, size and scale type,
 * loop count, buffer size (the bit rate), and the clip's duration and size.
 */
package unnamed;

import android.widget.ImageView;

public class GifOptions {
    public int mode;
    public int width;
    public int height;
    public ImageView.ScaleType scaleType;
    public int loopCount = 1;
    public int bufferSize;
    public int duration;
    public int size;
}
