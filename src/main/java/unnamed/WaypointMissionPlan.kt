/*
 * One waypoint mission as WayPointMode hands it to WaypointMissionManager for upload: the
 * waypoints by key in flight order, and the mission-wide speeds, modes and finished action.
 */
package unnamed

import com.example.base.dataModel.RainbowWaypointMissionFinishedAction
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode

class WaypointMissionPlan(
    val waypoints: Map<String, MissionWaypoint>,
    val startSpeed: Double,
    val autoFlightSpeed: Float,
    val gimbalPitchRotationEnabled: Boolean,
    val finishedAction: RainbowWaypointMissionFinishedAction,
    val flightPathMode: RainbowWaypointMissionFlightPathMode,
    val headingMode: RainbowWaypointMissionHeadingMode,
    val maxFlightSpeed: Float,
    val gotoMode: Any?,
    val droneSettings: DroneSettings?,
    val startAltitude: Float,
    val checkFirstPoint: Boolean
)
