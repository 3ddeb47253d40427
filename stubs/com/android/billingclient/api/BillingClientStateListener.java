// Stand-in for Play Billing's com.android.billingclient.api.BillingClientStateListener (billing 8.0.0).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
