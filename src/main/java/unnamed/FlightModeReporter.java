/*
 * Logs a "flight" analytics event carrying the given flight mode and the connected product's model
 * name.
 */
package unnamed;

import mobi.selrorex.drone.event.base.EventMap;

public class FlightModeReporter {
    public static void reportFlightMode(String flyMode) {
        String productName = ConnectionMonitor.getInstance().getModelName();
        Analytics.instance.logEvent("flight", new EventMap().e("flight_mode", flyMode).e("product", productName));
    }
}
