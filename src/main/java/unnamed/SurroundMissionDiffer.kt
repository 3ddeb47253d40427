/*
 * Compares a surround waypoint mission with a surround mission configuration and reports whether
 * any setting differs. It first runs the inherited base and shared checks, then compares the
 * surround-specific fields.
 */
package unnamed

import mobi.selrorex.drone.ui.home.SurroundMission
import mobi.selrorex.drone.ui.home.mission.RainbowSurroundMission
import mobi.selrorex.drone.ui.home.waypoint.AreaMissionComparator

class SurroundMissionDiffer : AreaMissionComparator() {
    /**
     * Check if the surround mission differs from the rainbow surround mission.
     *
     * @param mission surrounding waypoint mission
     * @param config rainbow surround mission
     */
    fun differsFrom(
        mission: SurroundMission,
        config: RainbowSurroundMission
    ): Boolean {
        // Evaluation stops at the first mismatch, so only a pair that matches in every field runs
        // all checks and returns false. Doubles are compared exactly, so latitudes 1.0 and
        // 1.0000001 count as different.
        return isBaseMissionChanged(mission, config) ||
                isBaseSettingChanged(mission, config) ||
                mission.center.latitude != config.latitude ||
                mission.center.longitude != config.longitude ||
                mission.radius != config.radius ||
                mission.building_radius != config.building_radius ||
                mission.min_altitude != config.min_altitude ||
                mission.max_altitude != config.max_altitude ||
                mission.startAngle != config.startAngle
    }
}
