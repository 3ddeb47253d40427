package unnamed;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rainbow.drone.R;

import dji.common.flightcontroller.FlightControllerState;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.home.track.TrackMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackSettingViewTest {
    @After
    public void tearDown() {
        close();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The app's own tracker switched on in the track settings: a dragged rectangle hands the aircraft to virtual stick, not to its active track. */
    @Test
    public void settingsPickTheAppTracker() {
        MainActivity screen = open("22.5,114.1");
        FlightControllerBridge.INSTANCE.startTakeoff(null);
        pick(screen, TrackMode.class);
        View root = screen.getWindow().getDecorView();
        tap(root, R.id.track_setting);
        tap(root, R.id.tracker_type);
        tap(root, R.id.close_button);
        View select = screen.findViewById(R.id.track_select_view);
        touch(select, MotionEvent.ACTION_DOWN, 20, 20);
        touch(select, MotionEvent.ACTION_MOVE, 120, 100);
        touch(select, MotionEvent.ACTION_UP, 120, 100);
        FlightControllerState state = ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState();
        for (int i = 0; i < 30 && !"JOYSTICK".equals(state.getFlightModeString()); i++) {
            fly(1);
        }
        assertEquals("JOYSTICK", state.getFlightModeString());
    }
}
