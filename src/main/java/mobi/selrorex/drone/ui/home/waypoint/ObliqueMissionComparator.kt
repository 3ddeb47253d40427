/*
 * Extends the area comparison to oblique missions. isObliquePlanChanged checks the same fields as
 * isPlanChanged, except that it compares firstGimbalPitch instead of gimbalPitch. It also includes
 * the vertex check, so on its own it gives the answer that isAnyChanged gives for ordinary plans.
 */
package mobi.selrorex.drone.ui.home.waypoint

import mobi.selrorex.drone.data.AreaPlanMission
import mobi.selrorex.drone.ui.home.mission.RainbowObliqueMission

class ObliqueMissionComparator : AreaMissionComparator() {
    fun isObliquePlanChanged(area: AreaPlanMission, oblique: RainbowObliqueMission): Boolean {
        return isBaseMissionChanged(area, oblique) ||
                area.speed != oblique.speed ||
                isBaseSettingChanged(area, oblique) ||
                area.shootingAngle.ordinal != oblique.shootingAngle ||
                area.captureMode.ordinal != oblique.captureMode ||
                area.flightCourseMode.ordinal != oblique.flightCourseMode ||
                area.flightAltitude != oblique.flightAltitude ||
                area.lastMissionWayointIndex != oblique.lastMissionWayointIndex ||
                area.firstGimbalPitch != oblique.firstGimbalPitch ||
                area.start_point != oblique.start_point ||
                isAreaVertexChanged(area, oblique)
    }
}
