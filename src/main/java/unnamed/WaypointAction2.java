/*
 * One action of a waypoint: its type and its parameter (a count, angle or interval, by type).
 */
package unnamed;

import com.example.base.dataModel.RainbowWaypointActionType;

public class WaypointAction2 {
    public RainbowWaypointActionType actionType;
    public int actionParam;

    public WaypointAction2(RainbowWaypointActionType actionType, int actionParam) {
        this.actionType = actionType;
        this.actionParam = actionParam;
    }
}
