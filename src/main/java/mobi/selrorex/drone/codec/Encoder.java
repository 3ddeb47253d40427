/*
 * H.264 video encoder on MediaCodec and MediaMuxer. prepare opens an MP4 file and an AVC encoder
 * for the frame size, frame rate and bit rate; encode pulls ARGB frames from the FrameProvider until
 * it returns false, converts each to YUV 4:2:0 and writes the encoded samples; release frees both.
 * It also holds the two line helpers of the area planner (nativeC1, nativeC2: lines with longitude
 * as x and latitude as y) and the virtual stick switch that VirtualStickManager.sendMapCommand
 * goes through.
 */
package mobi.selrorex.drone.codec;

import android.content.Context;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

import mobi.selrorex.drone.ui.home.waypoint.VirtualStickManager;
import unnamed.FrameProvider;

public class Encoder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10_000L;

    private final FrameProvider provider;
    private MediaCodec codec;
    private MediaMuxer muxer;
    private int track = -1;
    private int width;
    private int height;
    private int frameRate;

    public Encoder(FrameProvider provider) {
        this.provider = provider;
    }

    /**
     * Sizes are cut to even numbers, as 4:2:0 needs; a frame rate of 0 or less becomes 24. Throws
     * EncodeException code 4 for a size under 2 pixels.
     */
    public void prepare(String path, int width, int height, int frameRate, int bitRate) throws IOException, EncodeException {
        this.width = width & ~1;
        this.height = height & ~1;
        this.frameRate = frameRate > 0 ? frameRate : 24;
        if (this.width <= 0 || this.height <= 0) {
            throw new EncodeException(4, "invalid size: " + width + ", " + height);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MIME, this.width, this.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, this.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        codec.start();
    }

    /** Encodes every frame the provider gives, then ends the stream and closes the file. */
    public void encode() {
        int[] pixels = new int[width * height];
        long frameIndex = 0;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone) {
            if (!inputDone) {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    long timeUs = frameIndex * 1_000_000L / frameRate;
                    if (provider.addFrame(pixels, width, width, height)) {
                        int size = writeFrame(index, pixels);
                        codec.queueInputBuffer(index, 0, size, timeUs, 0);
                        frameIndex++;
                    } else {
                        codec.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    }
                }
            }
            outputDone = drain(info);
        }
        if (track >= 0) {
            muxer.stop();
        }
    }

    /** Writes ready samples to the file; true once the end of the stream came out. */
    private boolean drain(MediaCodec.BufferInfo info) {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                startMuxer();
            } else if (index < 0) {
                return false;
            } else {
                ByteBuffer data = codec.getOutputBuffer(index);
                // The codec config goes into the track format, not into the samples.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && data != null) {
                    startMuxer();
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    private void startMuxer() {
        if (track < 0) {
            track = muxer.addTrack(codec.getOutputFormat());
            muxer.start();
        }
    }

    /**
     * Converts ARGB to BT.601 YUV 4:2:0 into the input buffer: through its Image planes where the
     * codec gives one, otherwise as planar Y, U, V. Returns the bytes written.
     */
    private int writeFrame(int index, int[] pixels) {
        Image image = codec.getInputImage(index);
        if (image != null) {
            Image.Plane[] planes = image.getPlanes();
            for (int p = 0; p < 3; p++) {
                int shift = p == 0 ? 0 : 1;
                ByteBuffer buffer = planes[p].getBuffer();
                int rowStride = planes[p].getRowStride();
                int pixelStride = planes[p].getPixelStride();
                for (int y = 0; y < height >> shift; y++) {
                    for (int x = 0; x < width >> shift; x++) {
                        buffer.put(y * rowStride + x * pixelStride, component(pixels, p, x << shift, y << shift));
                    }
                }
            }
            return width * height * 3 / 2;
        }
        ByteBuffer buffer = codec.getInputBuffer(index);
        buffer.clear();
        for (int p = 0; p < 3; p++) {
            int shift = p == 0 ? 0 : 1;
            for (int y = 0; y < height >> shift; y++) {
                for (int x = 0; x < width >> shift; x++) {
                    buffer.put(component(pixels, p, x << shift, y << shift));
                }
            }
        }
        return buffer.position();
    }

    /** Plane 0 is Y, 1 is U (Cb), 2 is V (Cr), of the pixel at (x, y). */
    private byte component(int[] pixels, int plane, int x, int y) {
        int c = pixels[y * width + x];
        int r = (c >> 16) & 0xFF;
        int g = (c >> 8) & 0xFF;
        int b = c & 0xFF;
        int value;
        if (plane == 0) {
            value = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
        } else if (plane == 1) {
            value = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
        } else {
            value = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
        }
        return (byte) Math.max(0, Math.min(255, value));
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (IllegalStateException ignored) {
                // started without a sample
            }
            muxer = null;
        }
    }

    /** Switches the aircraft's virtual stick mode on or off; the callback gets the result. */
    public void encode(Context context, VirtualStickManager manager, boolean enable, VirtualStickManager.ErrorCallback callback) {
        manager.setVirtualStickMode(enable, callback, true);
    }

    /**
     * The line through two points: {slope, latitude at longitude 0, angle in degrees}. A line of
     * constant longitude gets slope 0, intercept 0 and angle 90, and is then placed by its
     * longitude alone.
     */
    public static double[] nativeC1(Context context, double lat1, double lon1, double lat2, double lon2) {
        if (lon1 == lon2) {
            return new double[]{0.0, 0.0, 90.0};
        }
        double slope = (lat2 - lat1) / (lon2 - lon1);
        double angle = Math.toDegrees(Math.atan(slope));
        return new double[]{slope, lat1 - slope * lon1, angle < 0 ? angle + 180.0 : angle};
    }

    /**
     * The crossing {latitude, longitude} of two lines, each given as slope, latitude at longitude
     * 0, longitude, and angle in degrees: at 90 or 270 the line is the longitude, otherwise
     * latitude = slope × longitude + intercept. Parallel lines give null.
     */
    public static double[] nativeC2(Context context, double slope1, double intercept1, double x1, double angle1,
                                    double slope2, double intercept2, double x2, double angle2) {
        boolean vertical1 = angle1 % 180.0 == 90.0;
        boolean vertical2 = angle2 % 180.0 == 90.0;
        double x;
        if (vertical1 && vertical2) {
            return null;
        } else if (vertical1) {
            x = x1;
        } else if (vertical2) {
            x = x2;
        } else if (slope1 == slope2) {
            return null;
        } else {
            x = (intercept2 - intercept1) / (slope1 - slope2);
        }
        double y = vertical1 ? slope2 * x + intercept2 : slope1 * x + intercept1;
        return new double[]{y, x};
    }
}
