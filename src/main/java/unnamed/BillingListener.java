/*
 * Callbacks for the billing client's connection: setup finished with its result, or the service
 * disconnected.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

public interface BillingListener {
    /**
     * On billing setup finished.
     *
     * @param  billingResult result from client
     */
    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    /**
     * On billing service disconnected.
     */
    void onBillingServiceDisconnected();
}
