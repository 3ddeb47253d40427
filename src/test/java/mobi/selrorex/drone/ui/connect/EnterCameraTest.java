package mobi.selrorex.drone.ui.connect;

import static mobi.selrorex.drone.ui.connect.ConnectScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.Finger;
import org.robolectric.annotation.Config;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import mobi.selrorex.drone.ui.home.MainActivity;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class EnterCameraTest {
    @After
    public void tearDown() {
        reset();
    }

    /** Never connected: the popup comes first and its enter button opens the flight screen. */
    @Test
    public void neverConnectedGoesThroughThePopup() {
        noAircraft();
        agreedBefore();
        Activity activity = launch();
        tap(screen(activity), "enter_camera_view");
        assertNull(started(activity));
        tap(popup(), "enter_camera");
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    /** Connected before: the flight screen opens at once. */
    @Test
    public void connectedBeforeOpensTheFlightScreen() {
        noAircraft();
        agreedBefore();
        SettingsStore.putInt(CONNECT_COUNT, 2);
        Activity activity = launch();
        tap(screen(activity), "enter_camera_view");
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(MainActivity.enteredFromConnect);
    }

    /** By finger on a phone held in landscape: "enter" (clear of the help tips) opens the flight screen. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void fingerEntersTheFlightScreen() {
        Activity activity = connectedBefore();
        Finger.touch(screen(activity).findViewById(id("enter_camera_view")));
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    /** By finger in portrait: "enter" opens the flight screen, and the menu's Settings the settings screen. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-port")
    public void fingerEntersAndOpensTheSettingsInPortrait() {
        Activity activity = connectedBefore();
        Finger.touch(screen(activity).findViewById(id("enter_camera_view")));
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        Finger.touch(screen(activity).findViewById(id("menu")));
        Finger.touch(popup().findViewById(id("setting")));
        assertEquals("mobi.selrorex.drone.ui.setting.SettingActivity", started(activity).getComponent().getClassName());
    }

    private static Activity connectedBefore() {
        noAircraft();
        agreedBefore();
        SettingsStore.putInt(CONNECT_COUNT, 2);
        return launch();
    }
}
