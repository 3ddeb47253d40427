// Stand-in for the DJI Mobile SDK 4 class dji.sdk.flightcontroller.FlyZoneManager (the fly-zone database version, a setting).
package dji.sdk.flightcontroller;

import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;

/** The database version is the setting {@code rainbow.flyzone.version} (default 1.0.0). */
public class FlyZoneManager {
    public void getPreciseDatabaseVersion(CommonCallbacks.CompletionCallbackWith<String> callback) {
        CallbackUtils.onSuccess(callback, System.getProperty("rainbow.flyzone.version", "1.0.0"));
    }

    public void destroy() {
    }
}
