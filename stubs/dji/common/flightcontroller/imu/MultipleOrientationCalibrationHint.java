// Stand-in for the DJI Mobile SDK 4 class dji.common.flightcontroller.imu.MultipleOrientationCalibrationHint: the faces done, the faces left and the hint's state.
package dji.common.flightcontroller.imu;

import java.util.HashSet;

import dji.common.flightcontroller.CalibrationOrientation;

public class MultipleOrientationCalibrationHint {
    private HashSet<CalibrationOrientation> orientationsCalibrated = new HashSet<>();
    private HashSet<CalibrationOrientation> orientationsToCalibrate = new HashSet<>();
    private OrientationCalibrationState state = OrientationCalibrationState.UNKNOWN;

    public HashSet<CalibrationOrientation> getOrientationsCalibrated() {
        return orientationsCalibrated;
    }

    public void setOrientationsCalibrated(HashSet<CalibrationOrientation> orientations) {
        orientationsCalibrated = orientations;
    }

    public HashSet<CalibrationOrientation> getOrientationsToCalibrate() {
        return orientationsToCalibrate;
    }

    public void setOrientationsToCalibrate(HashSet<CalibrationOrientation> orientations) {
        orientationsToCalibrate = orientations;
    }

    public OrientationCalibrationState getState() {
        return state;
    }

    public void setState(OrientationCalibrationState state) {
        this.state = state;
    }
}
