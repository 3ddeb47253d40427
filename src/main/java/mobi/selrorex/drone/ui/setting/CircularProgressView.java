/*
 * Draws a circular progress ring: an outer dark ring, an inner grey track, a white arc with a
 * round knob at its end, and optional white text in the centre. The constructor reads colours,
 * stroke width and boldness from styled attributes once. setProgress turns a progress value into a
 * sweep angle and setText stores the label. Both call invalidate, so onDraw repaints from the
 * shared fields.
 */
package mobi.selrorex.drone.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import dji.ux.R;

import unnamed.AttributeIds;

public class CircularProgressView extends View {
    public Paint paint;

    /**
     * Static, so every instance divides by the same maximum, and a change made through one view
     * affects how all of them compute their sweep.
     */
    public static int maxProgress = 100;
    public int progress = 0;
    public int sweepAngle;
    public int strokeWidth;
    public float textSize;

    public String text;

    public int primaryColor;
    public int primaryDarkColor;
    public int accentColor;
    public int textColor;

    public boolean bold;

    public Context context;

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }


    /**
     * Attributes are read by index from the styled array, with fallbacks for any that are absent:
     * theme colours, black text, not bold, and a 20-pixel stroke. The Paint is also created here,
     * and onDraw needs it, so this must run before the first draw.
     */
    public void initAttributes(AttributeSet attrs) {
        paint = new Paint();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        primaryColor = ta.getColor(3, getResources().getColor(R.color.colorPrimary));
        primaryDarkColor = ta.getColor(1, getResources().getColor(R.color.colorPrimaryDark));
        accentColor = ta.getColor(0, getResources().getColor(R.color.colorAccent));
        bold = ta.getBoolean(4, false);
        textColor = ta.getColor(5, Color.BLACK);
        strokeWidth = ta.getDimensionPixelOffset(2, 20);
        ta.recycle();
    }

    public int getProgress() {
        return progress;
    }

    public String getText() {
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        // Only the width is used, so the ring is sized as if the view were square. For example,
        // width 200 and stroke 20 give radius 90, which puts the stroke's outer edge on the view
        // bounds.
        int radius = (viewWidth / 2) - (strokeWidth / 2);
        paint.setColor(getResources().getColor(com.rainbow.drone.R.color.imu_color_black));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        canvas.drawCircle(viewWidth / 2, viewWidth / 2, radius, paint);

        // The inner track sits one stroke width further in: radius 70 in the example above. The
        // progress arc and knob use this smaller radius.
        radius -= strokeWidth;
        paint.setColor(Color.rgb(105, 105, 105));
        canvas.drawCircle(viewWidth / 2, viewWidth / 2, radius, paint);

        paint.setColor(Color.rgb(255, 255, 255));
        // A start angle of -90 puts the arc's start at the top, and it sweeps clockwise by
        // sweepAngle degrees.
        canvas.drawArc(new RectF(viewWidth / 2 - radius, viewWidth / 2 - radius, viewWidth / 2 + radius, viewWidth / 2 + radius), -90, (float) sweepAngle, false, paint);

        // save/restore confines the rotation to the knob. Rotating by sweepAngle-90 and then
        // moving out by radius puts the origin on the end of the arc. Without the restore, the
        // text would be drawn rotated.
        canvas.save();
        paint.setStyle(Paint.Style.FILL);
        canvas.translate(viewWidth / 2, viewWidth / 2);
        canvas.rotate(sweepAngle - 90);
        canvas.translate(radius, 0);
        canvas.drawCircle(0, 0, strokeWidth, paint);
        canvas.restore();

        // After the restore, the origin moves to the centre, so the text coordinates below are
        // relative to the middle of the ring.
        canvas.translate(viewWidth / 2, viewWidth / 2);
        paint.setStrokeWidth(0);
        paint.setColor(Color.rgb(255, 255, 255));

        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (!TextUtils.isEmpty(text)) {
            // The text size shrinks as the text gets longer. With radius 70, the three-character
            // "50%" gets a size of about 23.3. A baseline at half the size roughly centres the
            // text vertically.
            textSize = (float) radius / text.length();
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);
            canvas.drawText(text, -textWidth / 2, textSize / 2, paint);
        }

    }

    public void setProgress(int progress) {
        // Values above maxProgress are clamped to a full circle. Values below zero are not
        // clamped. Integer maths truncates: 33 of 100 gives 11880/100 = 118 degrees.
        if (progress > maxProgress) {
            this.progress = maxProgress;
            sweepAngle = 360;
        } else {
            this.progress = progress;
            sweepAngle = 360 * progress / maxProgress;
        }
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
