// Stand-in for the DJI Mobile SDK 4 class dji.sdk.flightcontroller.Compass (no error; calibration can be started on the ground).
package dji.sdk.flightcontroller;

import dji.common.error.DJIMissionError;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;

public class Compass {
    private final FlightController flightController;
    private boolean calibrating;

    Compass(FlightController flightController) {
        this.flightController = flightController;
    }

    public boolean hasError() {
        return false;
    }

    public boolean isCalibrating() {
        return calibrating;
    }

    public void startCalibration(CommonCallbacks.CompletionCallback callback) {
        if (flightController.getState().isFlying()) {
            CallbackUtils.onResult(callback, DJIMissionError.IS_FLYING);
            return;
        }
        calibrating = true;
        CallbackUtils.onResult(callback, null);
    }
}
