// Stands in for dji.ux.widget.FPVOverlayWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the grid drawn over the video.
package dji.ux.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import dji.ux.base.FrameLayoutWidget;

/**
 * Draws the grid chosen by setCurrentGridOverlayType (thirds, with diagonals for
 * PARALLEL_DIAGONAL) while the grid overlay is enabled. overlayVideoSource is the video source it
 * lies over (read by the app through reflection).
 */
public class FPVOverlayWidget extends FrameLayoutWidget {
    private FPVWidget.VideoSource overlayVideoSource;
    private boolean isGridOverlayEnabled;
    private GridOverlayType currentGridOverlayType;
    private Paint gridPaint;

    public FPVOverlayWidget(Context context) {
        this(context, null);
    }

    public FPVOverlayWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPVOverlayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        overlayVideoSource = FPVWidget.VideoSource.AUTO;
        currentGridOverlayType = GridOverlayType.NONE;
        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setGridOverlayEnabled(boolean isEnabled) {
        isGridOverlayEnabled = isEnabled;
        invalidate();
    }

    public boolean isGridOverlayEnabled() {
        return isGridOverlayEnabled;
    }

    public void setCurrentGridOverlayType(GridOverlayType type) {
        currentGridOverlayType = type;
        invalidate();
    }

    public GridOverlayType getCurrentGridOverlayType() {
        return currentGridOverlayType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isGridOverlayEnabled || (currentGridOverlayType != GridOverlayType.PARALLEL
                && currentGridOverlayType != GridOverlayType.PARALLEL_DIAGONAL)) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3, 0, w * i / 3, h, gridPaint);
            canvas.drawLine(0, h * i / 3, w, h * i / 3, gridPaint);
        }
        if (currentGridOverlayType == GridOverlayType.PARALLEL_DIAGONAL) {
            canvas.drawLine(0, 0, w, h, gridPaint);
            canvas.drawLine(w, 0, 0, h, gridPaint);
        }
    }

    public enum GridOverlayType {
        NONE, PARALLEL, PARALLEL_DIAGONAL, UNKNOWN
    }
}
