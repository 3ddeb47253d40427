/*
 * Callback that receives a single non-null billing result object.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

public interface BillingResultListener {
   void onResult(@NonNull BillingResult result);
}
