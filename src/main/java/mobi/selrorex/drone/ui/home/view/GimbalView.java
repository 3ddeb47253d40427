/*
 * Draws a vertical gimbal pitch gauge: thirteen evenly spaced marks down the view's height, with a
 * filled circle and the whole-degree value placed at the current angle. drawScale computes
 * stepSize from the measured height, then drawIndicator reuses stepSize and the colour drawScale
 * left on the paint, so they must run in that order, as onDraw does.
 */
package mobi.selrorex.drone.ui.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rainbow.drone.R;

public class GimbalView extends View {
    public Paint paint;
    public int width;
    public int height;
    public float currentGimbal;
    public float stepSize;
    public float indicatorY;

    public GimbalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GimbalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(getContext().getResources().getColor(R.color.white));
        paint.setAntiAlias(true); // 去掉锯齿
    }

    /**
     * Mark i sits at i * stepSize + stepSize / 2. Marks 0 and 12 are small circles and the rest
     * are short centred lines. Mark 3 is red, which is where 0 degrees lands in drawIndicator.
     */
    public final void drawScale(Canvas canvas) {
        stepSize = height / 13f;
        float radius = stepSize / 4;
        // Reset on each pass because drawIndicator lowers the width to 1 for its text.
        paint.setStrokeWidth(2f);
        for (int i = 12; i >= 0; i--) {
            float y = i * stepSize + stepSize / 2;
            if (i != 0 && i != 12) {
                paint.setStyle(Paint.Style.STROKE);
                if (i == 3) {
                    paint.setColor(Color.RED);
                } else {
                    paint.setColor(getContext().getResources().getColor(R.color.white));
                }
                canvas.drawLine((width - stepSize / 2) / 2, y, (width - stepSize / 2) / 2 + stepSize / 2, y, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(getContext().getResources().getColor(R.color.white));
                canvas.drawCircle(width / 2f, y, radius, paint);
            }
        }
    }

    public final void drawIndicator(Canvas canvas) {
        // Each mark spans ten degrees, starting from -90 at the bottom: -90 gives pos 0 and the
        // bottom mark 12, 0 gives pos 9 and mark 3, and 30 gives pos 12 and the top mark 0.
        float pos = (currentGimbal + 90) / 10f;
        indicatorY = height / 13f * (12 - pos) + stepSize / 2f;
        // The fill colour is whatever drawScale set last, which is white because its loop ends at
        // mark 0.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2f, indicatorY, width / 5f, paint);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        int gimbal = (int) currentGimbal;
        String text = String.valueOf(gimbal);
        // Text size and left offset depend on how many characters the value has. One digit, or two
        // characters (-9 to -1 and 10 upwards), each get their own size. Values of -10 and below
        // take three characters and are also shifted up slightly.
        if (gimbal >= 0 && gimbal < 10) {
            paint.setTextSize(getContext().getResources().getDimension(R.dimen.gimbal_view_text1));
            canvas.drawText(text, width / 2f - width / 5f / 2 + 2, indicatorY + width / 5f / 2, paint);
        } else if (gimbal > -10 && gimbal < 0 || gimbal >= 10) {
            paint.setTextSize(getContext().getResources().getDimension(R.dimen.gimbal_view_text2));
            canvas.drawText(text, width / 2f - width / 5f / 2, indicatorY + width / 5f / 2, paint);
        } else{
            paint.setTextSize(getContext().getResources().getDimension(R.dimen.gimbal_view_text3));
            canvas.drawText(text, width / 2f - width / 5f / 2 - 2, indicatorY + width / 5f / 2 - 3, paint);
        }
    }

    public float getCurrentGimbal() {
        return currentGimbal;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
        drawIndicator(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setGimbal(float gimbal) {
        // The incoming angle is truncated to whole degrees, so changes within the same degree
        // never trigger a redraw.
        if((int)gimbal == currentGimbal) {
            return;
        }
        currentGimbal = (int)gimbal;
        invalidate();
    }

    /**
     * Stores the value as given, without truncating or invalidating, so it appears only on the
     * next draw.
     */
    public void setmCurrentGimbal(float mCurrentGimbal) {
        this.currentGimbal = mCurrentGimbal;
    }
}
