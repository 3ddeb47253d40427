/*
 * Carries two immutable flags saying whether pending purchases are allowed for one-time products
 * and for prepaid plans. Instances come from the nested Builder, whose build step insists that
 * one-time support is switched on.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class PendingPurchaseConfig {
  public final boolean oneTimeSupported;
  public final boolean prepaidSupported;

  public PendingPurchaseConfig(boolean oneTimeSupported, boolean prepaidSupported) {
    this.oneTimeSupported = oneTimeSupported;
    this.prepaidSupported = prepaidSupported;
  }

  @NonNull
  public static Builder newBuilder() {
    return new Builder();
  }
  /** Whether pending one-time products purchases are enabled. */
  public boolean getOneTimeSupported() {
    return oneTimeSupported;
  }

  /** Whether pending prepaid base plans purchases are enabled. */
  public boolean getPrepaidSupported() {
    return prepaidSupported;
  }
  /** Builder for {@link PendingPurchaseConfig}. */
  public static final class Builder {

    public boolean oneTimeSupported;
    public boolean prepaidSupported;

    public Builder() {}
    /**
     * Enable pending purchases for one-time products.
     */
    @NonNull
    public Builder enableOneTimeProducts() {
      oneTimeSupported = true;
      return this;
    }


    @NonNull
    public PendingPurchaseConfig build() {
      // Building without calling enableOneTimeProducts first always fails, so every config made
      // through the builder has oneTimeSupported set to true.
      if (!oneTimeSupported) {
        throw new IllegalArgumentException(
            "Pending purchases for one-time products must be supported.");
      }

      // prepaidSupported is passed through as it stands, and stays false unless the public field
      // is set directly.
      return new PendingPurchaseConfig(oneTimeSupported, prepaidSupported);
    }
  }
}
