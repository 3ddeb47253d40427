/*
 * Builds a closed ring of area points around a waypoint route by handing the numbered waypoints to
 * MissionPathPlanner for buffering. Each buffer contributes one point to the front half of the
 * ring and one to the back half. The result is written into the inherited area points.
 */
package unnamed

import java.util.regex.Pattern
import mobi.selrorex.drone.ui.home.waypoint.CircularMissionConfig

/**
 * The point map keys must contain digits, because the digits become the route index. Both extend
 * distances default to 30 and go back to 30 on reset.
 */
class WaypointArranger(
    var mLinearOrbitObliquePointMap: MutableMap<String, Coordinate> = mutableMapOf(),
    var mLeftExtendDistance: Int = 30,
    var mRightExtendDistance: Int = 30,
) : CircularMissionConfig() {
    fun arrangeWaypoints() {
        // Clears earlier results before the early return, so a route with one point or none leaves
        // no area points.
        areaPoints = mutableMapOf()
        if (mLinearOrbitObliquePointMap.size <= 1) return
        val waypointsTemp: HashMap<Int, Coordinate> = HashMap()
        for ((key, value) in mLinearOrbitObliquePointMap) {
            // Strips every non-digit, so "P3" becomes 3; two keys with the same digits overwrite
            // each other.
            val strkey : String = Pattern.compile("[^0-9]").matcher(key).replaceAll("")
            val keyInt: Int = strkey.trim { it <= ' ' }.toInt()
            waypointsTemp[keyInt] = value
        }
        val routeBufferPoints: HashMap<Int, MutableList<Coordinate>> =
            MissionPathPlanner.getInstance().buildRouteBuffers(waypointsTemp, mLeftExtendDistance.toDouble(), mRightExtendDistance.toDouble())
        // Simplifies to twice the waypoint count, so 3 waypoints give 6 slots.
        val pointCount = (mLinearOrbitObliquePointMap.size - 2) * 2 + 4
        val tempPoints:Array<Coordinate?> = arrayOfNulls<Coordinate>(pointCount)
        // The second point of each buffer pair fills the array from the front, the first one from the back.
        for (i in 0 until mLinearOrbitObliquePointMap.size) {
            // Needs buffers under indices 0 to size-1. With 3 waypoints, slots 0,1,2 get the
            // second points and slots 5,4,3 get the first points.
            val points = routeBufferPoints[i]!!
            tempPoints[i] = points[1]
            tempPoints[pointCount - 1 - i] = points[0]
        }
        for (i in tempPoints.indices) {
            addAreaPoint(i, tempPoints[i])
        }
    }

    /**
     * Runs the inherited reset first, then clears this class's own route input.
     */
    override fun reset() {
        super.reset()
        mLinearOrbitObliquePointMap.clear()
        mLeftExtendDistance = 30
        mRightExtendDistance = 30
    }

}
