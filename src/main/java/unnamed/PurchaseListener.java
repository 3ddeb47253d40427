/*
 * Single-method callback that hands one non-null result object to its implementer.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.a_2;

public interface PurchaseListener {
    void onResult(@NonNull a_2 result);
}
