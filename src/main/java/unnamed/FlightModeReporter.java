/*
 * Logs a "flight" analytics event carrying the given flight mode and the connected product's model
 * name.
 */
package unnamed;

import mobi.selrorex.drone.event.base.EventMap;

public class FlightModeReporter {
    public static void reportFlightMode(String flyMode) {
        String productName = ConnectionMonitor.getInstance().getModelName();
        Analytics.INSTANCE.logEvent("flight", new EventMap().addParameter("flight_mode", flyMode).addParameter("product", productName));
    }
}
