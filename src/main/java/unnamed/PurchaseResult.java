/*
 * Holds a billing result together with an optional purchase list as one immutable pair; the
 * constructor stores both as given, and the getters return those same references.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.android.billingclient.api.a_2;

import java.util.List;

public final class PurchaseResult{
    public final a_2 billingResult;
    @Nullable
    public final List purchases;

    public PurchaseResult(a_2 billingResult, @Nullable List purchases){
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    public final a_2 getBillingResult(){
        return this.billingResult;
    }

    @Nullable
    public final List getPurchases(){
        return this.purchases;
    }
}
