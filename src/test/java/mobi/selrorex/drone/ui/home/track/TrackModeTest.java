package mobi.selrorex.drone.ui.home.track;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FlightControllerBridge;

@RunWith(RobolectricTestRunner.class)
public class TrackModeTest {
    @After
    public void tearDown() {
        close();
    }

    private static FlightControllerState aircraft() {
        return ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** In the air, a rectangle dragged on the video starts the aircraft's active track; stop ends it. */
    @Test
    public void dragStartsActiveTrackAndStopEndsIt() {
        MainActivity screen = open("22.5,114.1");
        FlightControllerBridge.INSTANCE.startTakeoff(null);
        pick(screen, TrackMode.class);
        View select = screen.findViewById(R.id.track_select_view);
        touch(select, MotionEvent.ACTION_DOWN, 20, 20);
        touch(select, MotionEvent.ACTION_MOVE, 120, 100);
        touch(select, MotionEvent.ACTION_UP, 120, 100);
        idle(2);
        assertEquals("ACTIVE_TRACK", aircraft().getFlightModeString());
        tap(screen.getWindow().getDecorView(), R.id.track_stop);
        assertNotEquals("ACTIVE_TRACK", aircraft().getFlightModeString());
    }
}
