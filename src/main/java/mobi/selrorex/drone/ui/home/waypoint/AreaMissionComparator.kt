/*
 * Decides whether a stored area mission differs from a plan mission, field by field. isPlanChanged
 * covers the scalar settings, isAreaVertexChanged covers the boundary polygon, and isAnyChanged
 * joins the two. Each check stops at the first difference it finds.
 */
package mobi.selrorex.drone.ui.home.waypoint

import mobi.selrorex.drone.data.AreaPlanMission
import mobi.selrorex.drone.data.BaseAreaMission
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanMission
import mobi.selrorex.drone.ui.home.mission.RainbowAreaVertex

import unnamed.Coordinate
import unnamed.MissionMatcher

open class AreaMissionComparator : MissionMatcher() {
    /**
     * Enum fields of the stored mission are compared by ordinal against the plan's integer codes,
     * so reordering those enums changes the result.
     */
    fun isPlanChanged(area: AreaPlanMission, plan: RainbowAreaPlanMission): Boolean {
        return isBaseMissionChanged(area, plan) ||
                area.speed != plan.speed ||
                isBaseSettingChanged(area, plan) ||
                area.shootingAngle.ordinal != plan.shootingAngle ||
                area.captureMode.ordinal != plan.captureMode ||
                area.flightCourseMode.ordinal != plan.flightCourseMode ||
                area.flightAltitude != plan.flightAltitude ||
                area.lastMissionWayointIndex != plan.lastMissionWayointIndex ||
                area.gimbalPitch != plan.gimbalPitch ||
                area.start_point != plan.start_point
    }

    /**
     * Two null lists count as unchanged, a single null list counts as changed, and two non-null
     * lists are passed to isVertexListChanged.
     */
    open fun isAreaVertexChanged(area: AreaPlanMission, plan: RainbowAreaPlanMission): Boolean {
        val areaVertexLocations = area.waypoints
        val planAreaVertexLocations = plan.areaVertexLocations
        if (areaVertexLocations == null && planAreaVertexLocations == null) {
            return false
        }
        return if (areaVertexLocations != null && planAreaVertexLocations != null) {
            isVertexListChanged(areaVertexLocations, planAreaVertexLocations)
        } else true
        // one is null, and the other not
    }

    /**
     * Compares the overlap ratios, main course angle, shutter interval and finish action that both
     * mission kinds share.
     */
    fun isBaseSettingChanged(area: BaseAreaMission, plan: BaseAreaMission): Boolean {
        return area.frontOverlapRation != plan.frontOverlapRation ||
                area.sideOverlapRatio != plan.sideOverlapRatio ||
                area.mainCourseAngle != plan.mainCourseAngle ||
                area.shutterIntv != plan.shutterIntv ||
                area.finishedAction != plan.finishedAction

    }

    fun isAnyChanged(area: AreaPlanMission, plan: RainbowAreaPlanMission): Boolean {
        return isPlanChanged(area, plan) || isAreaVertexChanged(area, plan)
    }

    /**
     * Order matters and coordinates must match exactly. For example, [A, B] against [B, A] reports
     * a change at index 0. Lists of different sizes count as changed without any coordinate being
     * checked.
     */
    fun isVertexListChanged(
        areaVertexLocations: List<Coordinate>,
        planAreaVertexLocations: List<RainbowAreaVertex>
    ): Boolean {
        if (areaVertexLocations.size != planAreaVertexLocations.size) {
            return true
        }
        for (i in areaVertexLocations.indices) {
            if (areaVertexLocations[i].latitude != planAreaVertexLocations[i].latitude ||
                areaVertexLocations[i].longitude != planAreaVertexLocations[i].longitude
            ) {
                return true
            }
        }
        return false

    }
}
