/*
 * The billing client as QueryPurchasesCallable reaches it: waits for the connection, runs one
 * purchases query and waits for its answer, and logs the early failures.
 */
package unnamed;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.zzcj;
import com.google.android.gms.internal.play_billing.zzjd;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BillingConnection {
    public final BillingClient client;

    public BillingConnection(BillingClient client) {
        this.client = client;
    }

    /** Called off the main thread: the client becomes ready when the main thread delivers its setup. */
    public static boolean awaitReady(BillingConnection connection, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!connection.client.isReady()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    public static PurchaseResult queryPurchases(BillingConnection connection, String productType, boolean isSubscription, int callSite) throws InterruptedException {
        PurchaseResult[] answer = new PurchaseResult[1];
        CountDownLatch done = new CountDownLatch(1);
        connection.client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                (billingResult, purchases) -> {
                    answer[0] = new PurchaseResult(billingResult, purchases);
                    done.countDown();
                });
        if (!done.await(30000L, TimeUnit.MILLISECONDS)) {
            return new PurchaseResult(zzcj.zzj, null);
        }
        return answer[0];
    }

    public static void logFailure(BillingConnection connection, zzjd reason, int callSite, BillingResult billingResult) {
        Log.w("BillingClient", reason + " (" + callSite + "): " + billingResult);
    }
}
