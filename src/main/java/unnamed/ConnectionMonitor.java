/*
 * Tracks an aircraft link and fans device events out to registered ConnectionObserver instances. A
 * package-scoped broadcast reaches the receiver, which stamps lastReceiveTime and calls refresh.
 * refresh runs handleConnectionState: when a product is connected it posts onConnected to the main
 * thread and subscribes to diagnostics, obstacle avoidance and device info, otherwise it stops
 * link quality and posts disconnect notices. It then subscribes to aircraft state. Each helper
 * callback lands in a private notify method that loops over observers; some also cache values such
 * as aircraftLocation, flying, storageEnabled and the gimbal limits. registerReceiver must be
 * called before broadcasts can trigger refreshes.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.base.dataModel.RainbowConnectionFailSafeBehavior;
import com.example.base.dataModel.RainbowGimbalMode;
import com.example.base.dataModel.RainbowModel;
import com.example.base.dataModel.RainbowWlmLinkQualityLevel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ConnectionMonitor {
    /**
     * Created lazily by getInstance with the AppContext instance and reused afterwards.
     */
    public static ConnectionMonitor instance;
    /**
     * Observers are notified in insertion order; addObserver does not check for duplicates, so an
     * observer added twice gets every event twice.
     */
    public List<ConnectionObserver> observers;
    public Context context;
    public LatLng2 aircraftLocation;
    /**
     * Previous airborne state, kept so the fly_all event is logged once per takeoff rather than on
     * every telemetry update.
     */
    public boolean flying;
    public IntentFilter intentFilter;
    public BroadcastReceiver receiver;
    /**
     * Stays true until the first non-null StorageInfo arrives.
     */
    public boolean storageEnabled = true;
    /**
     * Written only by StorageLocationCallback from the storage location query, not by the product
     * connection check in handleConnectionState.
     */
    public boolean connected = false;

    /**
     * Wall-clock milliseconds of the last received connection broadcast, compared against in
     * refreshIfStale.
     */
    public long lastReceiveTime = 0;

    /**
     * Both limits stay null until subscribeDeviceInfo reads them from GimbalHelper.
     */
    public NumberRange pitchLimits;
    public NumberRange yawLimits;
    /**
     * Bound to the main looper so posted observer notifications run on the UI thread.
     */
    public Handler handler;

    public ConnectionMonitor(Context context) {
        this.context = context;
        this.observers = new LinkedList<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The time is stamped before refreshing so a pending refreshIfStale check sees
                // that the broadcast arrived.
                ConnectionMonitor.setLastReceiveTime(ConnectionMonitor.this, System.currentTimeMillis());
                ConnectionMonitor.triggerRefresh(ConnectionMonitor.this);
            }
        };
    }

    /**
     * These static accessors let the receiver and StorageLocationCallback reach fields and refresh
     * through a monitor reference.
     */
    public static List<ConnectionObserver> getObservers(ConnectionMonitor monitor) {
        return monitor.observers;
    }

    public static void setLastReceiveTime(ConnectionMonitor monitor, long time) {
        monitor.lastReceiveTime = time;
    }

    public static void setConnected(ConnectionMonitor monitor, boolean value) {
        monitor.connected = value;
    }

    public static void triggerRefresh(ConnectionMonitor monitor) {
        monitor.refresh();
    }

    public static ConnectionMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectionMonitor(AppContext.getContext());
        }
        return instance;
    }


    /**
     * Sends the broadcast and schedules a fallback check 1000 ms later, so refresh still runs if
     * the receiver never gets the broadcast.
     */
    public void sendConnectionChangeBroadcast() {
        long currentTimeMillis = System.currentTimeMillis();
        Intent intent = new Intent("dji_sdk_connection_change");
        // Restricting the intent to this package keeps delivery inside the app.
        intent.setPackage(this.context.getPackageName());
        this.context.sendBroadcast(intent);
        this.handler.postDelayed(() -> refreshIfStale(currentTimeMillis), 1000);
    }

    // Refreshes only when no broadcast has been received since the given time
    private void refreshIfStale(long startTime) {
        // Example: a broadcast sent at 5000 ms with no receipt leaves lastReceiveTime at, say,
        // 4000, so 4000 < 5000 and refresh runs; a receipt at 5003 skips it.
        if (this.lastReceiveTime < startTime) {
            refresh();
        }
    }

    /**
     * Link quality polling stops at once on the calling thread, while observers are told later on
     * the main thread.
     */
    public final void handleDisconnect() {
        LinkQualityHelper.INSTANCE.stop();
        this.handler.post(this::notifyDisconnected);
    }

    private void notifyDisconnected() {
        for (ConnectionObserver observer : this.observers) {
            observer.onDisconnected();
            // Each observer also gets UNKNOWN link quality so any displayed level is reset.
            observer.onLinkQuality(RainbowWlmLinkQualityLevel.UNKNOWN);
        }
    }

    /**
     * The subscriptions run immediately on the calling thread, while notifyConnected is only
     * posted, so they start before observers hear onConnected.
     */
    public final void handleConnectionState() {
        if (ProductManager.INSTANCE.isConnected()) {
            this.handler.post(this::notifyConnected);
            subscribeListUpdates();
            subscribeObstacleAvoidance();
            subscribeDeviceInfo();
            return;
        }
        handleDisconnect();
    }

    private void notifyConnected() {
        for (ConnectionObserver observer : this.observers) {
            observer.onConnected();
        }
        // Runs once, whether or not observers are registered.
        subscribeCallbacks();
    }

    public void registerReceiver() {
        // A null intentFilter marks the receiver as unregistered, so repeated calls register only
        // once.
        if (this.intentFilter == null) {
            this.intentFilter = new IntentFilter();
            this.intentFilter.addAction("dji_sdk_connection_change");
            // On API 33 and above, outside the CN build, the receiver is registered as not
            // exported.
            if (!DroneApp.isCnVersion() && Build.VERSION.SDK_INT >= 33) {
                this.context.registerReceiver(this.receiver, this.intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(this.receiver, this.intentFilter);
            }
        }
    }

    public void removeObserver(ConnectionObserver observer) {
        if (observer != null) {
            this.observers.remove(observer);
        }
    }

    /**
     * One-shot query whose result is forwarded to every observer; errors are ignored.
     */
    public final void subscribeObstacleAvoidance() {
        FlightAssistantHelper.INSTANCE.getObstacleAvoidanceEnabled(new ResultCallback4<Boolean>() {
            public void onSuccess(Boolean bool) {
                for (ConnectionObserver onAssistantEnabled : ConnectionMonitor.this.observers) {
                    onAssistantEnabled.onAssistantEnabled(bool);
                }
            }

            public void onError(ErrorInfo djiError) {
            }
        });
    }

    public final void subscribeCallbacks() {
        try {
            RemoteControllerHelper.INSTANCE.setChargeRemainingListener(this::notifyRemoteStatus);
            AirLinkHelper.INSTANCE.registerUplinkCallback(this::notifyValue);
            BatteryHelper.INSTANCE.setBatteryListener(this::notifyStatus);
        } catch (Exception e) {
            // Any exception shows its message in a short toast, and the registrations after the
            // failing one are skipped.
            Toast.makeText(this.context.getApplicationContext(), e.getMessage(), 0).show();
            e.printStackTrace();
        }
    }

    public final void subscribeListUpdates() {
        DiagnosticsHelper.INSTANCE.setDiagnosticsListener(this::notifyItemsChanged);
    }

    public final void subscribeLinkQuality() {
        LinkQualityHelper.INSTANCE.addListener(this::notifyLinkQuality);
    }

    public final void refresh() {
        // The connection is checked again here, separately from handleConnectionState, before
        // subscribing to aircraft state.
        handleConnectionState();
        if (ProductManager.INSTANCE.isConnected()) {
            subscribeAircraftState();
        }
    }

    public void unregisterReceiver() {
        if (this.intentFilter != null && this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            // Clearing the filter lets a later registerReceiver call register the receiver again.
            this.intentFilter = null;
        }
    }

    public final void subscribeAircraftState() {
        FlightControllerBridge.INSTANCE.setStateCallback(this::onFlightStateChanged);
        GimbalHelper.INSTANCE.setStateListener(this::onGimbalModeChanged);
        CameraController cameraController = CameraController.INSTANCE;
        cameraController.registerStorageListeners(this::notifyDeviceConfig);
        cameraController.setSystemStateListener(this::notifyEvent);
        // The preference defaults to true, so the remote controller is reset unless
        // right_dial_custom was explicitly set to false.
        if (AppContext.getContext().getSharedPreferences("customFunctionPrefs", 0).getBoolean("right_dial_custom", true)) {
            RemoteControllerHelper.INSTANCE.reset();
        }
    }


    public void addObserver(ConnectionObserver observer) {
        if (observer != null) {
            this.observers.add(observer);
        }
    }

    private void notifyRemoteStatus(BatteryState2 remoteState) {
        for (ConnectionObserver onRemoteStatus : this.observers) {
            onRemoteStatus.onRemoteStatus(remoteState);
        }
    }

    public LatLng2 getAircraftInfo() {
        return this.aircraftLocation;
    }

    private void notifyValue(Integer num) {
        for (ConnectionObserver onValue : this.observers) {
            onValue.onValue(num);
        }
    }

    /**
     * Null battery states are dropped; for each observer the flight controller state value is also
     * sent when the controller is present.
     */
    private void notifyStatus(BatteryStatus batteryState) {
        if (batteryState != null) {
            for (ConnectionObserver onStatus : this.observers) {
                onStatus.onStatus(batteryState);
                FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
                if (!bridge.isControllerMissing()) {
                    onStatus.onStateValue(bridge.getFlightState().getBatteryPercent());
                }
            }
        }
    }

    private void notifyItemsChanged(List list) {
        for (ConnectionObserver onItemsChanged : this.observers) {
            onItemsChanged.onItemsChanged(list);
        }
    }

    private void notifyLinkQuality(RainbowWlmLinkQualityLevel rainbowWlmLinkQualityLevel) {
        for (ConnectionObserver onLinkQuality : this.observers) {
            onLinkQuality.onLinkQuality(rainbowWlmLinkQualityLevel);
        }
    }

    /**
     * Even a null StorageInfo still triggers the storage location query, whose result updates
     * connected through StorageLocationCallback.
     */
    private void notifyDeviceConfig(StorageInfo storageInfo) {
        if (storageInfo != null) {
            this.storageEnabled = storageInfo.isEnabled();
            for (ConnectionObserver onDeviceConfig : this.observers) {
                onDeviceConfig.onDeviceConfig(storageInfo);
            }
        }
        CameraController.INSTANCE.getStorageLocation(new StorageLocationCallback(this));
    }

    private void notifyEvent(VideoEvent systemState) {
        for (ConnectionObserver onEvent : this.observers) {
            onEvent.onEvent(systemState);
        }
    }

    private void onFlightStateChanged(FlightTelemetry flightState) {
        // Example: flying false and an airborne update logs fly_all with the selected mode and
        // sets flying; later airborne updates log nothing until a grounded update clears the flag.
        if (!this.flying && flightState.isAirborne()) {
            HashMap hashMap = new HashMap();
            hashMap.put("Mode name", DroneApp.getSelectedMode());
            Analytics.INSTANCE.logEvent("fly_all", hashMap);
            this.flying = true;
        }
        if (!flightState.isAirborne() && this.flying) {
            this.flying = false;
        }
        // The location is cached before observers run, so getAircraftInfo already returns it
        // during their callbacks.
        this.aircraftLocation = new LatLng2(flightState.getAircraftLocation().getLatitude(), flightState.getAircraftLocation().getLongitude());
        for (ConnectionObserver onFlightTelemetry : this.observers) {
            onFlightTelemetry.onFlightTelemetry(flightState);
        }
    }

    /**
     * Five one-shot queries each store their result through StringHelper under a fixed key; errors
     * are ignored, so earlier stored values remain. The fail-safe behavior is stored as its enum
     * ordinal. Link quality monitoring then starts, and the gimbal limits are read synchronously.
     */
    public final void subscribeDeviceInfo() {
        FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
        bridge.getMaxFlightHeight(new ResultCallback4<Integer>() {
            public void onSuccess(Integer num) {
                StringHelper.putInt("ddbbbf2fcc1f0762a26d2366ef3a36c7811fb753e1a78661", num.intValue());
            }

            public void onError(ErrorInfo djiError) {
            }
        });
        bridge.getGoHomeHeight(new ResultCallback4<Integer>() {
            public void onSuccess(Integer num) {
                StringHelper.putInt("dab60cd9fbc0342fd4197c38e1c04055", num.intValue());
            }

            public void onError(ErrorInfo djiError) {
            }
        });
        bridge.getMaxFlightRadius(new ResultCallback4<Integer>() {
            public void onSuccess(Integer num) {
                StringHelper.putInt("07abced9a65c2618ad26fcda3b35794223b927771c57ff51", num.intValue());
            }

            public void onError(ErrorInfo djiError) {
            }
        });
        bridge.getLedsSettings(new ResultCallback4<LedState>() {
            public void onSuccess(LedState ledState) {
                StringHelper.putBoolean("b5da852b765517f8e0bcf8f09fa020bea7e98f6925612f7f", ledState.getFrontLEDsOn());
            }

            public void onError(ErrorInfo djiError) {
            }
        });
        bridge.getConnectionFailSafeBehavior(new ResultCallback4<RainbowConnectionFailSafeBehavior>() {
            public void onSuccess(RainbowConnectionFailSafeBehavior behavior) {
                StringHelper.putInt("1e2a1db64a5612d72048ff7b4b0a8905155d95f5bbed4d8b19c2c2acd5eaec47", behavior.ordinal());
            }

            public void onError(ErrorInfo djiError) {
            }
        });
        LinkQualityHelper.INSTANCE.start();
        subscribeLinkQuality();
        GimbalHelper gimbalHelper = GimbalHelper.INSTANCE;
        this.pitchLimits = gimbalHelper.getPitchLimits();
        this.yawLimits = gimbalHelper.getYawLimits();
    }

    private void onGimbalModeChanged(GimbalStateInfo gimbalState) {
        // UNKNOWN modes are not persisted, so the last known mode stays stored, but observers
        // still receive every state.
        if (gimbalState.getMode() != RainbowGimbalMode.UNKNOWN) {
            StringHelper.putInt("34edcb6417c0ea8fb54d1fd679ce0873", gimbalState.getMode().ordinal());
        }
        for (ConnectionObserver onGimbalMode : this.observers) {
            onGimbalMode.onGimbalMode(gimbalState);
        }
    }

    public String getModelName() {
        ProductManager productManager = ProductManager.INSTANCE;
        String productName = productManager.getProductName();
        // A non-empty name from a valid product is saved and returned; otherwise the model comes
        // from the ordinal stored under type in SAVE_MODEL, defaulting to UNKNOWN_AIRCRAFT.
        if (!TextUtils.isEmpty(productName) && !productManager.isInvalid()) {
            StringHelper.putString("343cb16f4930d95ec0932b329bbb1bfe", productName);
            return productName;
        }
        // Example: a stored type of 0 returns RainbowModel.values()[0].toString(); an ordinal
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        return RainbowModel.values()[this.context.getSharedPreferences("SAVE_MODEL", 0).getInt("type", RainbowModel.UNKNOWN_AIRCRAFT.ordinal())].toString();
    }

    /**
     * Returns the pitch limits, which are null before subscribeDeviceInfo runs.
     */
    public NumberRange getPrimaryController() {
        return this.pitchLimits;
    }

    /**
     * Returns the yaw limits, which are null before subscribeDeviceInfo runs.
     */
    public NumberRange getSecondaryController() {
        return this.yawLimits;
    }

    /**
     * Reflects the last storage location result, not whether a product is attached.
     */
    public boolean isConnected() {
        return this.connected;
    }

    public boolean isStorageEnabled() {
        return this.storageEnabled;
    }
}
