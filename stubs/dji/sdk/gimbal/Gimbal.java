// Stand-in for the DJI Mobile SDK 4 class dji.sdk.gimbal.Gimbal: a gimbal that keeps its attitude and mode and reports them.
package dji.sdk.gimbal;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import dji.common.error.DJIError;
import dji.common.gimbal.Attitude;
import dji.common.gimbal.CapabilityKey;
import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.GimbalState;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.product.Model;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.common.util.DJIParamCapability;
import dji.common.util.DJIParamMinMaxCapability;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;

public abstract class Gimbal extends BaseComponent {
    private static final EnumSet<Model> YAW = EnumSet.of(Model.MAVIC_2_PRO, Model.MAVIC_2_ZOOM, Model.MAVIC_2,
            Model.MAVIC_2_ENTERPRISE, Model.MAVIC_2_ENTERPRISE_DUAL, Model.MAVIC_2_ENTERPRISE_ADVANCED,
            Model.MATRICE_300_RTK, Model.MATRICE_350_RTK, Model.INSPIRE_2);
    private final Model model;
    private float pitch;
    private float roll;
    private float yaw;
    private GimbalMode mode = GimbalMode.YAW_FOLLOW;
    private boolean pitchRangeExtension;
    private GimbalState.Callback stateCallback;

    public Gimbal(BaseProduct product) {
        super(product, 0);
        model = product.getModel();
    }

    private float maxPitch() {
        return pitchRangeExtension ? 30 : 0;
    }

    public Map<CapabilityKey, DJIParamCapability> getCapabilities() {
        Map<CapabilityKey, DJIParamCapability> map = new EnumMap<>(CapabilityKey.class);
        map.put(CapabilityKey.ADJUST_PITCH, new DJIParamMinMaxCapability(true, -90, maxPitch()));
        map.put(CapabilityKey.ADJUST_YAW, YAW.contains(model) ? new DJIParamMinMaxCapability(true, -75, 75) : new DJIParamCapability(false));
        map.put(CapabilityKey.ADJUST_ROLL, new DJIParamCapability(false));
        map.put(CapabilityKey.PITCH_RANGE_EXTENSION, new DJIParamCapability(true));
        return map;
    }

    private void notifyState() {
        GimbalState.Callback cb = stateCallback;
        if (cb == null) return;
        GimbalState state = new GimbalState(new Attitude(pitch, roll, yaw), mode, yaw);
        CallbackUtils.runOnMain(() -> cb.onUpdate(state));
    }

    public void setStateCallback(GimbalState.Callback callback) {
        stateCallback = callback;
        notifyState();
    }

    public void setMode(GimbalMode mode, CommonCallbacks.CompletionCallback callback) {
        if (mode == null || mode == GimbalMode.UNKNOWN) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        this.mode = mode;
        if (mode != GimbalMode.FREE) yaw = 0;
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    /** Absolute or relative angles move the gimbal within its limits; speed mode turns it for the given time. */
    public void rotate(Rotation rotation, CommonCallbacks.CompletionCallback callback) {
        if (rotation == null) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        boolean speed = rotation.getMode() == RotationMode.SPEED;
        boolean relative = rotation.getMode() == RotationMode.RELATIVE_ANGLE || speed;
        float factor = speed ? (float) rotation.getTime() : 1f;
        if (rotation.getPitch() != Rotation.NO_ROTATION) {
            float p = relative ? pitch + rotation.getPitch() * factor : rotation.getPitch();
            pitch = Math.max(-90, Math.min(maxPitch(), p));
        }
        if (rotation.getYaw() != Rotation.NO_ROTATION && YAW.contains(model)) {
            float y = relative ? yaw + rotation.getYaw() * factor : rotation.getYaw();
            yaw = Math.max(-75, Math.min(75, y));
        }
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void setPitchRangeExtensionEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        pitchRangeExtension = enabled;
        if (!enabled && pitch > 0) pitch = 0;
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void getPitchRangeExtensionEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        CallbackUtils.onSuccess(callback, pitchRangeExtension);
    }
}
