/*
 * The billing client as RunnableCall reaches it: acknowledges one purchase, then hands the store's
 * result with the purchase to the PurchaseCallback, and success with the response code to the
 * ResultCallback (an ErrorInfo of code and message when it failed).
 */
package unnamed;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

public final class MissionHost {
    public final BillingClient client;
    public final Purchase purchase;

    public MissionHost(BillingClient client, Purchase purchase) {
        this.client = client;
        this.purchase = purchase;
    }

    public static void executeRequest(MissionHost host, PurchaseCallback callback, ResultCallback listener) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(host.purchase.getPurchaseToken()).build();
        host.client.acknowledgePurchase(params, billingResult -> {
            callback.onResponse(billingResult, host.purchase);
            int code = billingResult.getResponseCode();
            boolean ok = code == BillingClient.BillingResponseCode.OK;
            listener.onResult(ok ? null : new ErrorInfo(String.valueOf(code), billingResult.getDebugMessage()), ok, code);
        });
    }
}
