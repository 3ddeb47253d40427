// Stand-in for the DJI Mobile SDK 4 class dji.sdk.sdkmanager.DJISDKManager: registration succeeds and a stand-in aircraft connects.
package dji.sdk.sdkmanager;

import android.content.Context;

import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;
import dji.keysdk.KeyManager;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlyZoneManager;
import dji.sdk.flighthub.FlightHubManager;
import dji.sdk.mission.MissionControl;
import dji.sdk.products.Aircraft;

/**
 * The aircraft's model is the system property {@code rainbow.aircraft.model} (a {@code Model} name,
 * default MAVIC_2_PRO); {@code NONE} means that no aircraft is connected.
 */
public class DJISDKManager {
    public static final String USB_ACCESSORY_ATTACHED = "dji.sdk.sdkmanager.DJISDKManager.USB_ACCESSORY_ATTACHED";
    private static DJISDKManager instance;

    private Context context;
    private SDKManagerCallback callback;
    private boolean registered;
    private BaseProduct product;
    private FlyZoneManager flyZoneManager;

    public interface SDKManagerCallback {
        void onRegister(DJIError error);

        void onProductDisconnect();

        void onProductConnect(BaseProduct product);

        void onProductChanged(BaseProduct product);

        void onComponentChange(BaseProduct.ComponentKey key, BaseComponent oldComponent, BaseComponent newComponent);

        void onInitProcess(DJISDKInitEvent event, int totalProcess);

        void onDatabaseDownloadProgress(long current, long total);
    }

    public static synchronized DJISDKManager getInstance() {
        if (instance == null) instance = new DJISDKManager();
        return instance;
    }

    public void registerApp(Context context, SDKManagerCallback callback) {
        this.context = context == null ? null : context.getApplicationContext();
        this.callback = callback;
        registered = true;
        CallbackUtils.runOnMain(() -> {
            if (callback != null) callback.onRegister(null);
        });
    }

    public boolean hasSDKRegistered() {
        return registered;
    }

    /** Connects the stand-in aircraft named by the setting; false before registration. */
    public boolean startConnectionToProduct() {
        if (!registered) return false;
        String name = System.getProperty("rainbow.aircraft.model", "MAVIC_2_PRO");
        if ("NONE".equalsIgnoreCase(name.trim())) return true;
        if (product != null) return true;
        Aircraft aircraft = new Aircraft(callback);
        product = aircraft;
        SDKManagerCallback cb = callback;
        CallbackUtils.runOnMain(() -> {
            if (cb == null || product != aircraft) return;
            cb.onProductConnect(aircraft);
            cb.onComponentChange(BaseProduct.ComponentKey.FLIGHT_CONTROLLER, null, aircraft.getFlightController());
            cb.onComponentChange(BaseProduct.ComponentKey.CAMERA, null, aircraft.getCamera());
            cb.onComponentChange(BaseProduct.ComponentKey.GIMBAL, null, aircraft.getGimbal());
            cb.onComponentChange(BaseProduct.ComponentKey.BATTERY, null, aircraft.getBattery());
            cb.onComponentChange(BaseProduct.ComponentKey.REMOTE_CONTROLLER, null, aircraft.getRemoteController());
            cb.onComponentChange(BaseProduct.ComponentKey.AIR_LINK, null, aircraft.getAirLink());
        });
        return true;
    }

    public void stopConnectionToProduct() {
        BaseProduct old = product;
        if (old == null) return;
        product = null;
        old.destroy();
        SDKManagerCallback cb = callback;
        CallbackUtils.runOnMain(() -> {
            if (cb != null) cb.onProductDisconnect();
        });
    }

    public BaseProduct getProduct() {
        return product;
    }

    public Context getContext() {
        return context;
    }

    /** The folder the flight controller's logs are kept in, under the app's files. */
    public String getFlycLogPath() {
        return context == null ? null : new java.io.File(context.getExternalFilesDir(null), "DJI/FlightRecord").getPath();
    }

    public KeyManager getKeyManager() {
        return KeyManager.getInstance();
    }

    public MissionControl getMissionControl() {
        return MissionControl.getInstance();
    }

    public FlyZoneManager getFlyZoneManager() {
        if (flyZoneManager == null) flyZoneManager = new FlyZoneManager();
        return flyZoneManager;
    }

    public FlightHubManager getFlightHubManager() {
        return FlightHubManager.getInstance();
    }

    public String getSDKVersion() {
        return "4.16.4";
    }

    public void destroy() {
        stopConnectionToProduct();
        registered = false;
        callback = null;
    }
}
