package unnamed;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.rainbow.drone.R;

import dji.common.flightcontroller.FlightControllerState;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowMeModeTest {
    @Before
    public void phone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        close();
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void phoneAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(fix);
    }

    private static FlightControllerState aircraft() {
        return ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState();
    }

    /** Start: checks passed, the dialog's start and the pre-flight dialogs confirmed: the aircraft takes off and the mission prepares. */
    @Test
    public void startTakesOffAndPrepares() {
        phoneAt(22.5001, 114.1001);
        MainActivity screen = open("22.5,114.1");
        pick(screen, FollowMeMode.class);
        tap(screen.getWindow().getDecorView(), R.id.start_follow_me_mission);
        tap(screen.getWindow().getDecorView(), R.id.start_button);
        confirmFlight();
        assertTrue(aircraft().isFlying());
        assertTrue(((TextView) screen.findViewById(R.id.mission_info)).getText().toString()
                .startsWith(screen.getString(R.string.task_in_preparation)));
    }

    /** A small aircraft follows on virtual sticks: the phone walks 40 m north and the stand-in flies after it (within 15 m: the stick tasks run in real time, slower on a loaded machine). */
    @Test
    public void aircraftFollowsThePhone() {
        System.setProperty("rainbow.aircraft.model", "MAVIC_AIR_2");
        phoneAt(22.50001, 114.10001);
        MainActivity screen = open("22.5,114.1");
        pick(screen, FollowMeMode.class);
        tap(screen.getWindow().getDecorView(), R.id.start_follow_me_mission);
        tap(screen.getWindow().getDecorView(), R.id.start_button);
        confirmFlight();
        fly(25);
        assertEquals(screen.getString(R.string.task_in_progress), ((TextView) screen.findViewById(R.id.mission_info)).getText().toString());
        for (int i = 1; i <= 20; i++) {
            phoneAt(22.50001 + i * 0.000018, 114.10001);
            fly(1);
        }
        fly(3);
        float[] d = new float[1];
        android.location.Location.distanceBetween(22.50037, 114.10001,
                aircraft().getAircraftLocation().getLatitude(), aircraft().getAircraftLocation().getLongitude(), d);
        assertTrue("aircraft " + d[0] + " m from the phone", d[0] < 15);
        assertEquals(10f, aircraft().getAircraftLocation().getAltitude(), 0.5f);
    }

    /** No GPS fix on the aircraft: start is refused. */
    @Test
    public void noGpsIsRefused() {
        MainActivity screen = open(null);
        pick(screen, FollowMeMode.class);
        tap(screen.getWindow().getDecorView(), R.id.start_follow_me_mission);
        assertEquals(screen.getString(R.string.can_not_fly), ShadowToast.getTextOfLatestToast());
    }
}
