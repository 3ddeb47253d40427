package mobi.selrorex.drone.ui.connect;

import static mobi.selrorex.drone.ui.connect.ConnectScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.Finger;
import org.robolectric.annotation.Config;
import unnamed.SettingsStore;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectMenuTest {
    @After
    public void tearDown() {
        reset();
    }

    /** Each menu item opens its screen, link or dialog; the login item stays hidden before any connection. */
    @Test
    public void itemsOpenTheirScreens() {
        noAircraft();
        agreedBefore();
        Activity activity = launch();
        assertEquals("mobi.selrorex.drone.ui.setting.FindAircraftActivityEx", menuItem(activity, "find_aircraft").getComponent().getClassName());
        assertEquals("mobi.selrorex.drone.data.flyrecord.FlyRecordActivity", menuItem(activity, "fly_record").getComponent().getClassName());
        Intent help = menuItem(activity, "help");
        assertEquals("mobi.selrorex.drone.ui.setting.SettingActivity", help.getComponent().getClassName());
        assertTrue(help.getBooleanExtra("openhelp", false));
        assertEquals("mobi.selrorex.drone.ui.setting.SettingActivity", menuItem(activity, "setting").getComponent().getClassName());
        assertEquals("mobi.selrorex.drone.ui.connect.ConnectGuideActivity", menuItem(activity, "connect_guide").getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, menuItem(activity, "official_website").getAction());

        tap(screen(activity), "menu");
        assertEquals(View.GONE, popup().findViewById(id("login")).getVisibility());
        tap(popup(), "feedback");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Intent menuItem(Activity activity, String item) {
        tap(screen(activity), "menu");
        tap(popup(), item);
        return started(activity);
    }

    /** By finger in landscape, after a connection (the sign-in item and its separator show): the menu's Settings opens the settings. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void fingerOpensTheSettingsFromTheMenu() {
        noAircraft();
        agreedBefore();
        SettingsStore.putInt(CONNECT_COUNT, 1);
        Activity activity = launch();
        Finger.touch(screen(activity).findViewById(id("menu")));
        assertEquals(View.VISIBLE, popup().findViewById(id("item_separate")).getVisibility());
        Finger.touch(popup().findViewById(id("setting")));
        assertEquals("mobi.selrorex.drone.ui.setting.SettingActivity", started(activity).getComponent().getClassName());
    }
}
