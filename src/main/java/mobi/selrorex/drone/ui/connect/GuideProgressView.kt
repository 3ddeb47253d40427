/*
 * Draws a horizontal step indicator: a line split into a finished part and an unfinished part,
 * with a numbered circle centred on it for each step. onMeasure works out the circle radius from
 * the width and totalProgress. onDraw rebuilds both line paths and redraws the circles and labels
 * from progress on every pass. Setting progress or totalProgress only asks for a redraw, so onDraw
 * always uses the radius from the last measure pass.
 */
package mobi.selrorex.drone.ui.connect

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.rainbow.drone.R

class GuideProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = -1
) : View(context, attrs, defStyleAttr) {

    /**
     * Radius in pixels, set in onMeasure. Circle centres sit 5 radii apart, and the first centre
     * is one radius to the right of the 50 px left margin.
     */
    private var circleRadius = 0
    private var viewWidth = 0
    private var viewHeight = 0
    var totalProgress = 4 // 总进度
        set(value) {
            field = value
            invalidate()
        }
    var progress = 0 // 当前进度
        set(value) {
            field = value
            invalidate()
        }
    private val circlePaint = Paint()
    private val linePaint = Paint().apply {
        color = context.resources.getColor(R.color.guide_progress_not_sectle_bg)
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 10f
    }
    private val textPaint = Paint().apply {
        color = Color.BLACK
        isAntiAlias = true
        textSize = 50f //字体大小
    }
    private val pathCompleted = Path()
    private val pathRemaining = Path()

    init {
        circlePaint.run {
            isAntiAlias = true
            color = Color.GRAY
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Leaves 100 px of margin and fits totalProgress diameters plus gaps of 3 radii between
        // them, using integer division. For example, a width of 1000 and a totalProgress of 4 give
        // 900 / (8 + 9) = 52.
        circleRadius = (viewWidth - 100) / (totalProgress * 2 + (totalProgress - 1) * 3)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        pathCompleted.reset()
        pathRemaining.reset()
        pathCompleted.apply {
            moveTo(50f, (viewHeight / 2f))
            // The finished segment starts at x = 50 and ends at the centre of the circle at index
            // progress, which is 50 + r(5p + 1).
            rLineTo(circleRadius * (progress * 5f + 1), 0f)
        }
        pathRemaining.apply {
            moveTo(circleRadius * (progress * 5f + 1), (viewHeight / 2f))
            lineTo(viewWidth - 150f, (viewHeight / 2f))
        }
        linePaint.color = context.resources.getColor(R.color.guide_progress_sectle_bg)
        canvas.drawPath(pathCompleted, linePaint)
        linePaint.color = context.resources.getColor(R.color.guide_progress_not_sectle_bg)
        canvas.drawPath(pathRemaining, linePaint)

        // Runs from 0 to totalProgress inclusive. Circles up to and including progress use the
        // finished colours, and later circles use the unfinished ones.
        for (i in 0..totalProgress) {
            val x = 50 + (1 + 5 * i) * circleRadius
            if (i > progress) {
                circlePaint.color = context.resources.getColor(R.color.guide_progress_not_sectle_bg)
                canvas.drawCircle(x.toFloat(), (viewHeight / 2f), circleRadius.toFloat(), circlePaint)
                textPaint.color = context.resources.getColor(R.color.guide_progress_not_sectle_text)
            } else {
                circlePaint.color = context.resources.getColor(R.color.guide_progress_sectle_bg)
                canvas.drawCircle(x.toFloat(), (viewHeight / 2f),
                    (if (i == progress) 1.2f * circleRadius else circleRadius.toFloat()), circlePaint)
                textPaint.color = context.resources.getColor(R.color.guide_progress_sectle_text)
            }
            // Labels count from 1. The 15 px shifts roughly centre the 50 px text on its circle.
            canvas.drawText(
                (i + 1).toString(),
                (x - 15).toFloat(),
                viewHeight / 2f + 15 /*baseline*/,
                textPaint
            )

            if (i == totalProgress) break
        }
    }
}
