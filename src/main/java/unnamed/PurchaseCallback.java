/*
 * Callback that takes a BillingResult and one Purchase, both non-null.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public interface PurchaseCallback {
    void onResponse(@NonNull BillingResult billingResult, @NonNull Purchase purchase);
}
