/*
 * Holds a billing result together with an optional purchase list as one immutable pair; the
 * constructor stores both as given, and the getters return those same references.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class PurchaseResult{
    public final BillingResult billingResult;
    @Nullable
    public final List purchases;

    public PurchaseResult(BillingResult billingResult, @Nullable List purchases){
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    public final BillingResult getBillingResult(){
        return this.billingResult;
    }

    @Nullable
    public final List getPurchases(){
        return this.purchases;
    }
}
