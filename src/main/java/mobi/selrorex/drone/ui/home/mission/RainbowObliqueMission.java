/*
 * The saved JSON of an oblique mission: the area fields plus the first gimbal pitch and where to resume.
 */
package mobi.selrorex.drone.ui.home.mission;

import java.util.List;

public class RainbowObliqueMission extends RainbowAreaPlanMission {
    private float firstGimbalPitch;
    private int resumeFlyPoint;
    private int resumeFlyRoute;
    private List<Integer> resumeFlyRoutes;

    public float getFirstGimbalPitch() {
        return firstGimbalPitch;
    }

    public void setFirstGimbalPitch(float firstGimbalPitch) {
        this.firstGimbalPitch = firstGimbalPitch;
    }

    public int getResumeFlyPoint() {
        return resumeFlyPoint;
    }

    public void setResumeFlyPoint(int resumeFlyPoint) {
        this.resumeFlyPoint = resumeFlyPoint;
    }

    public int getResumeFlyRoute() {
        return resumeFlyRoute;
    }

    public void setResumeFlyRoute(int resumeFlyRoute) {
        this.resumeFlyRoute = resumeFlyRoute;
    }

    public List<Integer> getResumeFlyRoutes() {
        return resumeFlyRoutes;
    }

    public void setResumeFlyRoutes(List<Integer> resumeFlyRoutes) {
        this.resumeFlyRoutes = resumeFlyRoutes;
    }
}
