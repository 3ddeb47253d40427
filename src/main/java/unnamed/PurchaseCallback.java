/*
 * Callback that takes an a_2 billing result and one PurchaseInfo, both non-null.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.a_2;

public interface PurchaseCallback {
    void onResponse(@NonNull a_2 billingResult, @NonNull PurchaseInfo purchase);
}
