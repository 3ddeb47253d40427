/*
 * Draws a bitmap with a centered main label and an optional subtitle on top of it, and takes its
 * size from the bitmap. draw paints the bitmap first, tinting it only when the text is "H", then
 * clears the filter and draws the main text and, if present, the subtitle. Color, size, typeface,
 * alpha and filter for all three passes live in one shared Paint, so a size set while drawing one
 * label carries into the next pass and the next frame. drawableType picks the placement:
 * "map_distance_drawable" and "camera_point_drawable" each get their own sizes and offsets.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BitmapTextDrawable extends Drawable {
    /**
     * The setters and the draw methods all change this one instance.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Bitmap bitmap;
    public String text;
    public String subtitle;
    public String drawableType;

    /**
     * Rejects null or empty text and a null bitmap with RuntimeException; intrinsic size and dirty
     * bounds both read the bitmap.
     */
    public BitmapTextDrawable(@NonNull Bitmap bitmap, @NonNull String string, String drawableType) {
        this.drawableType = drawableType;
        this.bitmap = bitmap;
        this.text = string;

        if (TextUtils.isEmpty(string)) {
            throw new RuntimeException("string cannot be null !!");
        }
        if (bitmap == null) {
            throw new RuntimeException("bitmap cannot be null !!");
        }
    }

    public static BitmapTextDrawable create(@NonNull Bitmap bitmap, @NonNull String string, String drawableType) {
        return new BitmapTextDrawable(bitmap, string, drawableType);
    }

    public static BitmapTextDrawable createWithSubtitle(@NonNull Bitmap bitmap, @NonNull String string, String drawableType,
                                                        String subtitle) {
        BitmapTextDrawable drawable = new BitmapTextDrawable(bitmap, string, drawableType);
        // The subtitle may be null or empty, and draw then skips it.
        drawable.setSubtitle(subtitle);
        return drawable;
    }

    /**
     * 画主体位图
     */
    public void drawBitmap(Canvas canvas) {
        // Drawn at the origin without scaling, so the drawable's bounds do not move or stretch it.
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    /**
     * 画主体文字居中显示
     */
    public void drawMainText(Canvas canvas) {
        Rect rect = new Rect();
        float text_x; //绘制文字的x坐标
        float text_y; //绘制文字的y坐标

        int charCount = text.length();
        // Map distance labels set size 20 before measuring and are centered on both axes. For
        // example, a 100x40 bitmap with 30x14 text bounds gives x = 35 and a baseline y = 27.
        if (TextUtils.equals(drawableType, "map_distance_drawable")) {
            paint.setTextSize(20f);
            paint.getTextBounds(text, 0, charCount, rect);
            float rw = rect.width();
            float rh = rect.height();
            text_x = (getIntrinsicWidth() - rw) / 2;
            text_y = (getIntrinsicHeight() + rh) / 2;
        } else {
            paint.getTextBounds(text, 0, charCount, rect);
            float descent = paint.descent();
            float rw = rect.width();
            float rh = rect.height();
            float offsetTip = 0;

            // Any text other than "H" must start with a decimal digit, because Integer.valueOf
            // throws NumberFormatException otherwise. A leading 1, 4 or 7 moves the text left by a
            // sixth of its width.
            if (!text.equals("H")) {
                Integer textInteger = Integer.valueOf(String.valueOf(text.charAt(0)));
                if (textInteger == 1 || textInteger == 4 || textInteger == 7) offsetTip = rw / 6;
            }

            // Example: a 60 px wide bitmap with "1" measuring 12 px gives offsetTip 2 and x = 24 -
            // 2 = 22. With height 80, rh 20 and descent 6, y = 50 - 3 + 14 = 61.
            text_x = (getIntrinsicWidth() - rw) / 2 - offsetTip;
            text_y = (getIntrinsicHeight() + rh) / 2 - (descent / 2) + 14;
            // Camera points keep the horizontal centering but pin the baseline 10 px above the
            // bottom, less half the descent. Labels longer than one character get size 25 and
            // shift 8 px right. These sizes apply to the drawText call below, not to the bounds
            // measured above.
            if ("camera_point_drawable".equals(drawableType)) {
                if (text.length() > 1) {
                    paint.setTextSize(25f);
                    text_x += 8;
                } else {
                    paint.setTextSize(30f);
                }
                text_y = getIntrinsicHeight() - 10 - (descent / 2);
            }
        }

        canvas.drawText(text, 0, charCount, text_x, text_y, paint);
    }

    /**
     * 画子标题
     */
    public final void drawSubtitle(Canvas canvas) {
        Rect rect = new Rect();
        float text_x; //绘制文字的x坐标
        float text_y; //绘制文字的y坐标

        int charCount = subtitle.length();
        paint.getTextBounds(subtitle, 0, charCount, rect);
        float descent = paint.descent();
        float rw = rect.width();
        float rh = rect.height();

        // The subtitle is centered, then moved right by a twelfth of its width. For example, a 120
        // px bitmap and a 24 px subtitle give x = 48 + 2 = 50.
        text_x = (getIntrinsicWidth() - rw) / 2 + rw / 12;
        // Compact screens raise the baseline 25 px above center instead of 35. They also use sizes
        // 10 px smaller for each length band: more than two characters, exactly two, or one.
        if (DeviceUtils.isCompactScreen(AppContext.getContext())) {
            text_y = (getIntrinsicHeight() + rh) / 2 - (descent / 2) - 25;
            if (subtitle.length() > 2) {
                paint.setTextSize(15f);
            } else if (subtitle.length() == 2) {
                paint.setTextSize(20f);
            } else {
                paint.setTextSize(25f);
            }
        } else {
            text_y = (getIntrinsicHeight() + rh) / 2 - (descent / 2) - 35;
            if (subtitle.length() > 2) {
                paint.setTextSize(25f);
            } else if (subtitle.length() == 2) {
                paint.setTextSize(30f);
            } else {
                paint.setTextSize(35f);
            }
        }

        canvas.drawText(subtitle, 0, charCount, text_x, text_y, paint);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // SRC_IN keeps the bitmap's alpha and replaces its colors with the fixed tint.
        if (text.equals("H")) {
            paint.setColorFilter(new PorterDuffColorFilter(0x66ff0000, PorterDuff.Mode.SRC_IN));
        }

        drawBitmap(canvas);

        // Cleared so the labels are never tinted. This also replaces any filter given through
        // setColorFilter.
        paint.setColorFilter(null);

        drawMainText(canvas);
        if (!TextUtils.isEmpty(subtitle)) {
            drawSubtitle(canvas);
        }
    }

    /**
     * Set text color
     *
     * @param color Color
     */
    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    /**
     * Set text size
     *
     * @param textSize Size of text (in pixels)
     */
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @NonNull
    @Override
    public Rect getDirtyBounds() {
        // Matches the intrinsic size, anchored at the origin where drawBitmap paints.
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Set text style from {@link android.graphics.Typeface}
     *
     * @param textStyle Style of the text,
     */
    public void setTextStyle(int textStyle) {
        // Applies a Typeface style constant to the default family.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, textStyle));
    }

    /**
     * Set subtitle
     *
     * @param subtitle Subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
