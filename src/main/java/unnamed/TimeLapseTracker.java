/*
 * Reports a time_lapse event to Analytics with an EventMap built from the key action and the given
 * string.
 */
package unnamed;

import mobi.selrorex.drone.event.base.EventMap;

public class TimeLapseTracker {
    public static void logTimeLapseAction(String action) {
        EventMap eventMap = new EventMap().addParameter("action", action);
        Analytics.INSTANCE.logEvent("time_lapse", eventMap);
    }
}
