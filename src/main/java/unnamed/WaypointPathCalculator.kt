/*
 * Turns a corner waypoint into a sampled screen curve and back into waypoints. buildCurvePoints
 * draws screen lines from the corner to its two neighbours and measures them with PathMeasure. It
 * then joins a point on each line by a quadratic curve that uses the corner as its control point.
 * samplePathPoints samples that curve every 20 screen units, and toWaypoints maps the samples back
 * to coordinates through the same MapManager.
 */
package unnamed

import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import mobi.selrorex.drone.ui.home.view.DrawPathView
import mobi.selrorex.drone.ui.home.view.mapview.MapManager

object WaypointPathCalculator {
    fun calculateSpacing(center: MissionWaypoint, prev: MissionWaypoint, next: MissionWaypoint): Int {
        val prevDistance = MapGeoHelper.computeDistance(center.coordinate, prev.coordinate)
        val nextDistance = MapGeoHelper.computeDistance(center.coordinate, next.coordinate)
        // Takes the smaller of the two leg distances less each neighbour's altitude, truncated:
        // legs 50 and 30 with altitudes 10 and 5 give min(40, 25) = 25.
        return (if (prevDistance - prev.waypoint.altitude < nextDistance - next.waypoint.altitude) prevDistance - prev.waypoint.altitude else nextDistance - next.waypoint.altitude).toInt()
    }

    fun buildCurvePoints(
        mapView: MapManager,
        center: MissionWaypoint,
        prev: MissionWaypoint,
        next: MissionWaypoint,
        process: Boolean,
    ): Array<DrawPathView.PathPoint?>? {
        val prevLine = buildLinePath(mapView, center.coordinate, prev.coordinate)
        val nextLine = buildLinePath(mapView, center.coordinate, next.coordinate)
        val prevMeasure = PathMeasure(prevLine, false)
        val nextMeasure = PathMeasure(nextLine, false)
        val centerPoint = mapView.getPointByLatLng(center.coordinate) ?: return null
        val centerPathLength = prevMeasure.length
        val pathLength = nextMeasure.length
        val defaultAltitude = MapGeoHelper.computeDistance(center.coordinate, prev.coordinate)
        val pathDistance = MapGeoHelper.computeDistance(center.coordinate, next.coordinate)
        // Distance units per screen unit, taken from the previous leg and applied to both legs:
        // 100 over 200 screen units gives 0.5.
        val maxDistance = defaultAltitude / centerPathLength
        // A zero length or zero altitude leaves nothing to scale or draw, so no curve is made.
        if (defaultAltitude <= 0.0f || pathDistance <= 0.0f || center.waypoint.altitude == 0.0f || centerPathLength <= 0.0f || pathLength <= 0.0f) {
            return null
        }
        if (process) {
            // A value of -1 takes a third of the shorter screen segment
            val ratio = when {
                center.waypoint.altitude == -1.0f && centerPathLength < pathLength -> centerPathLength / 3.0f
                center.waypoint.altitude == -1.0f -> pathLength / 3
                // Otherwise the altitude becomes a share of the shorter leg on screen: distance
                // 100, altitude 20 and a 200-unit screen leg give 40.
                centerPathLength < pathLength -> centerPathLength / (defaultAltitude / center.waypoint.altitude)
                else -> pathLength / (pathDistance / center.waypoint.altitude)
            }
            // Written back into the waypoint in distance units and capped at 1000. With -1, screen
            // legs 200 and 300 and scale 0.5 give 200/3 × 0.5 ≈ 33.3. When the previous leg is the
            // shorter one, a normal altitude comes back unchanged.
            center.waypoint.altitude = ratio * maxDistance
            if (center.waypoint.altitude > 1000.0f) {
                center.waypoint.altitude = 1000.0f
            }
        }
        // Converts back to screen units measured from the corner along each leg, so 33.3 / 0.5 ≈
        // 66.7. When process is false, the stored altitude is used as it is.
        val adjustedDistance = center.waypoint.altitude / maxDistance
        val start = getPointAtDistance(prevMeasure, adjustedDistance)
        val end = getPointAtDistance(nextMeasure, adjustedDistance)
        val path = Path()
        path.moveTo(start.x, start.y)
        path.quadTo(centerPoint.x.toFloat(), centerPoint.y.toFloat(), end.x, end.y)
        return samplePathPoints(path, 20.0f)
    }

    /**
     * Each non-null screen point becomes a waypoint at its map coordinate, keeping the original
     * heading and its array position; null points leave null entries.
     */
    fun toWaypoints(
        mapView: MapManager,
        original: MissionWaypoint,
        points: Array<DrawPathView.PathPoint?>,
    ): Array<MissionWaypoint?>? {
        val waypoints = arrayOfNulls<MissionWaypoint>(points.size)
        for (index in points.indices) {
            val point = points[index] ?: continue
            val rainbowLatLng = mapView.getLatLngByPoint(Point(point.x.toInt(), point.y.toInt()))
            waypoints[index] = MissionWaypoint(
                Waypoint2(rainbowLatLng.latitude, rainbowLatLng.longitude, original.waypoint.heading),
                false,
                index,
            )
        }
        return waypoints
    }

    fun buildLinePath(mapView: MapManager, startLatLng: Coordinate, endLatLng: Coordinate): Path {
        val start = mapView.getPointByLatLng(startLatLng)
        val end = mapView.getPointByLatLng(endLatLng)
        return Path().apply {
            moveTo(start.x.toFloat(), start.y.toFloat())
            lineTo(end.x.toFloat(), end.y.toFloat())
        }
    }

    fun getPointAtDistance(
        pathMeasure: PathMeasure,
        distance: Float,
    ): DrawPathView.PathPoint {
        val position = FloatArray(2)
        pathMeasure.getPosTan(distance, position, null)
        return DrawPathView.PathPoint(position[0], position[1])
    }

    fun samplePathPoints(path: Path, interval: Float): Array<DrawPathView.PathPoint?>? {
        val pathMeasure = PathMeasure(path, false)
        val totalLength = pathMeasure.length
        // Gives the whole number of intervals plus one: a 95-unit curve at 20 yields points at 0,
        // 20, 40, 60 and 80, and a curve shorter than one interval returns null.
        val pointCount = (totalLength / interval).toInt() + 1
        if (pointCount <= 1) {
            return null
        }
        var distance = 0.0f
        val points = arrayOfNulls<DrawPathView.PathPoint>(pointCount)
        val position = FloatArray(2)
        var index = 0
        // Stops at the curve's end, so at an exact multiple such as 100 the last slot stays null.
        while (distance < totalLength && index < pointCount) {
            pathMeasure.getPosTan(distance, position, null)
            points[index] = DrawPathView.PathPoint(position[0], position[1])
            index++
            distance += interval
        }
        return points
    }
}
