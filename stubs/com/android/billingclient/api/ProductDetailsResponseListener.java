// Stand-in for Play Billing's com.android.billingclient.api.ProductDetailsResponseListener (billing 8.0.0).
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
