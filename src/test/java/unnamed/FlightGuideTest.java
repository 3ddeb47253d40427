package unnamed;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flight guide (emergency-stop warning) before a follow-me flight with the remote controller on. */
@RunWith(RobolectricTestRunner.class)
public class FlightGuideTest {
    private static final String SHOW_GUIDE = "f4ed11a144637f012d9e1db267a31a3aa36e1996c58acc0b323baa944c6346988a00e6f6b5ac1fe6";

    @After
    public void tearDown() {
        close();
    }

    private static View startFollowing(MainActivity screen) {
        View root = screen.getWindow().getDecorView();
        tap(root, R.id.start_follow_me_mission);
        tap(find(root, FollowMeDialogView.class), R.id.start_button);
        return root;
    }

    private static boolean pressed(View view) {
        boolean found = view.isPressed();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found |= pressed(((android.view.ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The guide stands before the flight; "don't show again" and continue run the flight checks and turn it off. */
    @Test
    public void guideBeforeRcFollowUntilTurnedOff() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        LocationManager phone = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(phone).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(114.1);
        here.setTime(System.currentTimeMillis());
        shadowOf(phone).simulateLocation(here);
        MainActivity screen = open("22.5,114.1");
        pick(screen, FollowMeMode.class);
        tap(screen.getWindow().getDecorView(), R.id.follow_me_mission_setting);
        tap(screen.getWindow().getDecorView(), R.id.rc_enable_switch);
        View root = startFollowing(screen);
        assertNotNull(root.findViewById(R.id.emergency_continue));
        // The guide stands above the flight screen's controls.
        View guide = root.findViewById(R.id.emergency_continue);
        android.view.ViewGroup screenRoot = screen.findViewById(R.id.root_layout);
        while (guide.getParent() != screenRoot) {
            guide = (View) guide.getParent();
        }
        for (int i = 0; i < screenRoot.getChildCount(); i++) {
            assertTrue(screenRoot.getChildAt(i).getZ() <= guide.getZ());
        }
        // A touch on its message stays with the guide: no control beneath (the shutter, the simulator) is pressed.
        View message = root.findViewById(R.id.emergency_message);
        int[] at = new int[2];
        message.getLocationInWindow(at);
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, at[0] + 30, at[1] + message.getHeight() / 2f, 0));
        idle(1);
        for (int i = 0; i < screenRoot.getChildCount(); i++) {
            assertTrue(screenRoot.getChildAt(i) == guide || !pressed(screenRoot.getChildAt(i)));
        }
        tap(root, R.id.emergency_checkbox);
        tap(root, R.id.emergency_continue);
        assertNull(root.findViewById(R.id.emergency_continue));
        assertFalse(SettingsStore.getBoolean(SHOW_GUIDE, true));
    }
}
