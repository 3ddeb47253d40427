/*
 * Encoding options that GifRequestBuilder.applyOptions copies: loop count, buffer size (the
 * encoder's bit rate), output size and scale type; mode and duration describe the recording.
 */
package unnamed;

import android.widget.ImageView;

public class GifOptions {
    public int mode;
    public int loopCount = 1;
    public int bufferSize;
    public int width;
    public int height;
    public int duration;
    public int size;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
}
