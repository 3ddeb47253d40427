/*
 * Runs one purchases query as a Callable: it waits for the billing connection, checks the product
 * type, queries, and reports to the listener. Every path that completes calls onQueryPurchasesResponse
 * once. call always returns null, so results travel only through the listener.
 */
package unnamed;

import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjd;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class QueryPurchasesCallable implements Callable {
    public final BillingConnection client;

    public final PurchasesResponseListener listener;

    public final String productType;

    public final boolean isSubscription;

    /**
     * Only client is null-checked, here at construction; listener is used without a check on every
     * path.
     */
    public QueryPurchasesCallable(BillingConnection client, PurchasesResponseListener listener, String productType, boolean isSubscription) {
        this.client = Objects.requireNonNull(client);
        this.listener = listener;
        this.productType = productType;
        this.isSubscription = isSubscription;
    }

    @Override
    public final Object call() throws Exception {
        zzjd failureReason;
        BillingResult billingResult;
        // Waits at most 30000 ms for the client; on timeout the failure is recorded with reason
        // SERVICE_CONNECTION_NOT_READY and result zzcj.zzj.
        if (!BillingConnection.awaitReady(client, 30000L)) {
            failureReason = zzjd.SERVICE_CONNECTION_NOT_READY;
            billingResult = com.android.billingclient.api.zzcj.zzj;
        } else {
            String productType = this.productType;
            // TextUtils.isEmpty treats both null and "" as empty, so either one takes the
            // EMPTY_PRODUCT_TYPE branch with result zzcj.zze.
            if (!TextUtils.isEmpty(productType)) {
                PurchaseResult result = BillingConnection.queryPurchases(client, productType, isSubscription, 9);
                if (result.getPurchases() != null) {
                    listener.onQueryPurchasesResponse(result.getBillingResult(), result.getPurchases());
                    return null;
                }
                // A null purchase list is never forwarded; the listener gets the query's own
                // billing result with zzbw.zzk() in place of the list.
                listener.onQueryPurchasesResponse(result.getBillingResult(), zzbw.zzk());
                return null;
            }
            zzc.zzo("BillingClient", "Please provide a valid product type.");
            failureReason = zzjd.EMPTY_PRODUCT_TYPE;
            billingResult = com.android.billingclient.api.zzcj.zze;
        }
        // Only the two early failures are logged here, with the same 9 that is passed to
        // queryPurchases.
        BillingConnection.logFailure(client, failureReason, 9, billingResult);
        listener.onQueryPurchasesResponse(billingResult, zzbw.zzk());
        return null;
    }
}
