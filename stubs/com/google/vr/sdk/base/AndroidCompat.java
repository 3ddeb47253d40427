// Stand-in for Google VR's com.google.vr.sdk.base.AndroidCompat: platform helpers for VR activities.
package com.google.vr.sdk.base;

import android.app.Activity;
import android.os.Build;

public class AndroidCompat {
    public static void setSustainedPerformanceMode(Activity activity, boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.getWindow().setSustainedPerformanceMode(enabled);
        }
    }
}
