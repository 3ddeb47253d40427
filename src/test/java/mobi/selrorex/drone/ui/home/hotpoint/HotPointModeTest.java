package mobi.selrorex.drone.ui.home.hotpoint;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import dji.common.mission.hotpoint.HotpointMissionState;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    /** While the orbit flies, the start button pauses and resumes it on the stand-in; stop ends it. */
    @Test
    public void pauseResumeAndStop() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, HotPointMode.class);
        tapMap(screen, 22.501, 114.1);
        View root = screen.getWindow().getDecorView();
        tap(root, R.id.start_hotpoint);
        tap(root, R.id.start_button);
        confirmFlight();
        HotpointMissionOperator orbit = MissionControl.getInstance().getHotpointMissionOperator();
        tap(root, R.id.start_hotpoint);
        assertEquals(HotpointMissionState.EXECUTION_PAUSED, orbit.getCurrentState());
        tap(root, R.id.start_hotpoint);
        assertEquals(HotpointMissionState.EXECUTING, orbit.getCurrentState());
        tap(root, R.id.stop_hotpoint);
        assertEquals(HotpointMissionState.READY_TO_EXECUTE, orbit.getCurrentState());
    }

    /** No centre on the map: start is refused with the no-hotpoint notice. */
    @Test
    public void startWithoutCentreIsRefused() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, HotPointMode.class);
        tap(screen.getWindow().getDecorView(), R.id.start_hotpoint);
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.no_hotpoint), notice.getContentView().getText().toString());
        assertNull(screen.findViewById(R.id.start_button));
    }
}
