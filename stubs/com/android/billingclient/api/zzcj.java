// Stand-in for Play Billing's internal com.android.billingclient.api.zzcj (billing 8.0.0): its fixed results, the two the unnamed/ copy reads.
package com.android.billingclient.api;

public final class zzcj {
    public static final BillingResult zze = BillingResult.newBuilder()
            .setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR)
            .setDebugMessage("Product type can't be empty.").build();
    public static final BillingResult zzj = BillingResult.newBuilder()
            .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
            .setDebugMessage("Service connection is disconnected.").build();
}
