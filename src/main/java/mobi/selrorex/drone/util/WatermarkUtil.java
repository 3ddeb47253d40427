/*
 * Draws a multi-line block of photo metadata onto a copy of a bitmap. applyWatermarkAfterLogin
 * starts the full flow: ensureLoggedIn lets VIPs through or asks the server for remaining uses.
 * WatermarkLoginHandler then loads and uploads the photo's metadata, and WatermarkFlowCallback
 * calls addWatermark. drawWatermark renders the text and returns the result through
 * WatermarkCallback. The text size scales with image width, and the block height is measured so
 * the block ends near the bottom edge.
 */
package mobi.selrorex.drone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.VipManager;
import unnamed.DroneApp;
import unnamed.SessionManager;
import unnamed.ToastHelper;
import mobi.selrorex.drone.util.PhotoMetaLoader.PhotoMeta;

/**
 * 图片水印工具类，用于处理图片水印的添加流程。
 * <p>
 * 主要功能包括：
 * <ul>
 *     <li>提取图片的EXIF和元信息</li>
 *     <li>检查用户余额</li>
 *     <li>拼接水印文本并绘制到图片上</li>
 *     <li>支持带登录状态和元信息处理的回调</li>
 * </ul>
 *
 */
public class WatermarkUtil {

    public interface WatermarkCallback {
        void onWatermarked(Bitmap watermarkedBitmap);
    }

    public static void addWatermark(Context context, CloudClient cloudClient, Bitmap bitmap, PhotoMetaLoader.PhotoMeta meta, WatermarkCallback callback) {
        drawWatermark(context, cloudClient, bitmap, meta, callback);
    }

    /**
     * Missing values still print: an absent location gives "NaN" and unset string fields give
     * "null" through string concatenation.
     */
    public static void drawWatermark(Context context, CloudClient cloudClient, Bitmap originBitmap, PhotoMetaLoader.PhotoMeta photoMeta, WatermarkCallback callback) {
        String text = context.getString(R.string.longitude) + String.format("%.6f", photoMeta.getLocation().getLongitude()) + "\n" +
                context.getString(R.string.latitude) + String.format("%.6f", photoMeta.getLocation().getLatitude()) + "\n" +
                context.getString(R.string.absolute_altitude) + ": " + photoMeta.getAltitude() + "\n" +
                context.getString(R.string.address) + photoMeta.getAddress() + "\n" +
                context.getString(R.string.time) + photoMeta.getFormattedTime() + "\n" +
                context.getString(R.string.azimuth) + ": " + photoMeta.getAzimuth() + "\n" +
                context.getString(R.string.camera_model) + ": " + photoMeta.getCameraModel();

        // The text size in dp scales with width; for example, a 3000 px wide image uses 20 dp
        // text.
        int marginSizes = originBitmap.getWidth() / 150;
        // Measures the block height in dp with a 30 dp margin, passing the same width-based value
        // as the text size.
        int lines = measureTextHeight(context, text, marginSizes, 30);
        // Text starts 30 dp from the left edge. Its first baseline sits the measured height above
        // the bottom, which puts the last of the seven baselines about one font spacing plus 30 dp
        // above the edge.
        Bitmap finalBitmap = drawTextOnBitmap(context, originBitmap, text, marginSizes, context.getColor(R.color.white), 30, lines);
        // Reported to the server after drawing and before the callback, which runs on the calling
        // thread.
        cloudClient.checkWatermark(DroneApp.getCloudUuid());
        callback.onWatermarked(finalBitmap);
    }

    /**
     * Entry point of the whole flow. The image path goes to the handler, which loads metadata from
     * it, while the bitmap is what gets drawn on.
     */
    public static void applyWatermarkAfterLogin(Context context, CloudClient cloudClient, String imagePath, Bitmap bitmap, WatermarkCallback callback) {
        ensureLoggedIn(cloudClient, context, new WatermarkLoginHandler(context, imagePath, cloudClient, bitmap, callback));
    }

    /**
     * Each line advances by font spacing plus text size, matching the step in drawTextLines. The
     * total drops one text size, adds the margin in px and converts back to dp. Empty text returns
     * just the margin.
     */
    public static int measureTextHeight(Context context, String text, int textSize, int margin) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dpToPx(context, textSize));
        String[] strings = text.split("\n");
        if (strings.length == 0 || strings.length == 1 && strings[0].isEmpty())
            return margin;
        float height = textPaint.getFontSpacing() + textPaint.getTextSize();
        return pxToDp(context, height * strings.length - textPaint.getTextSize() + dpToPx(context, margin));
    }

    // 会员直接继续；否则需已登录，再检查剩余次数
    public static void ensureLoggedIn(CloudClient cloudClient, Context context, CloudClient.RemainingCheckListener listener) {
        if (new VipManager().getChecker().isPremium()) {
            listener.onSuccess3();
        } else {
            if (TextUtils.isEmpty(DroneApp.getCloudUuid())) {
                SessionManager.startLogin(context, true);
                ToastHelper.INSTANCE.showToastFromResourceWithDuration(DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji, Toast.LENGTH_LONG);
                // This path never calls the listener, so the watermark flow stops until the user
                // logs in and starts it again.
                return;
            }
            // The listener receives the server's answer about remaining uses.
            cloudClient.checkRemainingCount(listener);
        }
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel; for example, 30 dp at density 2.75 gives 82.5 + 0.5 = 83.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public static Bitmap drawTextLines(Context context, Bitmap srcBitmap, String text, Paint paint, Rect bounds, int x, int y) {
        Bitmap.Config config = srcBitmap.getConfig();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // A mutable copy is required for Canvas drawing, so the source bitmap is left unchanged;
        // ARGB_8888 is used when the source reports no config.
        Bitmap bitmap = srcBitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        String[] lines = text.split("\n");
        float fontHeight = paint.getTextSize() + paint.getFontSpacing();

        float currentY = y;

        for (String line : lines) {
            // y is a baseline, so each line's glyphs rise above it.
            canvas.drawText(line, x, currentY, paint);
            currentY += fontHeight;
        }

        return bitmap;
    }

    public static Bitmap drawTextOnBitmap(Context context, Bitmap bitmap, String text, int marginSizeDp, int textColor, int leftMarginDp, int bottomMarginDp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        // The marginSizeDp argument serves as the text size here.
        paint.setTextSize(dpToPx(context, marginSizeDp));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        int xPos = dpToPx(context, leftMarginDp);
        // Subtracting the block height from the bitmap height places the first baseline so the
        // whole block ends near the bottom.
        int yPos = bitmap.getHeight() - dpToPx(context, bottomMarginDp);

        return drawTextLines(context, bitmap, text, paint, bounds, xPos, yPos);
    }

    public static int pxToDp(Context context, float px) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        // Inverse of dpToPx with the same rounding; for example, 121 px at density 2.0 gives 61.
        return (int) (px / m.density + 0.5f);
    }
}
