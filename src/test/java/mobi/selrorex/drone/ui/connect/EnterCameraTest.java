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
}
