/*
 * One flight of a saved survey mission: start and finish time, the last waypoint reached and, for oblique, the route order and last route.
 */
package mobi.selrorex.drone.ui.home.mission;

import java.util.List;

public class RainbowAreaPlanFlyRecord {
    private String startTime;
    private String finishTime;
    private int finishPoint;
    private int finishRoute;
    private List<Integer> routeList;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public int getFinishPoint() {
        return finishPoint;
    }

    public void setFinishPoint(int finishPoint) {
        this.finishPoint = finishPoint;
    }

    public int getFinishRoute() {
        return finishRoute;
    }

    public void setFinishRoute(int finishRoute) {
        this.finishRoute = finishRoute;
    }

    public List<Integer> getRouteList() {
        return routeList;
    }

    public void setRouteList(List<Integer> routeList) {
        this.routeList = routeList;
    }
}
