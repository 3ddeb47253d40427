/*
 * Single-method callback that hands one non-null result object to its implementer.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

public interface PurchaseListener {
    void onResult(@NonNull BillingResult result);
}
