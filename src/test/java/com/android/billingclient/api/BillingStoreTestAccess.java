// Test-only path into the Play Billing stand-in's store: the one place a purchase can be added.
package com.android.billingclient.api;

public final class BillingStoreTestAccess {
    public static void addPurchase(String orderId, String productId, String purchaseToken) {
        BillingClientImpl.purchases.add(new Purchase(orderId, productId, Purchase.PurchaseState.PURCHASED, purchaseToken));
    }

    public static void clear() {
        BillingClientImpl.purchases.clear();
    }
}
