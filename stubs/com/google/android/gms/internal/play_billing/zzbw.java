// Stand-in for Play Billing's internal immutable list com.google.android.gms.internal.play_billing.zzbw: zzk() is the empty list.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class zzbw {
    public static <E> List<E> zzk() {
        return Collections.emptyList();
    }
}
