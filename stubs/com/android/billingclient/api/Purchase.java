// Stand-in for Play Billing's com.android.billingclient.api.Purchase (billing 8.0.0): one purchase held by the store.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String orderId;
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String orderId, String productId, int purchaseState, String purchaseToken) {
        this.orderId = orderId;
        this.products = Collections.singletonList(productId);
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
