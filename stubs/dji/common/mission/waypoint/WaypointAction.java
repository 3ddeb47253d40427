// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.waypoint.WaypointAction (an action at a waypoint).
package dji.common.mission.waypoint;

public class WaypointAction {
    public WaypointActionType actionType;
    public int actionParam;

    public WaypointAction(WaypointActionType actionType, int actionParam) {
        this.actionType = actionType;
        this.actionParam = actionParam;
    }
}
