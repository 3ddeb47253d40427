// Stand-in for the DJI Mobile SDK 4 class dji.common.flightcontroller.imu.IMUState: calibration progress, face hint and state.
package dji.common.flightcontroller.imu;

public class IMUState {
    private int calibrationProgress;
    private CalibrationState calibrationState = CalibrationState.NONE;
    private MultipleOrientationCalibrationHint hint = new MultipleOrientationCalibrationHint();

    public interface Callback {
        void onUpdate(IMUState state);
    }

    public int getCalibrationProgress() {
        return calibrationProgress;
    }

    public void setCalibrationProgress(int progress) {
        calibrationProgress = progress;
    }

    public CalibrationState getCalibrationState() {
        return calibrationState;
    }

    public void setCalibrationState(CalibrationState state) {
        calibrationState = state;
    }

    public MultipleOrientationCalibrationHint getMultipleOrientationCalibrationHint() {
        return hint;
    }

    public void setMultiOrientationCalibrationHint(MultipleOrientationCalibrationHint hint) {
        this.hint = hint;
    }
}
