/*
 * Checks three fixed package names through OtherAppResolver and logs a single analytics event
 * holding the current model name and the installed names joined by colons.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import mobi.selrorex.drone.event.base.EventMap;

public class DroneAppReporter {

    public static void reportInstalledApps(Context context) {
        String packageSet = "";
        if (OtherAppResolver.isInstalled(context, "dji.go.v4")) {
            packageSet += "dji.go.v4";
        }

        if (OtherAppResolver.isInstalled(context, "dji.pilot")) {
            // This entry and the next prepend a colon only when the string already holds a name,
            // so the value never starts with ':'.
            packageSet += (TextUtils.isEmpty(packageSet) ? "" : ":") + "dji.pilot";
        }

        if (OtherAppResolver.isInstalled(context, "com.aryuthere.visionplus")) {
            packageSet += (TextUtils.isEmpty(packageSet) ? "" : ":") + "com.aryuthere.visionplus";
        }

        if (!TextUtils.isEmpty(packageSet)) {
            String product = ConnectionMonitor.getInstance().getModelName();
            Analytics.INSTANCE.logEvent("DJIApp", new EventMap()
                    .addParameter("product", product)
                    .addParameter("package", packageSet));
        }
    }

}
