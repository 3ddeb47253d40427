// Stand-in for Play Billing's com.android.billingclient.api.AcknowledgePurchaseResponseListener (billing 8.0.0).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
