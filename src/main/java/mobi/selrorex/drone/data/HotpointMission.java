/*
 * Mission around a center point: center coordinate, radius, altitude, direction flag, heading
 * mode, start point and finish action on top of the common mission fields. It adds nothing to the
 * parcel format, so a parcel carries only the common fields. Its location point is the center
 * point.
 */
package mobi.selrorex.drone.data;

import com.example.base.dataModel.RainbowHotpointHeading;
import com.example.base.dataModel.RainbowHotpointStartPoint;

import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.hotpoint.HotPointMissionConfig;

import unnamed.Coordinate;

public class HotpointMission extends BaseCommonMission {
    /**
     * An enum finish action kept apart from the int finish_action and finishedAction in
     * BaseCommonMission; setting one never changes the others.
     */
    public HotPointMissionConfig.FinishAction finishAction;
    public RainbowHotpointHeading heading;
    public Coordinate centerPoint;
    public RainbowHotpointStartPoint startPoint;
    public boolean clockwise;//飞行方向
    public int altitude;
    public int radius;

    public HotPointMissionConfig.FinishAction getFinishAction() {
        return finishAction;
    }

    public RainbowHotpointHeading getHeading() {
        return heading;
    }

    public Coordinate getCenterPoint() {
        return centerPoint;
    }

    public RainbowHotpointStartPoint getStartPoint() {
        return startPoint;
    }

    public boolean isClockwise() {
        return clockwise;
    }

    public int getAltitude() {
        return altitude;
    }

    @Override
    public Coordinate getLocationPoint() {
        // Returns centerPoint as stored, which is null until setCenterPoint is called.
        return centerPoint;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public LocalMissionManager.MissionType getType() {
        return LocalMissionManager.MissionType.HOTPOINT_MISSION;
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
    }

    public void setFinishAction(HotPointMissionConfig.FinishAction finishAction) {
        this.finishAction = finishAction;
    }

    public void setHeading(RainbowHotpointHeading heading) {
        this.heading = heading;
    }

    public void setCenterPoint(Coordinate centerPoint) {
        this.centerPoint = centerPoint;
    }

    public void setStartPoint(RainbowHotpointStartPoint startPoint) {
        this.startPoint = startPoint;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }


}
