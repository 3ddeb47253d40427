/*
 * Logs one flight_fail event with the flight mode, the error message and the connected product's
 * model name read from ConnectionMonitor.
 */
package unnamed;

import mobi.selrorex.drone.event.base.EventMap;

/**
 * Report analytical data about failed drone flights.
 */
public class FlightFailReporter {

    public static void reportFlightFailure(String flightMode, String errorMsg) {
        String product = ConnectionMonitor.getInstance().getModelName();
        EventTracker.getInstance().track("flight_fail", new EventMap()
                .addParameter("flight_mode", flightMode)
                .addParameter("error_msg", errorMsg)
                .addParameter("product", product)
        );
    }

}
