/*
 * Lets the user sketch a single stroke by touch and hands a resampled version of it to a
 * DrawPathListener. A touch down resets the Path and tells the listener to clear. Each move
 * appends a straight segment and redraws. Lifting or cancelling measures the stroke, samples it
 * every 50 pixels and, if at least two samples fit, passes them to updateDrawPaths. canDraw gates
 * all of this while still consuming touches.
 */
package mobi.selrorex.drone.ui.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rainbow.drone.R;

import java.util.LinkedList;
import java.util.List;

import unnamed.PathSimplifier;

public class DrawPathView extends View {

    public Paint paint;
    public DrawPathListener listener;
    public List<PathPoint> points;
    public Path path; // Path描述的是一条“路径”，它利用一系列的点、直线/二次曲线/三次曲线(贝塞尔曲线 或 弧线),以及设置的填充方式画成的路径。相当于自己画一个图形的轮廓出来，然后再给这条轮廓染色和填充。
    public boolean canDraw = true;

    public DrawPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawPathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Only empties the drawn stroke and redraws; the listener is not told and points is untouched.
     */
    public void clearPath() {
        path.reset();
        invalidate();
    }

    /**
     * Walks the stroke with PathMeasure at fixed arc-length steps and returns one PathPoint per
     * step, or null when the stroke is shorter than one spacing. The count is floor(length /
     * spacing) + 1: a 230 px stroke at spacing 50 gives 5 points, at distances 0, 50, 100, 150 and
     * 200.
     */
    public final PathPoint[] samplePoints(float spacing) {
        PathMeasure pathMeasure = new PathMeasure(path, false);    //这里false表示的是不是封闭曲线
        float pathLength = pathMeasure.getLength();
        int samplePointCount = (int) (pathLength / spacing) + 1;
        if (samplePointCount <= 1) {
            return null;
        }
        PathPoint[] samplePoints = new PathPoint[samplePointCount];
        float laplacian = 0;  //这个点距离起点的长度
        float[] coordinate = new float[]{0, 0};   //这个点的坐标
        float[] tan = new float[]{0, 0};
        int index = 0; //当前采样点的下标
        while (laplacian <= pathLength && index < samplePointCount) {
            pathMeasure.getPosTan(laplacian, coordinate, tan);
            // tan holds the tangent's slope dy/dx; with float division a vertical tangent gives an
            // infinite value rather than an exception.
            samplePoints[index] = new PathPoint(coordinate[0], coordinate[1], tan[1] / tan[0]);
            index++;
            laplacian += spacing;
        }
        // 计算角度
        for (int i = 1; i < samplePointCount - 1; i++) {
            PathPoint prev = samplePoints[i - 1];
            PathPoint curr = samplePoints[i];
            PathPoint next = samplePoints[i + 1];
            samplePoints[i].setAngle(PathSimplifier.INSTANCE.calculateAngle(curr, prev, next));
        }
        return samplePoints;
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10f); // 此处轨迹样式，宽度
        paint.setColor(getContext().getResources().getColor(R.color.blue));
        paint.setAntiAlias(true); // 去掉锯齿
        path = new Path(); // Path描述的是一条“路径”，它利用一系列的点、直线/二次曲线/三次曲线(贝塞尔曲线 或 弧线),以及设置的填充方式画成的路径。相当于自己画一个图形的轮廓出来，然后再给这条轮廓染色和填充。
        points = new LinkedList<>();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10f); // 此处轨迹样式，宽度
            paint.setColor(getContext().getResources().getColor(R.color.blue));
            paint.setAntiAlias(true); // 去掉锯齿
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when disabled keeps touches from falling through to views
        // underneath.
        if (!canDraw) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (path == null) {
                    path = new Path();
                }
                // Only one stroke is kept, so a new press discards the previous one.
                path.reset();
                path.moveTo(x, y);  // 封装此时线的坐标点信息
                points.clear();
                if (listener != null) {
                    listener.clearDrawPath();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move event adds a straight chord to the latest finger position, so faster
                // drags give longer, coarser segments.
                path.lineTo(x, y); //封装第二个最新坐标线
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Samples every 50 pixels along the stroke; a stroke under 50 pixels yields null
                // and the listener is not called.
                PathPoint[] pathPoints = samplePoints(50);
                if (listener != null && pathPoints != null) {
                    listener.updateDrawPaths(pathPoints);
                }
                break;
        }
        return true;
    }

    public void setDrawPathListener(DrawPathListener listener) {
        this.listener = listener;
    }

    public void setIsCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    /**
     * Sample of the drawn stroke: x and y in view pixels, tan set only by the three-argument
     * constructor, and angle filled in later by samplePoints.
     */
    static public class PathPoint {
        public float x;
        public float y;
        public float tan;
        public double angle;

        public PathPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public PathPoint(float x, float y, float tan) {
            this.x = x;
            this.y = y;
            this.tan = tan;
        }

        public double getAngle() {
            return angle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setAngle(double angle) {
            this.angle = angle;
        }

        @Override
        public String toString() {
            return "point" + " x = " + x + " y = " + y + " tan = " + tan;
        }
    }
}
