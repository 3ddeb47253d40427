// Stand-in for the DJI Mobile SDK 4 class dji.sdk.remotecontroller.RemoteController: keeps its settings and reports sticks and charge.
package dji.sdk.remotecontroller;

import dji.common.Stick;
import dji.common.error.DJIError;
import dji.common.remotecontroller.AircraftMapping;
import dji.common.remotecontroller.AircraftMappingStyle;
import dji.common.remotecontroller.BatteryState;
import dji.common.remotecontroller.HardwareState;
import dji.common.remotecontroller.SoftSwitchJoyStickMode;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;

/** The remote controller's charge in percent is the system property {@code rainbow.rc.battery} (default 100). */
public abstract class RemoteController extends BaseComponent {
    private static final int CAPACITY_MAH = 5000;
    private SoftSwitchJoyStickMode softSwitchJoyStickMode = SoftSwitchJoyStickMode.POSITION;
    private AircraftMappingStyle mappingStyle = AircraftMappingStyle.STYLE_2;
    private AircraftMapping customMapping = new AircraftMapping(AircraftMappingStyle.STYLE_2);
    private boolean photoVideoToggleBinding;
    private boolean shootPhotoRecordBinding;

    public RemoteController(BaseProduct product) {
        super(product, 0);
    }

    public void setHardwareStateCallback(HardwareState.HardwareStateCallback callback) {
        if (callback == null) return;
        HardwareState.FlightModeSwitch position = softSwitchJoyStickMode == SoftSwitchJoyStickMode.SPORT
                ? HardwareState.FlightModeSwitch.POSITION_ONE
                : softSwitchJoyStickMode == SoftSwitchJoyStickMode.TRIPOD ? HardwareState.FlightModeSwitch.POSITION_THREE
                : HardwareState.FlightModeSwitch.POSITION_TWO;
        HardwareState state = new HardwareState(new Stick(0, 0), new Stick(0, 0), position);
        CallbackUtils.runOnMain(() -> callback.onUpdate(state));
    }

    public void setChargeRemainingCallback(BatteryState.Callback callback) {
        if (callback == null) return;
        int percent = Math.max(0, Math.min(100, Integer.getInteger("rainbow.rc.battery", 100)));
        BatteryState state = new BatteryState(CAPACITY_MAH * percent / 100, percent, false);
        CallbackUtils.runOnMain(() -> callback.onUpdate(state));
    }

    public void setPhotoAndVideoToggleButtonBindingEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        photoVideoToggleBinding = enabled;
        CallbackUtils.onResult(callback, null);
    }

    public void getPhotoAndVideoToggleButtonBindingEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        CallbackUtils.onSuccess(callback, photoVideoToggleBinding);
    }

    public void setShootPhotoAndRecordButtonBindingEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        shootPhotoRecordBinding = enabled;
        CallbackUtils.onResult(callback, null);
    }

    public void getShootPhotoAndRecordButtonBindingEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        CallbackUtils.onSuccess(callback, shootPhotoRecordBinding);
    }

    public void setSoftSwitchJoyStickMode(SoftSwitchJoyStickMode mode, CommonCallbacks.CompletionCallback callback) {
        if (mode == null || mode == SoftSwitchJoyStickMode.UNKNOWN) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        softSwitchJoyStickMode = mode;
        CallbackUtils.onResult(callback, null);
    }

    public void getSoftSwitchJoyStickMode(CommonCallbacks.CompletionCallbackWith<SoftSwitchJoyStickMode> callback) {
        CallbackUtils.onSuccess(callback, softSwitchJoyStickMode);
    }

    public void setAircraftMappingStyle(AircraftMappingStyle style, CommonCallbacks.CompletionCallback callback) {
        if (style == null || style == AircraftMappingStyle.UNKNOWN) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        mappingStyle = style;
        if (style != AircraftMappingStyle.STYLE_CUSTOM) customMapping = new AircraftMapping(style);
        CallbackUtils.onResult(callback, null);
    }

    public void getAircraftMappingStyle(CommonCallbacks.CompletionCallbackWith<AircraftMappingStyle> callback) {
        CallbackUtils.onSuccess(callback, mappingStyle);
    }

    public void setCustomAircraftMapping(AircraftMapping mapping, CommonCallbacks.CompletionCallback callback) {
        if (mapping == null) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        customMapping = mapping;
        mappingStyle = AircraftMappingStyle.STYLE_CUSTOM;
        CallbackUtils.onResult(callback, null);
    }

    public void getCustomAircraftMapping(CommonCallbacks.CompletionCallbackWith<AircraftMapping> callback) {
        CallbackUtils.onSuccess(callback, customMapping);
    }
}
