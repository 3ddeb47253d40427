/*
 * Picks key points from a drawn path. findKeyPoints first marks points where the stored per-point
 * angle bends sharply compared with its neighbours. It then bisects long gaps between marks while
 * their midpoint is not nearly straight, with calculateAngle supplying that straightness test.
 */
package unnamed

import kotlin.math.absoluteValue
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt

import mobi.selrorex.drone.ui.home.view.DrawPathView

object PathSimplifier {

    /**
     * Returns the angle in degrees at point between point1 and point2, by the law of cosines. For
     * example, (0,0) between (1,0) and (-1,0) gives sides 2, 1 and 1, a cosine of -1, and so 180,
     * a straight line. Any zero-length side returns 0.
     */
    fun calculateAngle(
        point: DrawPathView.PathPoint,
        point1: DrawPathView.PathPoint,
        point2: DrawPathView.PathPoint
    ): Double {
        val sqrt = sqrt(
            (point1.x - point2.x).absoluteValue.pow(2) +
                    (point1.y - point2.y).absoluteValue.pow(2)
        )
        val sqrt2 = sqrt(
            (point.x - point1.x).absoluteValue.pow(2) +
                    (point.y - point1.y).absoluteValue.pow(2)
        )
        val sqrt3 = sqrt(
            (point.x - point2.x).absoluteValue.pow(2) +
                    (point.y - point2.y).absoluteValue.pow(2)
        )
        return if (sqrt == 0f || sqrt2 == 0f || sqrt3 == 0f) {
            0.0
        } else {
            acos((sqrt2.pow(2) + sqrt3.pow(2) - sqrt.pow(2)) / (2 * sqrt2 * sqrt3)) * 180 / Math.PI
        }
    }

    fun findKeyPoints(points: Array<DrawPathView.PathPoint>): List<Int> {
        val mutableListOf = mutableListOf<Int>()
        var lastKeyPointIndex = 0
        // Reads each point's precomputed angle. Endpoints are always kept, and indices are added
        // in rising order, which the gap pass below relies on.
        points.forEachIndexed { index, pathPoint ->
            if (index == 0 || index == points.size - 1) {
                mutableListOf.add(index)
            }
            if (index > 2 &&
                index < points.size - 3 &&
                pathPoint.angle < 175 && (
                        pathPoint.angle - points[index - 2].angle < -6 ||
                                pathPoint.angle - points[index + 2].angle < -6 ||
                                pathPoint.angle - points[index - 1].angle < -4 ||
                                pathPoint.angle - points[index + 1].angle < -4
                        ) &&
                index - lastKeyPointIndex > 2
            ) {
                mutableListOf.add(index)
                lastKeyPointIndex = index
            }
        }
        var i = 0
        while (i < mutableListOf.size) {
            // A gap wider than 10 indices gets its midpoint inserted when the angle there is below
            // 173. The i-- re-checks the new left pair, so keys 0 and 30 become 0, 15, 30 and may
            // split again.
            if (i < mutableListOf.size - 1 && mutableListOf[i + 1] - mutableListOf[i] > 10) {
                val anchor = mutableListOf[i]
                val anchor2 = mutableListOf[i + 1]
                val midIndex = (anchor + anchor2) / 2
                val angle = calculateAngle(points[midIndex], points[anchor], points[anchor2])
                if (angle < 173) {
                    mutableListOf.add(i + 1, midIndex)
                    i--
                }
            }
            i++
        }
        return mutableListOf
    }
}
