/*
 * Compares the running device's Build.VERSION.SDK_INT with API levels; isHoneycombOrNewer is a
 * Honeycomb shortcut built on the general isSdkAtLeast check.
 */
package unnamed;

import android.os.Build;

public class SdkVersionChecker {

    /**
     * Returns true if the device's software development kit (SDK) is equal
     * to or later than the passed value.
     * <p/>
     * The basic use for this function is to determine whether the SDK level
     * supports a certain feature in the Android system.
     *
     * @param sdkVersion The SDK value to check against.
     * @return True if the version is equal to or later than sdkVersion, false
     * otherwise.
     */
    public boolean isSdkAtLeast(int sdkVersion) {
        // Uses >=, so a device exactly at the given level counts.
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

    public boolean isHoneycombOrNewer() {
        return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }
}
