/*
 * Shows an overlay that lets the user pick one of two VIP plans and reports the choice through a
 * callback. loadContent inflates the layout, copies the bound views into fields and wires the
 * clicks. It then fills the price labels from the billing singleton and replaces them with a
 * purchased marker when the stored flags are set. The same two flags decide which radio buttons
 * start enabled or checked. Every wired click goes to onClick, which acts on the view id: buy
 * reports the checked plan and dismisses, and close only dismisses.
 */
package mobi.selrorex.drone.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rainbow.drone.R;

import mobi.selrorex.drone.billing.BillingManager;

import unnamed.BaseOverlayView;
import unnamed.SettingsStore;
import unnamed.VipBuyBinding;

public class VipBuyDialog extends BaseOverlayView {

    public enum VipType {
        BaseVip,
        AdvancedVip
    }

    public interface BuyCallback {
        void onPurchase(VipType vipType);
    }

    public View root;
    public TextView titleText;
    public RadioButton baseRadio;
    public RadioButton advancedRadio;
    public TextView basePriceText;
    public TextView advancedPriceText;
    /**
     * Set through setCallBack. onClick calls it without a null check when buy is pressed with a
     * plan checked, so it must be set before the user can press buy.
     */
    public BuyCallback callback;

    public VipBuyDialog(Context context) {
        super(context);
    }

    public void setCallBack(BuyCallback buyCallBack) {
        callback = buyCallBack;
    }

    @Override
    public void loadContent() {
        VipBuyBinding binding = VipBuyBinding.inflate(LayoutInflater.from(context), this, true);
        // bindViews must run before setupListeners, because setupListeners dereferences baseRadio
        // and advancedRadio.
        bindViews(binding);
        setupListeners();
        // These flags are read once here for the radio-state decision below; the label overrides
        // further down read the same keys again.
        boolean purchasedBaseVip = SettingsStore.getBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", false);
        boolean purchasedAdvancedVip = SettingsStore.getBoolean("7f952e22eecc15a42cd4447eecd370e95310c7a6dc824189", false);
        String str = BillingManager.Companion.getInstance().getPurchasePrice(VipType.BaseVip);
        // An empty or null price leaves the label with its layout visibility, so a price appears
        // only once billing can supply one.
        if (!TextUtils.isEmpty(str)) {
            basePriceText.setText(str);
            basePriceText.setVisibility(VISIBLE);
        }
        str = BillingManager.Companion.getInstance().getPurchasePrice(VipType.AdvancedVip);
        if (!TextUtils.isEmpty(str)) {
            advancedPriceText.setText(str);
            advancedPriceText.setVisibility(VISIBLE);
        }
        // Runs after the price fill so that the purchased marker overwrites any price just set.
        if (SettingsStore.getBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", false)) {
            basePriceText.setText("[Purchased]");
            basePriceText.setVisibility(VISIBLE);
        }
        if (SettingsStore.getBoolean("7f952e22eecc15a42cd4447eecd370e95310c7a6dc824189", false)) {
            advancedPriceText.setText("[Purchased]");
            advancedPriceText.setVisibility(VISIBLE);
        }
        // Example: base bought and advanced not gives base disabled with advanced preselected.
        // Advanced bought disables both radios and checks neither here, so buy then just
        // dismisses.
        if (purchasedAdvancedVip) {
            baseRadio.setEnabled(false);
            advancedRadio.setEnabled(false);
        } else if (purchasedBaseVip) {
            baseRadio.setEnabled(false);
            advancedRadio.setChecked(true);
        } else {
            baseRadio.setChecked(true);
        }
    }

    public final void setupListeners() {
        View closeButton = this.findViewById(R.id.close);
        View buyButton = this.findViewById(R.id.btn_buy);
        // Close and buy are looked up by id and skipped if the inflated layout lacks them; the
        // radios are assumed to be bound already.
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClick);
        }
        if (buyButton != null) {
            buyButton.setOnClickListener(this::onBuyClick);
        }
        baseRadio.setOnClickListener(this::onBaseRadioClick);
        advancedRadio.setOnClickListener(this::onAdvancedRadioClick);
    }

    private void onBuyClick(View v) {
        this.onClick(v);
    }

    private void onAdvancedRadioClick(View v) {
        this.onClick(v);
    }

    private void onBaseRadioClick(View v) {
        this.onClick(v);
    }


    public final void bindViews(VipBuyBinding binding) {
        this.baseRadio = binding.baseRadio;
        this.advancedRadio = binding.advancedRadio;
        this.root = binding.root;
        this.titleText = binding.titleText;
        this.basePriceText = binding.basePriceText;
        this.advancedPriceText = binding.advancedPriceText;
    }

    private void onCloseClick(View v) {
        this.onClick(v);
    }


    /**
     * Receives every wired click and switches on the view id; ids not listed fall through and are
     * ignored.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // Selecting one plan clears the other
            case R.id.base_vip_buy_btn:
                this.advancedRadio.setChecked(false);
                break;
            case R.id.advanced_vip_buy_btn:
                this.baseRadio.setChecked(false);
                break;
            case R.id.btn_buy:
                // Advanced wins if both radios are checked. With neither checked, the dialog
                // closes without calling the callback.
                final VipType selectedType;
                if (this.advancedRadio.isChecked()) {
                    selectedType = VipType.AdvancedVip;
                } else {
                    if (!this.baseRadio.isChecked()) {
                        this.dismiss();
                        return;
                    }

                    selectedType = VipType.BaseVip;
                }

                this.callback.onPurchase(selectedType);
                this.dismiss();
                return;
            case R.id.close:
                this.dismiss();
                return;
        }
    }
}
