/*
 * Configures a circular capture mission on top of AreaPathMissionConfig. The init block sets the
 * defaults and derives the radius from capture spacing and gimbal pitch. Choosing a capture mode
 * switches the flight path between normal for hover capture and curved otherwise. The capture
 * count follows the mode: one per waypoint when hovering, or points spaced around each circle for
 * distance or time intervals.
 */
package mobi.selrorex.drone.ui.home.waypoint

import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode
import kotlin.math.abs
import kotlin.math.tan
import unnamed.MissionPathPlanner

open class CircularMissionConfig : AreaPathMissionConfig() {

    val pointIndexes: MutableList<Int?> = ArrayList<Int?>()


    private var radiusValue: Double = 0.0
    val radius: Double
        get() = radiusValue
    private var pointCount2: Int
    private var overlapRatio: Double

    override fun getCaptureCount(): Int {
        return when (this.captureMode) {
            CaptureMode.HOVER_CAPTURE_AT_POINT -> this.waypointMap.size
            CaptureMode.CAPTURE_AT_EQUAL_DIST_INTERVAL, CaptureMode.CAPTURE_AT_EQUAL_TIME_INTERVAL -> this.countWaypointsOnCircle()
            else -> throw NoWhenBranchMatchedException()
        }
    }


    override fun getSideSpacing(): Double {
        return MissionPathPlanner.getInstance().computeMaxGap(this)
    }

    override fun setCaptureMode(captureMode: CaptureMode?) {
        super.setCaptureMode(captureMode)
        this.flightPathMode = if (captureMode == CaptureMode.HOVER_CAPTURE_AT_POINT) RainbowWaypointMissionFlightPathMode.NORMAL else RainbowWaypointMissionFlightPathMode.CURVED
    }

    fun getDefaultAltitude(): Double {
        return MissionPathPlanner.getInstance().computeHalfFovSine()
    }

    override fun setShootingAngle(angle: ShootingAngle?) {
    }

    /**
     * Divides the circumference 2π·radius by the distance flown between captures (speed times
     * interval), adds one and truncates, then multiplies by the waypoint count. Radius 50, speed 5
     * and interval 2 give int(1 + 31.4) = 32 per waypoint.
     */
    fun countWaypointsOnCircle(): Int {
        return (1 + 6.283185307179586 * this.radius / (this.speed * this.captureInterval)).toInt() * this.waypoints.size
    }

    fun computeAngleStep(): Double {
        return 6.283185307179586 * this.radius / this.pointCount2.toDouble()
    }


    // Orbit radius from capture spacing and gimbal pitch, pitch limited to -85°
    fun updateRadius() {
        var pitch = this.gimbalPitch
        if (pitch < -85.0f) {
            pitch = -85.0f
        }

        // At the default pitch of -45 the angle is 45°, so the radius equals the spacing, 50. The
        // -85 floor keeps the angle at least 5°, so the radius stays above zero at about 0.087
        // times the spacing.
        this.radiusValue = this.captureSpacing * tan(Math.toRadians((90 - abs(pitch)).toDouble()))
    }

    fun setPointIndexes(list: MutableList<Int?>) {
        this.pointIndexes.clear()
        this.pointIndexes.addAll(list)
    }

    override fun getFrontSpacing(): Double {
        return 6.283185307179586 * radius / this.pointCount2.toDouble()
    }

    override fun getPointCount(): Int = pointCount2

    override fun setPointCount(value: Int) {
            pointCount2 = value
        }

     var overlap: Double
        get() = overlapRatio
    set(value) {
            overlapRatio = value
            // Setting overlap keeps side and front overlap equal to it.
            sideOverlap = value
            frontOverlap = value
        }

    fun setRadius(radius: Double) {
        // A zero radius means the radius is derived from pitch and spacing instead.
        if (radius == 0.0) {
            updateRadius()
        } else {
            this.radiusValue = radius
        }
    }

    init {
        pointCount2 = 20
        overlapRatio = 0.3
        gimbalPitch = -45.0f
        captureSpacing = 50.0
        startDistance = 0.0
        sideOverlap = overlapRatio
        frontOverlap = overlapRatio
        // Replaces the 20 set above with the planner's value. updateRadius runs last so the radius
        // uses the pitch and spacing just assigned.
        setPointCount(MissionPathPlanner.getInstance().computeSweepSteps())
        headingMode = RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING
        flightPathMode = RainbowWaypointMissionFlightPathMode.NORMAL
        captureMode = CaptureMode.HOVER_CAPTURE_AT_POINT
        updateRadius()
    }
}
