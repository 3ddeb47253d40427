/*
 * Sends login outcomes to Analytics as a "login" event, keyed "login_fail" with the error code, or
 * "login_success" with the value "success".
 */
package unnamed;

import mobi.selrorex.drone.event.base.EventMap;

public class LoginEventReporter {

    public static void reportLoginFailure(String errorCode) {
        Analytics.INSTANCE.logEvent("login",
                new EventMap().addParameter("login_fail", errorCode));
    }

    public static void reportLoginSuccess() {
        Analytics.INSTANCE.logEvent("login",
                new EventMap().addParameter("login_success", "success"));
    }
}
