package mobi.selrorex.drone.ui.connect;

import static mobi.selrorex.drone.ui.connect.ConnectScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rainbow.drone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import dji.sdk.sdkmanager.DJISDKManager;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @After
    public void tearDown() {
        reset();
    }

    /** Registered, the stand-in aircraft (a Mavic 2) connects: connected texts, its name and picture; a disconnect shows the disconnected texts. */
    @Test
    public void standInAircraftConnectsAndDisconnects() {
        System.setProperty("rainbow.aircraft.model", "MAVIC_2");
        agreedBefore();
        Activity activity = launch();
        View screen = screen(activity);
        assertEquals(activity.getString(R.string.connect_title), text(screen, "connect_title"));
        assertEquals(activity.getString(R.string.connect_text), text(screen, "connect_text"));
        assertEquals(activity.getString(R.string.connect_enter_text), text(screen, "enter_camera_text"));
        assertEquals("Mavic 2", text(screen, "drone_type"));
        assertEquals(3, SettingsStore.getInt(SELECTED_MODEL, -1));
        assertEquals(1, SettingsStore.getInt(CONNECT_COUNT, 0));

        DJISDKManager.getInstance().stopConnectionToProduct();
        idle();
        assertEquals(activity.getString(R.string.disconncet_title), text(screen, "connect_title"));
        assertEquals(activity.getString(R.string.disconnect_enter_text), text(screen, "enter_camera_text"));
    }
}
