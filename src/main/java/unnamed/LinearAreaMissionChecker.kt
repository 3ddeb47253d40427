/*
 * Detects edits to a linear area mission by adding both extend distances to the inherited plan and
 * vertex comparisons.
 */
package unnamed

import mobi.selrorex.drone.data.LinearAreaMission
import mobi.selrorex.drone.ui.home.mission.RainbowLinearAreaMission
import mobi.selrorex.drone.ui.home.waypoint.AreaMissionComparator

class LinearAreaMissionChecker: AreaMissionComparator() {

    fun hasChanges(mission: LinearAreaMission, config: RainbowLinearAreaMission): Boolean {

        // Short-circuits left to right, so the vertex comparison runs only when everything else
        // matches.
        return isPlanChanged(mission, config) ||
                mission.leftExtendDistance != config.leftExtendDistance ||
                mission.rightExtendDistance != config.rightExtendDistance ||
                isAreaVertexChanged(mission, config)

    }
}
