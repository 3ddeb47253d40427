// Stand-in for the DJI Mobile SDK 4 class dji.sdk.flightcontroller.Simulator: off until started; starting puts the aircraft at its start point.
package dji.sdk.flightcontroller;

import dji.common.error.DJIError;
import dji.common.flightcontroller.simulator.InitializationData;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;

public class Simulator {
    private final FlightController flightController;
    private boolean active;

    Simulator(FlightController flightController) {
        this.flightController = flightController;
    }

    public boolean isSimulatorActive() {
        return active;
    }

    public void start(InitializationData data, CommonCallbacks.CompletionCallback callback) {
        LocationCoordinate2D at = data == null ? null : data.getLocation();
        if (at == null || !at.isValid() || flightController.getState().isFlying()) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        active = true;
        flightController.placeAt(at.getLatitude(), at.getLongitude(), 0f, data.getSatelliteCount());
        flightController.getState().setHomeLocation(at);
        flightController.getState().setHomeLocationSet(true);
        CallbackUtils.onResult(callback, null);
        flightController.notifyState();
    }

    public void stop(CommonCallbacks.CompletionCallback callback) {
        if (!active) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        active = false;
        CallbackUtils.onResult(callback, null);
    }
}
