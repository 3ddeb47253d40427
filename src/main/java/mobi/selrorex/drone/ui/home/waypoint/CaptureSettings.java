/*
 * Holds a mission's flight speed and capture mode, starting at 3.0 with hover capture at each
 * point.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import unnamed.MissionSettings;

public class CaptureSettings extends MissionSettings {
    public double speed;
    /**
     * Uses the capture modes of AreaPathMissionConfig.
     */
    public AreaPathMissionConfig.CaptureMode captureMode;

    public CaptureSettings(){
        speed = 3.0;
        captureMode = AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT;
    }

    public AreaPathMissionConfig.CaptureMode getCaptureMode() {
        return captureMode;
    }

    public double getSpeed() {
        return speed;
    }

    public void setCaptureMode(AreaPathMissionConfig.CaptureMode captureMode) {
        this.captureMode = captureMode;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
