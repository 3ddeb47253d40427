// Stand-in for the DJI Mobile SDK 4 class dji.sdk.base.BaseProduct (the connected stand-in product and its parts).
package dji.sdk.base;

import java.util.ArrayList;
import java.util.List;

import dji.common.product.Model;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * Settings (system properties): {@code rainbow.aircraft.model} (Model name, default MAVIC_2_PRO),
 * {@code rainbow.aircraft.serial} (default "SIM" and the model's ordinal), {@code rainbow.aircraft.firmware}
 * (default 01.00.0000).
 */
public abstract class BaseProduct {
    public enum ComponentKey {
        CAMERA,
        GIMBAL,
        REMOTE_CONTROLLER,
        FLIGHT_CONTROLLER,
        BATTERY,
        HAND_HELD_CONTROLLER,
        AIR_LINK,
        MOBILE_REMOTE_CONTROLLER,
        PAYLOAD,
        ACCESSORY_AGGREGATION,
        BASE_STATION,
        BATTERY_BOX,
        RADAR,
        LIDAR
    }

    private final Model model;
    private boolean connected = true;
    private String name;
    private final Camera camera;
    private final Gimbal gimbal;
    private final Battery battery;
    private final AirLink airLink;
    private final List<DJIDiagnostics> diagnostics = new ArrayList<>();

    public BaseProduct(DJISDKManager.SDKManagerCallback callback) {
        Model m;
        try {
            m = Model.valueOf(System.getProperty("rainbow.aircraft.model", "MAVIC_2_PRO").trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            m = Model.UNKNOWN_AIRCRAFT;
        }
        model = m;
        name = model.name();
        camera = new Camera(this) {
        };
        gimbal = new Gimbal(this) {
        };
        battery = new Battery(this) {
        };
        airLink = new AirLink(this);
    }

    public Model getModel() {
        return connected ? model : Model.DISCONNECT;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setDiagnosticsInformationCallback(DJIDiagnostics.DiagnosticsInformationCallback callback) {
        if (callback == null) return;
        List<DJIDiagnostics> copy = new ArrayList<>(diagnostics);
        CallbackUtils.runOnMain(() -> callback.onUpdate(copy));
    }

    public void setName(String name, CommonCallbacks.CompletionCallback callback) {
        this.name = name;
        CallbackUtils.onResult(callback, null);
    }

    public void getName(CommonCallbacks.CompletionCallbackWith<String> callback) {
        CallbackUtils.onSuccess(callback, name);
    }

    public String getFirmwarePackageVersion() {
        return System.getProperty("rainbow.aircraft.firmware", "01.00.0000");
    }

    /** The serial number of the product (stand-in plumbing for the components). */
    public String getSerialNumber() {
        return System.getProperty("rainbow.aircraft.serial", "SIM" + model.ordinal());
    }

    public Camera getCamera() {
        return connected ? camera : null;
    }

    public Gimbal getGimbal() {
        return connected ? gimbal : null;
    }

    public Battery getBattery() {
        return connected ? battery : null;
    }

    public AirLink getAirLink() {
        return connected ? airLink : null;
    }

    public void destroy() {
        connected = false;
    }

    @Override
    public String toString() {
        return model.name();
    }
}
