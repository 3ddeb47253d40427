/*
 * Facade mission that reuses the area plan mission's waypoints and capture settings. It adds
 * horizontal and vertical spacing, a depth offset, a path mode and an acquisition direction, and
 * reports FACADE_MISSION as its type. Like its parent, it adds nothing to the parcel format.
 */
package mobi.selrorex.drone.data;

import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.waypoint.AcquisitionDirection;
import mobi.selrorex.drone.ui.home.waypoint.FacadeMissionConfig;

public class FacadeMission extends AreaPlanMission {

    /**
     * Spacing and offset are 0 until set. A new instance starts with PARALLEL_ROUTE as path mode
     * and left as acquisition direction.
     */
    public double horizontalSpacing = 0;
    public double verticalSpacing = 0;
    public double depthOffset = 0;

    public FacadeMissionConfig.FacadePathMode facadePathMode = FacadeMissionConfig.FacadePathMode.PARALLEL_ROUTE;
    public AcquisitionDirection acquisitionDirection = AcquisitionDirection.left;

    @Override
    public LocalMissionManager.MissionType getType() {
        return LocalMissionManager.MissionType.FACADE_MISSION;
    }

    public AcquisitionDirection getAcquisitionDirection() {
        return acquisitionDirection;
    }

    public double getVerticalSpacing() {
        return verticalSpacing;
    }

    public double getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public FacadeMissionConfig.FacadePathMode getFacadePathMode() {
        return facadePathMode;
    }

    public double getDepthOffset() {
        return depthOffset;
    }

    public void setAcquisitionDirection(AcquisitionDirection acquisitionDirection) {
        this.acquisitionDirection = acquisitionDirection;
    }

    public void setVerticalSpacing(double verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setHorizontalSpacing(double horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setFacadePathMode(FacadeMissionConfig.FacadePathMode facadePathMode) {
        this.facadePathMode = facadePathMode;
    }

    public void setDepthOffset(double depthOffset) {
        this.depthOffset = depthOffset;
    }
}
