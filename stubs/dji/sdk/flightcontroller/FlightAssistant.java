// Stand-in for the DJI Mobile SDK 4 class dji.sdk.flightcontroller.FlightAssistant (obstacle avoidance and fill light settings).
package dji.sdk.flightcontroller;

import dji.common.error.DJIError;
import dji.common.flightcontroller.flightassistant.FillLightMode;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;

public class FlightAssistant {
    private boolean obstacleAvoidance = true;
    private FillLightMode fillLightMode = FillLightMode.AUTO;

    FlightAssistant(FlightController flightController) {
    }

    public void setActiveObstacleAvoidanceEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        obstacleAvoidance = enabled;
        CallbackUtils.onResult(callback, null);
    }

    public void getActiveObstacleAvoidanceEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        CallbackUtils.onSuccess(callback, obstacleAvoidance);
    }

    public void setDownwardFillLightMode(FillLightMode mode, CommonCallbacks.CompletionCallback callback) {
        if (mode == null || mode == FillLightMode.UNKNOWN) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        fillLightMode = mode;
        CallbackUtils.onResult(callback, null);
    }

    public void getDownwardFillLightMode(CommonCallbacks.CompletionCallbackWith<FillLightMode> callback) {
        CallbackUtils.onSuccess(callback, fillLightMode);
    }
}
