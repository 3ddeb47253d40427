/*
 * Saves camera frames and bitmaps as numbered JPEG files in a directory, creating the directory
 * when needed. saveYuvFrame first drops null frames and frames that isDarkFrame judges mostly
 * black, counting each drop in skippedFrameCount, then compresses the NV21 data to JPEG. Both save
 * methods share screenShotCount to build the file name ScreenShot_<n>.jpg, and they raise it only
 * after compress returns. Both counters are static, so they are shared across the whole process.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import mobi.selrorex.drone.ui.home.timelapse.TimeLapseMode;

public class ScreenShotHelper {
    public static final String TAG = TimeLapseMode.class.getSimpleName();
    public static int screenShotCount = 0;
    public static int skippedFrameCount = 0;

    /**
     * 判断一帧数据是否纯黑
     *
     * @param origin NV21格式的数据
     */
    public static boolean isDarkFrame(byte[] origin, int width, int height) {
        // Size of the Y plane. In NV21 the interleaved chroma plane starts at this offset, with
        // one row of width bytes for every two image rows.
        int rowOffset = width * height;

        Random r = new Random();
        int pixelCount = 1000;
        int blackThreshold = 32;
        int blackCount = 0;

        for (int i = 0; i < pixelCount; i++) {

            // Samples x in 0..width-2 and y in 0..height-2, so width and height must both exceed 1
            // or nextInt throws. The same pixel may be sampled more than once.
            int x = r.nextInt(width - 1);
            int y = r.nextInt(height - 1);

            int yIndex = y * width + x;
            // Each chroma pair covers a 2x2 block, so y is halved and x is rounded down to even.
            // For example, at 640x480, pixel (5,3) gives yIndex 1925 and uvIndex 307200+640+4 =
            // 307844.
            int uvIndex = rowOffset + (y >> 1) * width + (x & ~1);

            int Y = origin[yIndex] & 0xff;
            int U = origin[uvIndex + 0] & 0xff;
            int V = origin[uvIndex + 1] & 0xff;

            // This is the limited-range YUV-to-RGB conversion. Y=16 with both chroma bytes at 128
            // gives R=G=B=0, which counts as black.
            if (Y < 16) Y = 16;

            float noHueY = 1.164f * (Y - 16);

            int R = Math.round(noHueY + 1.596f * (V - 128));
            int G = Math.round(noHueY - 0.813f * (V - 128) - 0.391f * (U - 128));
            int B = Math.round(noHueY + 2.018f * (U - 128));

            // 对RGB分量限值在0~255之间
            if (R < 0) R = 0;
            else if (R > 255) R = 255;
            if (G < 0) G = 0;
            else if (G > 255) G = 255;
            if (B < 0) B = 0;
            else if (B > 255) B = 255;

            if (R <= blackThreshold && G <= blackThreshold && B <= blackThreshold) {
                blackCount++;
            }
        }

        // The frame is dark when at least 800 of the 1000 samples have all three channels at or
        // below 32.
        return blackCount >= pixelCount * 0.8;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File tempFile;
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        String format = ".jpg";
        tempFile = new File(file + "/ScreenShot_" + screenShotCount + format);
        try {
            OutputStream fStream = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fStream);
            screenShotCount++;
            fStream.flush();
            fStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveYuvFrame(byte[] yuv, String path, int width, int height) {
        File tempFile;
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        if (yuv == null) {
            skippedFrameCount++;
            return false;
        }
        if (isDarkFrame(yuv, width, height)) {
            skippedFrameCount++;
            return false;
        }
        YuvImage yuvImage = new YuvImage(yuv, ImageFormat.NV21, width, height, null);
        String format = ".jpg";
        tempFile = new File(file + "/ScreenShot_" + screenShotCount + format);
        try {
            OutputStream fStream = new FileOutputStream(tempFile);
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, fStream);
            screenShotCount++;
            fStream.flush();
            fStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
