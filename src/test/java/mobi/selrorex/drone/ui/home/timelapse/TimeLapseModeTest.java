package mobi.selrorex.drone.ui.home.timelapse;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.view.View;

import com.rainbow.drone.R;

import java.io.File;
import java.nio.file.Files;

import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.mission.hotpoint.HotpointMissionState;
import dji.sdk.mission.MissionControl;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.FlightControllerBridge;

@RunWith(RobolectricTestRunner.class)
public class TimeLapseModeTest {
    @After
    public void tearDown() {
        System.clearProperty("rainbow.aircraft.media.dir");
        close();
    }

    /** Free shooting at the 2 s interval: a photo every 2 s on the stand-in camera; stop keeps the shot as a task. */
    @Test
    public void takesPhotosAtTheInterval() throws Exception {
        File media = Files.createTempDirectory("aircraft").toFile();
        System.setProperty("rainbow.aircraft.media.dir", media.getPath());
        MainActivity screen = open("22.5,114.1");
        pick(screen, TimeLapseMode.class);
        View toolbar = screen.modeManager.timeLapseLayout;
        tap(toolbar, R.id.start_waypoint);
        idle(4); // with the tap's second: shots at 0, 2 and 4 s
        assertEquals(3, media.list().length);
        tap(toolbar, R.id.stop_waypoint);
        assertEquals(screen.getString(R.string.time_lapse_video), ShadowToast.getTextOfLatestToast());
    }

    /** Surround picked from the shoot modes, aircraft in the air: it circles its start point at 10 m, 5 m up, while the photos are taken. */
    @Test
    public void surroundCirclesTheStartPointWhileShooting() throws Exception {
        File media = Files.createTempDirectory("aircraft").toFile();
        System.setProperty("rainbow.aircraft.media.dir", media.getPath());
        MainActivity screen = open("22.5,114.1");
        pick(screen, TimeLapseMode.class);
        FlightControllerBridge.INSTANCE.startTakeoff(null);
        idle(2);
        View toolbar = screen.modeManager.timeLapseLayout;
        tap(toolbar, R.id.switch_waypoint_mode_btn);
        tap(screen.getWindow().getDecorView(), R.id.surround_card);
        tap(toolbar, R.id.start_waypoint);
        idle(4);
        assertEquals(HotpointMissionState.EXECUTING, MissionControl.getInstance().getHotpointMissionOperator().getCurrentState());
        LocationCoordinate3D at = ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState().getAircraftLocation();
        float[] d = new float[1];
        android.location.Location.distanceBetween(22.5, 114.1, at.getLatitude(), at.getLongitude(), d);
        assertEquals(10f, d[0], 1f);
        assertEquals(5f, at.getAltitude(), 0.5f);
        assertTrue(media.list().length >= 3);
    }
}
