/*
 * Lets the user mark a rectangle by touch over the view's own content and hands it to
 * actionCallback. Touch events fill startPoint and endPoint, drawRectangle turns them into path,
 * and draw strokes that path with paint. When the finger lifts, selectionRect orders the two
 * corners and passes the result to the callback. In single mode one finger drags out the
 * rectangle; otherwise two fingers give opposite corners. clear, setRect and markInvalid let
 * callers reset, preset or recolour the outline.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class RectSelectView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : View(context, attrs, defStyleAttr) {
    /**
     * Receives the ordered rectangle in view pixels when the finger lifts, and only when a path
     * has been drawn.
     */
    var actionCallback: Mapper<in Rect,Unit>? = null
    var single: Boolean = false

    val paint: Paint = Paint()
    val path: Path = Path()
    val startPoint: Point = Point()
    val endPoint: Point = Point()

    /**
     * 是否可以选择
     */
    var canChoose: Boolean = true

    init {
        paint.setStyle(Paint.Style.STROKE)
        paint.setColor(Color.BLUE)
        paint.strokeWidth = 8f
        paint.setAntiAlias(true)
    }

    /**
     * Orders the corners so left ≤ right and top ≤ bottom. For example, start (300, 50) and end
     * (100, 200) give left 100, top 50, right 300, bottom 200.
     */
    val selectionRect: Rect
        get() {
            val rect = Rect()
            if (startPoint.x < endPoint.x) {
                rect.left = startPoint.x
                rect.right = endPoint.x
            } else {
                rect.left = endPoint.x
                rect.right = startPoint.x
            }
            if (startPoint.y < endPoint.y) {
                rect.top = startPoint.y
                rect.bottom = endPoint.y
            } else {
                rect.top = endPoint.y
                rect.bottom = startPoint.y
            }
            return rect
        }

    fun clear() {
        paint.setColor(Color.BLUE)
        path.reset()
        invalidate()
    }

    /**
     * Takes fractions of the view size, so the view must be laid out first; with width 800, a left
     * of 0.25 maps to x 200. It changes only the path, not startPoint or endPoint, so
     * selectionRect does not reflect it.
     */
    fun setRect(f: RectF?) {
        if (f == null) return
        //清除非法的矩形提示
        paint.setColor(Color.BLUE)
        path.reset()
        //从左上角开始
        path.moveTo(f.left * width, f.top * height)
        path.lineTo(f.right * width, f.top * height)
        path.lineTo(f.right * width, f.bottom * height)
        path.lineTo(f.left * width, f.bottom * height)
        path.close()
        invalidate()
    }

    /**
     * Resets the colour to blue, so a red outline from markInvalid lasts only until the next
     * redraw.
     */
    fun drawRectangle() {
        paint.setColor(Color.BLUE)
        path.reset()
        path.moveTo(startPoint.x.toFloat(), startPoint.y.toFloat())
        path.lineTo(startPoint.x.toFloat(), endPoint.y.toFloat())
        path.lineTo(endPoint.x.toFloat(), endPoint.y.toFloat())
        path.lineTo(endPoint.x.toFloat(), startPoint.y.toFloat())
        path.close()
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas.drawPath(path, paint)
    }

    /**
     * 标记为非法的矩形选择
     */
    fun markInvalid() {
        // Only the colour changes; the current path stays and is stroked again in red.
        paint.setColor(Color.RED)
        invalidate()
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture. While canChoose is
     * false, every event is swallowed without drawing.
     */
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        if (!canChoose) {
            return true
        }
        if (motionEvent == null) {
            return true
        }
        val count = motionEvent.pointerCount
        if (single) {
            if (count == 1) {
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    startPoint[motionEvent.getX(0).toInt()] = motionEvent.getY(0).toInt()
                }

                if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                    endPoint[motionEvent.getX(0).toInt()] = motionEvent.getY(0).toInt()
                    drawRectangle()
                }

                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    if (actionCallback == null) {
                        return true
                    }
                    // A lift with no drawn path, such as a tap right after clear, sends no
                    // callback.
                    if (path.isEmpty) {
                        return true
                    }
                    if (actionCallback == null)
                        return true
                    actionCallback?.invoke(selectionRect)
                    return true
                }
            }
        } else {
            //双点触摸 画矩形
            if (count >= 2) {
                try {
                    val x1 = motionEvent.getX(0)
                    val y1 = motionEvent.getY(0)
                    val x2 = motionEvent.getX(1)
                    val y2 = motionEvent.getY(1)
                    // 在这里执行对坐标的处理
                    startPoint.set(x1.toInt(), y1.toInt())
                    endPoint.set(x2.toInt(), y2.toInt())
                    // The corners are updated on every event with two or more pointers, but the
                    // outline is redrawn only on ACTION_MOVE.
                    if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                        drawRectangle()
                    }

                } catch (e: IllegalArgumentException) {
                    // 处理索引错误
                    e.printStackTrace()
                    // If reading a pointer's coordinates throws, the outline is erased instead of
                    // being left half-updated.
                    path.reset()
                    invalidate()
                }

                return true
            }
            // When the last finger lifts, the corners last recorded with two fingers are reported.
            if (count == 1) {
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    if (actionCallback == null) {
                        return true
                    }
                    if (path.isEmpty) {
                        return true
                    }
                    if (actionCallback == null)
                        return true
                    actionCallback?.invoke(selectionRect)
                    return true
                }
            }
        }
        return true
    }

    fun setIsCanChoose(isCanChoose: Boolean) {
        canChoose = isCanChoose
    }
}
