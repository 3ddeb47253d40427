// Stand-in for the app-hardening SDK's installer (com.cySdkyc.clx.Helper), which the Application calls from attachBaseContext.
package com.cySdkyc.clx;

import android.app.Application;

public class Helper {
    private static Application installed;

    public static void install(Application application) {
        installed = application;
    }
}
