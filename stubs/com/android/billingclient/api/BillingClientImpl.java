// Stand-in for Play Billing's com.android.billingclient.api.BillingClientImpl (billing 8.0.0): the store service's answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store as the device's Play Store would hold it: the catalogue of the two subscriptions with
 * their prices, and the purchases of this user. A purchase flow has no payment here and ends as
 * the user leaving it unpaid; nothing in the app adds to {@link #purchases}. Answers reach the
 * listeners on the main thread, after the call returns, as with the real service.
 */
class BillingClientImpl extends BillingClient {
    static final List<ProductDetails> catalogue = Arrays.asList(
            new ProductDetails("rainbowpro_subscription", ProductType.SUBS, "rainbowpro_subscription-monthly", "$2.99"),
            new ProductDetails("rainbowpro_subscriptionpro", ProductType.SUBS, "rainbowpro_subscriptionpro-monthly", "$5.99"));
    static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    BillingClientImpl(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return disconnected();
        }
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        ProductDetails product = item.productDetails;
        if (!catalogue.contains(product)
                || !product.getSubscriptionOfferDetails().get(0).getOfferToken().equals(item.offerToken)) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "Unknown product or offer token.");
        }
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(product.getProductId())
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                BillingResult owned = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(owned, null));
                return result(BillingResponseCode.OK, "");
            }
        }
        // The flow opens and is left without payment.
        BillingResult canceled = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase flow.");
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(canceled, null));
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult billingResult = connected ? result(BillingResponseCode.OK, "") : disconnected();
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.productList) {
            for (ProductDetails product : catalogue) {
                if (connected && product.getProductId().equals(wanted.productId)
                        && product.productType.equals(wanted.productType)) {
                    found.add(product);
                }
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(billingResult, new QueryProductDetailsResult(found)));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult billingResult = connected ? result(BillingResponseCode.OK, "") : disconnected();
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            for (ProductDetails product : catalogue) {
                if (connected && purchase.getProducts().contains(product.getProductId())
                        && product.productType.equals(params.productType)) {
                    found.add(purchase);
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(billingResult, found));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(disconnected()));
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
                return;
            }
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(
                result(BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.")));
    }
}
