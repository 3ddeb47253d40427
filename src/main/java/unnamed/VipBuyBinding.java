/*
 * Binds the VIP subscription overlay layout (vip_buy) to typed references for its card, title, the
 * two plan radios and their price labels. inflate builds the view tree detached and passes it to
 * bind, which resolves every child or throws.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class VipBuyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RadioButton baseRadio;

  @NonNull
  public final TextView basePriceText;

  @NonNull
  public final RadioButton advancedRadio;

  @NonNull
  public final TextView advancedPriceText;

  public VipBuyBinding(@NonNull LinearLayout root, @NonNull TextView titleText,
      @NonNull RadioButton baseRadio, @NonNull TextView basePriceText,
      @NonNull RadioButton advancedRadio, @NonNull TextView advancedPriceText) {
    this.root = root;
    this.titleText = titleText;
    this.baseRadio = baseRadio;
    this.basePriceText = basePriceText;
    this.advancedRadio = advancedRadio;
    this.advancedPriceText = advancedPriceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VipBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.vip_buy, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    return bind(rootView);
  }

  @NonNull
  public static VipBuyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.base_vip_buy_btn;
      RadioButton baseRadio = ViewBindings.findChildViewById(rootView, id);
      if (baseRadio == null) {
        break missingId;
      }

      id = R.id.base_price_text;
      TextView basePriceText = ViewBindings.findChildViewById(rootView, id);
      if (basePriceText == null) {
        break missingId;
      }

      id = R.id.advanced_vip_buy_btn;
      RadioButton advancedRadio = ViewBindings.findChildViewById(rootView, id);
      if (advancedRadio == null) {
        break missingId;
      }

      id = R.id.advanced_price_text;
      TextView advancedPriceText = ViewBindings.findChildViewById(rootView, id);
      if (advancedPriceText == null) {
        break missingId;
      }

      return new VipBuyBinding((LinearLayout) rootView, titleText, baseRadio, basePriceText,
          advancedRadio, advancedPriceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
