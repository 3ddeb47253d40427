/*
 * Logs analytics events for connecting and disconnecting, each tagged with the connect state and
 * the product name passed in.
 */
package unnamed;

import mobi.selrorex.drone.event.base.EventMap;

public class ConnectionEvents {
    public static void reportConnected(String connectDevice){
        EventMap eventMap = new EventMap()
                .addParameter("connect_state", "connect")
                .addParameter("product", connectDevice);
        // The event name "connectok" differs from its connect_state value "connect".
        Analytics.INSTANCE.logEvent("connectok", eventMap);
    }
    public static void reportDisconnected(String connectDevice){
        EventMap eventMap = new EventMap()
                .addParameter("connect_state", "disconnect")
                .addParameter("product", connectDevice);
        Analytics.INSTANCE.logEvent("disconnect", eventMap);
    }
}
