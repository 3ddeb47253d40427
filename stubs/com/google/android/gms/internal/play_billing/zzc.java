// Stand-in for Play Billing's internal logger com.google.android.gms.internal.play_billing.zzc.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zzc {
    public static void zzo(String tag, String msg) {
        Log.w(tag, msg);
    }
}
