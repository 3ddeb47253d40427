// Stand-in for Play Billing's com.android.billingclient.api.PurchasesResponseListener (billing 8.0.0).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
