// Stand-in for the DJI Mobile SDK 4 class dji.sdk.products.Aircraft (the stand-in aircraft: flight controller and remote controller).
package dji.sdk.products;

import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.remotecontroller.RemoteController;
import dji.sdk.sdkmanager.DJISDKManager;

public class Aircraft extends BaseProduct {
    private final FlightController flightController;
    private final RemoteController remoteController;

    public Aircraft(DJISDKManager.SDKManagerCallback callback) {
        super(callback);
        flightController = new FlightController(this) {
        };
        remoteController = new RemoteController(this) {
        };
    }

    public FlightController getFlightController() {
        return isConnected() ? flightController : null;
    }

    public RemoteController getRemoteController() {
        return isConnected() ? remoteController : null;
    }
}
