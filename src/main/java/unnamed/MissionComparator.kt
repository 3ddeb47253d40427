/*
 * Decides whether a locally held waypoint mission differs from a RainbowWaypointMission, returning
 * true at the first mismatch. missionDiffers checks the base mission through the inherited
 * isBaseMissionChanged, then speed and four mode enums. Only after that does it go through
 * wayPointsDiffer into the per-waypoint and per-action comparisons. Enum values are matched by
 * ordinal against the integer codes on the Rainbow side, so both sides must use the same numbering
 * and constant order.
 */
package unnamed

import mobi.selrorex.drone.data.WaypointMission
import mobi.selrorex.drone.ui.home.mission.RainbowWaypoint
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointAction
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointMission

class MissionComparator : MissionMatcher() {
    fun wayPointListDiffers(
        localWaypoints: List<MissionWaypoint>,
        rainbowWaypoints: List<RainbowWaypoint>
    ): Boolean {
        if (localWaypoints.size != rainbowWaypoints.size)
            return true
        for (i in localWaypoints.indices) {
            // Waypoints are paired by index, so the same points in a different order count as
            // different. Coordinates and altitude are compared exactly, with no tolerance; a
            // Waypoint2 holds its altitude in heading (see its constructor).
            if (localWaypoints[i].waypoint.heading.toDouble() != rainbowWaypoints[i].altitude.toDouble()
                || localWaypoints[i].latitude != rainbowWaypoints[i].latitude
                || localWaypoints[i].longitude != rainbowWaypoints[i].longitude
                || waypointActionsDiffer(
                    localWaypoints[i],
                    rainbowWaypoints[i]
                )
            )
                return true
        }
        return false
    }

    fun waypointActionsDiffer(
        missionWaypoint: MissionWaypoint, waypoint: RainbowWaypoint
    ): Boolean {
        val missionActions: List<WaypointAction2>? = missionWaypoint.waypoint.actions ?: emptyList()
        // A saved waypoint without actions has none written (null): the same as an empty list.
        val wpActions: List<RainbowWaypointAction>? = waypoint.actions ?: emptyList()
        if (missionActions == null && wpActions == null) {
            return false
        }
        if (missionActions == null || wpActions == null) {
            return true
        }
        if (missionActions.size != wpActions.size) {
            return true
        }
        for (i in missionActions.indices) {
            if (missionActions[i].actionType.ordinal != wpActions[i].action
                || missionActions[i].actionParam != wpActions[i].action_param
            )
                return true
        }
        return false
    }

    fun missionDiffers(
        mission: WaypointMission,
        config: RainbowWaypointMission
    ): Boolean {
        // The checks short-circuit from left to right, so the waypoint lists are only walked when
        // every mission-level setting already matches.
        return (isBaseMissionChanged(mission, config) || mission.speed != config.speed
                || mission.finishedAction != config.finish_action
                || mission.headingMode.ordinal != config.heading_mode
                || mission.flightPathMode.ordinal != config.path_mode
                || mission.pitchMode.ordinal != config.pitch_mode
                || wayPointsDiffer(mission, config))
    }

    fun wayPointsDiffer(mission: WaypointMission, config: RainbowWaypointMission): Boolean {
        val localWaypoints: List<MissionWaypoint>? = mission.waypoints
        val rainbowWaypoints: List<RainbowWaypoint>? = config.way_point
        if (localWaypoints == null && rainbowWaypoints == null) {
            return false
        }
        if (localWaypoints == null || rainbowWaypoints == null) {
            return true
        }
        return wayPointListDiffers(localWaypoints, rainbowWaypoints)
    }

}
