/*
 * Fluent builder that collects frame-source and encoding settings and turns them into an RxJava
 * Observable of Progress. Setters store a value and return this so calls can chain.
 * createObservable picks a PixelEncoder, applies optional scaling, wraps the encoder in a
 * VideoEncoder kept in emitter, and runs that emitter on the io scheduler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GifRequestBuilder {
    public List<String> urls;
    public Uri uri;
    public int loopCount = 1;
    public int frameRate = 24;
    public int width;
    public int height;
    public ImageView.ScaleType scaleType;
    public PixelEncoder source;
    public List<String> filePaths;
    public int bufferSize;
    public FrameListener frameListener;
    public VideoEncoder emitter;


    public Observable<Progress> createObservable(Context context) {
        PixelEncoder source = null;

        if (urls == null && uri != null) {
            // url and uri sources leave the encoder unset
        }else if (urls != null) {

        } else if (filePaths != null) {
            // File paths take precedence over a source set through setSource; loopCount and
            // frameRate, 24 by default, are used only on this path.
            source = new ImageSequenceSource(filePaths, loopCount, frameRate);
        } else if (this.source == null) {
            // Reached when urls, uri, filePaths and source are all unset.
            throw new IllegalArgumentException("expect gif sources");
        } else {
            source = this.source;
        }

        // Scales only when both sides are positive, so setSize(0, 480, type) leaves the source
        // unscaled.
        if (width > 0 && height > 0) {
            source.setScale(width, height, scaleType);
        }

        // Each call replaces emitter, so the field always refers to the most recently created
        // emitter.
        emitter = new VideoEncoder(source, frameListener, bufferSize);
        emitter.setActivity((Activity) context);
        // sample forwards only the latest Progress from each 200 ms window and drops the updates
        // in between; the last one is still forwarded when the encode ends, so the progress reaches its end.
        return Observable.create(emitter).subscribeOn(Schedulers.io()).sample(200, TimeUnit.MILLISECONDS, true);
    }

    /**
     * Copies loop count, buffer size, and size with scale type; frame rate and sources stay as
     * they were.
     */
    public GifRequestBuilder applyOptions(GifOptions options) {
        return setLoopCount(options.loopCount)
                .setBufferSize(options.bufferSize)
                .setSize(options.width, options.height, options.scaleType);
    }

    public GifRequestBuilder setLoopCount(int loopCount) {
        this.loopCount = loopCount;
        return this;
    }

    public GifRequestBuilder setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public GifRequestBuilder setSize(int width, int height, ImageView.ScaleType scaleType) {
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        return this;
    }

    public GifRequestBuilder setSource(PixelEncoder source) {
        this.source = source;
        return this;
    }


    public GifRequestBuilder setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
        return this;
    }

    public GifRequestBuilder setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public GifRequestBuilder setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
        return this;
    }
}
