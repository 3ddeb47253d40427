/*
 * Compares a local mission with a Rainbow mission configuration. It checks whether the shared base
 * fields differ, and whether waypoints, area vertices or surround parameters match. Point lists
 * are compared index by index on exact latitude and longitude, so the same points in another order
 * count as different. A null list on either side makes a comparison return false, and so does a
 * missing surround center.
 */
package unnamed

import android.text.TextUtils
import mobi.selrorex.drone.data.AreaPlanMission
import mobi.selrorex.drone.data.BaseCommonMission
import mobi.selrorex.drone.data.WaypointMission
import mobi.selrorex.drone.ui.home.SurroundMission
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanMission
import mobi.selrorex.drone.ui.home.mission.RainbowSurroundMission
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointMission

open class MissionMatcher {

    /**
     * Returns true as soon as any field differs. Strings go through TextUtils.equals, so two nulls
     * count as equal, but null and an empty string do not.
     */
    fun isBaseMissionChanged(mission: BaseCommonMission, config: BaseCommonMission) =
        !TextUtils.equals(mission.name, config.name) ||
                !TextUtils.equals(mission.missionId, config.missionId) ||
                !TextUtils.equals(mission.userId, config.userId) ||
                mission.lastMissionWayointIndex != config.lastMissionWayointIndex ||
                mission.toStartPointSpeed != config.toStartPointSpeed ||
                mission.missionType != config.missionType ||
                !TextUtils.equals(mission.missionLocation, config.missionLocation) ||
                mission.flightSpeed != config.flightSpeed ||
                mission.routeType != config.routeType

    /**
     * A null list and an empty list both give false.
     */
    fun hasWaypoints(mission: RainbowWaypointMission) = mission.way_point?.let {
        it.count() > 0
    } ?: false

    /**
     * Lists of three points match only if the pairs at positions 0, 1 and 2 all have equal
     * coordinates. Lists of three and four points fail on the count check before any coordinate is
     * read.
     */
    fun isSameWaypointMission(mission: WaypointMission, config: RainbowWaypointMission) =
        mission.waypoints?.let { wpList ->
            config.way_point?.let { cwpList ->
                if (wpList.count() != cwpList.count()) false
                else {
                    // all stops at the first mismatching index, and is true for two empty lists.
                    wpList.indices.all { idx ->
                        wpList[idx].latitude == cwpList[idx].latitude &&
                                wpList[idx].longitude == cwpList[idx].longitude
                    }
                }
            } ?: false
        } ?: false

    /**
     * Follows the same rule as the waypoint comparison, with the configuration's area vertices in
     * place of its waypoints.
     */
    fun isSameAreaPlan(mission: AreaPlanMission, config: RainbowAreaPlanMission) =
        mission.waypoints?.let { wpList ->
            config.areaVertexLocations?.let { cwpList ->
                if (wpList.count() != cwpList.count()) false
                else wpList.indices.all { idx ->
                    wpList[idx].latitude == cwpList[idx].latitude &&
                            wpList[idx].longitude == cwpList[idx].longitude
                }
            } ?: false
        } ?: false

    fun hasAreaVertices(mission: RainbowAreaPlanMission) = mission.areaVertexLocations?.let {
        it.count() > 0
    } ?: false

    fun hasValidLocation(mission: RainbowSurroundMission) =
        !mission.latitude.isNaN()
                && !mission.longitude.isNaN()
                && mission.latitude != 0.0 && mission.longitude != 0.0

    /**
     * Besides the center, the altitudes, radius and building radius must all match exactly. A null
     * center returns false without reading the configuration.
     */
    fun isSameSurroundMission(mission: SurroundMission, config: RainbowSurroundMission) =
        mission.center?.let { center ->
            hasValidLocation(config)
                    && center.latitude == config.latitude &&
                    center.longitude == config.longitude &&
                    mission.min_altitude == config.min_altitude &&
                    mission.max_altitude == config.max_altitude &&
                    mission.radius == config.radius &&
                    mission.building_radius == config.building_radius
        } ?: false

    fun isValidLocation(mission: RainbowSurroundMission) =
        !mission.latitude.isNaN()
                && !mission.longitude.isNaN()
                && (mission.latitude != 0.0
                || mission.longitude != 0.0)


}
