package mobi.selrorex.drone.ui.home.waypoint;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import java.util.List;

import mobi.selrorex.drone.ui.Finger;
import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.PathPoint;

/** The area-plan settings on a phone held in landscape, by finger (a class of its own: SurveyMissionTest's JVM fills its code cache before a finger's first touch). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w780dp-h360dp-land")
public class AreaPlanSettingsTest {
    @After
    public void tearDown() {
        close();
    }

    /** Degrees of latitude between the first two sweep lines (east-west lines). */
    private static double lineGap(AreaPathMissionConfig config) {
        List<PathPoint> sweep = config.getWaypoints();
        PathPoint next = sweep.stream().filter(p -> p.pathIndex != sweep.get(0).pathIndex).findFirst().get();
        return Math.abs(next.coordinate.getLatitude() - sweep.get(0).coordinate.getLatitude());
    }

    private MainActivity screen;
    private WayPointMode mode;

    /** Opens the Mapping kind's settings over a tapped area, by finger. */
    private void openMappingSettings() {
        screen = open("22.5,114.1");
        mode = pick(screen, WayPointMode.class);
        ((MapView) screen.findViewById(R.id.google_map)).getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.501, 114.101), 17f)));
        GridView routes = screen.findViewById(R.id.route_card_grid_view);
        Finger.touch(routes.getChildAt(1));
        tapMap(screen, 22.5, 114.1);
        Finger.touch(screen.findViewById(R.id.waypoint_layout).findViewById(R.id.waypoint_mission_setting));
    }

    /** Mapping: a finger scrolls the settings panel to altitude + and taps it; the plan takes the bar's higher altitude and its sweep lines spread apart. */
    @Test
    public void aFingerRaisesTheMappingAltitude() {
        openMappingSettings();
        AreaPathMissionConfig config = mode.areaPathConfig;
        double altitude = config.getFlightAltitude(), gap = lineGap(config);
        Finger.touch(screen.findViewById(R.id.flight_altitude_add));
        assertTrue(config.getFlightAltitude() > altitude);
        assertEquals(((SeekBar) screen.findViewById(R.id.flight_altitude_seekbar)).getProgress(), config.getFlightAltitude(), 1e-9);
        assertTrue(lineGap(config) > gap);
    }

    /** The photo-mode and camera-orientation lists show the modes a loaded config holds, and a picked item sets the mode it names. */
    @Test
    public void theCaptureListsShowAndSetTheModesTheyName() {
        openMappingSettings();
        AreaPathMissionConfig config = mode.areaPathConfig;
        Finger.touch(screen.findViewById(R.id.area_plan_set_switch));
        Spinner photo = screen.findViewById(R.id.photo_mode_spinner), camera = screen.findViewById(R.id.camera_orientation_spinner);
        assertEquals("Hover at each point", photo.getSelectedItem());
        config.setCaptureMode(AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_DIST_INTERVAL);
        config.setShootingAngle(AreaPathMissionConfig.ShootingAngle.PARALLEL_TO_MAIN_PATH);
        mode.settingDialog.loadFromConfig();
        idle(1);
        assertEquals("Equal distance interval", photo.getSelectedItem());
        assertEquals("Parallel to the main path", camera.getSelectedItem());
        photo.setSelection(1, true);
        camera.setSelection(2, true);
        idle(1);
        assertEquals(AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_TIME_INTERVAL, config.getCaptureMode());
        assertEquals(AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE, config.getShootingAngle());
    }
}
