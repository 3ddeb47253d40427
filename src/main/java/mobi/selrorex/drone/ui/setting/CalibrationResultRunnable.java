/*
 * Delayed task that turns a calibration result into state 4 when the error is null and state 5
 * otherwise, and posts it to the activity's handler.
 */
package mobi.selrorex.drone.ui.setting;

import unnamed.ErrorInfo;

public class CalibrationResultRunnable implements Runnable {
    public final SettingImuActivity activity;
    public final ErrorInfo result;

    public CalibrationResultRunnable(SettingImuActivity activity, ErrorInfo result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        int state = result == null ? 4 : 5;
        SettingImuActivity.postStateOf(activity, state, null);
    }
}
