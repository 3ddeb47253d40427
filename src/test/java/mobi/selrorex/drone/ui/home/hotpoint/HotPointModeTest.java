package mobi.selrorex.drone.ui.home.hotpoint;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.widget.SeekBar;

import com.rainbow.drone.R;

import dji.common.model.LocationCoordinate2D;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotPointModeTest {
    @After
    public void tearDown() {
        close();
    }

    private static LocationCoordinate3D aircraft() {
        return ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState().getAircraftLocation();
    }

    /** Centre tapped on the map, radius 30 m and altitude 50 m set in the dialog, started: the stand-in orbits there. */
    @Test
    public void fliesTheOrbitWithTheRadiusAndAltitudeSet() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, HotPointMode.class);
        tapMap(screen, 22.501, 114.1);
        tap(screen.getWindow().getDecorView(), R.id.hotpoint_mission_setting);
        slide((SeekBar) screen.findViewById(R.id.seek_radius), 30);
        slide((SeekBar) screen.findViewById(R.id.seek_altitude), 50);
        tap(screen.getWindow().getDecorView(), R.id.close_button);
        tap(screen.getWindow().getDecorView(), R.id.start_hotpoint);
        tap(screen.getWindow().getDecorView(), R.id.start_button);
        confirmFlight();
        idle(3);
        LocationCoordinate3D at = aircraft();
        assertEquals(50f, at.getAltitude(), 0.5f);
        float[] d = new float[1];
        android.location.Location.distanceBetween(22.501, 114.1, at.getLatitude(), at.getLongitude(), d);
        assertEquals(30f, d[0], 1f);
        assertEquals("30 m", ((android.widget.TextView) screen.findViewById(R.id.hotpoint_mission_radius)).getText().toString());
    }
}
