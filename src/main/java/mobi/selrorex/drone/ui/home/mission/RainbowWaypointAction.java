/*
 * A waypoint action as saved: the RainbowWaypointActionType ordinal and its parameter.
 */
package mobi.selrorex.drone.ui.home.mission;

public class RainbowWaypointAction {
    private int action;
    private int action_param;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getAction_param() {
        return action_param;
    }

    public void setAction_param(int action_param) {
        this.action_param = action_param;
    }
}
