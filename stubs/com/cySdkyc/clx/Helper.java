// Stand-in for com.cySdkyc.clx.Helper, a hardening SDK's install hook (unpacks protected code on a device; nothing to do here).
package com.cySdkyc.clx;

import android.app.Application;

public class Helper {
    public static void install(Application application) {
    }
}
