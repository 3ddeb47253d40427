// Stand-in for Play Billing's internal com.google.android.gms.internal.play_billing.zzjd: the failure reasons the unnamed/ copy logs.
package com.google.android.gms.internal.play_billing;

public enum zzjd {
    SERVICE_CONNECTION_NOT_READY,
    EMPTY_PRODUCT_TYPE
}
