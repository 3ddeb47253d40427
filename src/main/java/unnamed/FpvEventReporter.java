/*
 * Logs an "fpv" analytics event with the connected model name, read again on each call, as product
 * and the given string as action.
 */
package unnamed;

import mobi.selrorex.drone.event.base.EventMap;

public class FpvEventReporter {
    public static void report(String operate){
        String code = ConnectionMonitor.getInstance().getModelName();
        Analytics.INSTANCE.logEvent("fpv", new EventMap().addParameter("product",code).addParameter("action",operate));
    }
}
