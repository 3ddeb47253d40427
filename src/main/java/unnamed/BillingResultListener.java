/*
 * Callback that receives a single non-null billing result object.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.a_2;

public interface BillingResultListener {
   void onResult(@NonNull a_2 result);
}
