/*
 * Carries a purchase token set through Builder. build rejects a missing token with
 * IllegalArgumentException, so every instance made by build has a token. The @NonNull annotations
 * are not checked at runtime.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class PurchaseParams {

  private String purchaseToken;

  @NonNull
  public String getPurchaseToken(){
    return this.purchaseToken;
  }


  /** Constructs a new instance of the builder for this class. */
  @NonNull
  public static Builder newBuilder() {
    return new Builder();
  }

  /** Builder for the PurchaseParams class. */
  public static final class Builder {

    private String purchaseToken;

    /**
     * The constructor is private, so newBuilder is the only way to obtain a Builder.
     */
    private Builder() {}

    public @NonNull Builder setPurchaseToken(@NonNull String purchaseToken){
      this.purchaseToken=purchaseToken;
      return this;
    }

    @NonNull
    public PurchaseParams build() {
      // Only null is rejected; an empty token passes.
      if (purchaseToken == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      PurchaseParams purchaseParams = new PurchaseParams();
      purchaseParams.purchaseToken=this.purchaseToken;

      return purchaseParams;
    }
  }
}
