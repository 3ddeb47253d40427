package mobi.selrorex.drone.ui.setting;

import static mobi.selrorex.drone.ui.setting.SettingScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingStoreTestAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SettingsStore;

/** The account tab's VIP dialog on the Play Billing stand-in, and the store links. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    static final String BASE_VIP = "88b894bd5f2cd2b1c649b2af42d2c0d9";
    static final String ADVANCED_VIP = "7f952e22eecc15a42cd4447eecd370e95310c7a6dc824189";

    @Before
    public void agreed() {
        agreedBefore();
        SettingsStore.putBoolean(FIRST_LAUNCH, true);
    }

    @After
    public void tearDown() {
        BillingStoreTestAccess.clear();
        reset();
    }

    private static String shownText(Activity settings, String id) {
        return ((TextView) settings.findViewById(id(id))).getText().toString();
    }

    private static Activity vipDialog() {
        Activity settings = start(intent("SettingActivity"));
        click(shown(settings), "vip_key");
        return settings;
    }

    /** Both subscriptions with the store's prices. */
    @Test
    public void dialogShowsBothPrices() {
        Activity settings = vipDialog();
        assertEquals("$2.99", shownText(settings, "base_price_text"));
        assertEquals("$5.99", shownText(settings, "advanced_price_text"));
    }

    /** Paid branch: a purchase in the store (test code only) marks both plans purchased. */
    @Test
    public void purchaseInTheStoreShowsPurchasedMarkers() {
        BillingStoreTestAccess.addPurchase("GPA.1", "rainbowpro_subscriptionpro", "token-1");
        Activity settings = vipDialog();
        assertTrue(SettingsStore.getBoolean(ADVANCED_VIP, false));
        assertEquals("[Purchased]", shownText(settings, "advanced_price_text"));
        assertEquals("[Purchased]", shownText(settings, "base_price_text"));
        assertFalse(settings.findViewById(id("base_vip_buy_btn")).isEnabled());
    }

    /** Buying runs the flow, which ends unpaid; the flags stay unset and the dialog closes. */
    @Test
    public void buyEndsUnpaid() {
        Activity settings = vipDialog();
        tap(settings, "advanced_vip_buy_btn");
        tap(settings, "btn_buy");
        assertEquals(null, settings.findViewById(id("btn_buy")));
        assertFalse(SettingsStore.getBoolean(BASE_VIP, false));
        assertFalse(SettingsStore.getBoolean(ADVANCED_VIP, false));
    }

    /** Rate, buy-out and the v5 download open their store pages in the Play Store. */
    @Test
    public void storeLinks() {
        Activity settings = start(intent("SettingActivity"));
        click(shown(settings), "rate_key");
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        idle();
        assertTrue(org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity().getDataString().endsWith("id=com.rainbow.drone"));
        assertTrue(SettingsStore.getBoolean("a48e26b1afe3428985696817cc927925", false));
        click(shown(settings), "buy_out");
        Intent page = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.rainbow.drone.pro", page.getDataString());
        assertEquals("com.android.vending", page.getPackage());
        click(shown(settings), "download_mini3");
        page = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        assertTrue(page.getDataString().endsWith("id=com.rainbow.drone.v5"));
    }
}
