package mobi.selrorex.drone.ui.home.waypoint;

import static mobi.selrorex.drone.ui.home.FlightScreen.confirmFlight;
import static mobi.selrorex.drone.ui.home.FlightScreen.idle;
import static mobi.selrorex.drone.ui.home.FlightScreen.settle;
import static mobi.selrorex.drone.ui.home.FlightScreen.tapMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.rainbow.drone.R;

import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionFinishedAction;
import dji.common.mission.waypoint.WaypointMissionHeadingMode;
import dji.sdk.mission.MissionControl;

import mobi.selrorex.drone.ui.home.FlightScreen;
import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From the launcher: the mission settings reach the upload; the pre-flight checks and the upload cap. */
@RunWith(RobolectricTestRunner.class)
public class MissionSettingsTest {
    private MainActivity screen;

    @Before
    public void open() {
        screen = FlightScreen.open("22.5,114.1");
        FlightScreen.pick(screen, WayPointMode.class);
        android.widget.GridView routeKinds = screen.findViewById(R.id.route_card_grid_view);
        routeKinds.performItemClick(routeKinds.getAdapter().getView(0, null, routeKinds), 0, 0);
        idle(1);
    }

    @After
    public void close() {
        FlightScreen.close();
    }

    private View toolbar(int id) {
        return screen.findViewById(R.id.waypoint_layout).findViewById(id);
    }

    private View overlay() {
        ViewGroup root = screen.findViewById(R.id.root_layout);
        return root.getChildAt(root.getChildCount() - 1);
    }

    private static WaypointMission uploaded() {
        return MissionControl.getInstance().getWaypointMissionOperator().getLoadedMission();
    }

    /** Saves under the offered name and presses start on the ready-to-fly panel. */
    private void saveAndPressStart() {
        toolbar(R.id.start_waypoint).performClick();
        idle(1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        overlay().findViewById(R.id.start_button).performClick();
        idle(1);
    }

    private void planThree() {
        tapMap(screen, 22.5005, 114.1);
        tapMap(screen, 22.501, 114.1005);
        tapMap(screen, 22.5015, 114.101);
    }

    /** Speed, finish action and heading mode set in the settings panel are what the aircraft is given. */
    @Test
    public void theMissionSettingsReachTheUploadedMission() {
        planThree();
        toolbar(R.id.waypoint_mission_setting).performClick();
        idle(1);
        View panel = overlay();
        FlightScreen.slide((SeekBar) panel.findViewById(R.id.flight_speed_seekbar), 80);
        ((Spinner) panel.findViewById(R.id.finish_action_spinner)).setSelection(2, true);
        ((Spinner) panel.findViewById(R.id.head_mode_spinner)).setSelection(1, true);
        ((Spinner) panel.findViewById(R.id.pitch_mode_spinner)).setSelection(1, true);
        idle(1);
        panel.findViewById(R.id.confirm_button).performClick();
        idle(1);
        saveAndPressStart();
        confirmFlight();
        idle(2);
        assertEquals(8f, uploaded().getAutoFlightSpeed(), 1e-4f);
        assertEquals(WaypointMissionFinishedAction.AUTO_LAND, uploaded().getFinishedAction());
        assertEquals(WaypointMissionHeadingMode.USING_INITIAL_DIRECTION, uploaded().getHeadingMode());
        assertTrue(uploaded().isGimbalPitchRotationEnabled());
    }

    /** A camera point (34 m east of waypoint 1, raised from 5 to 6 m) switches to waypoint headings with the gimbal on, and gives waypoint 1 (the number it shares) the pitch down at it. */
    @Test
    public void aCameraPointReachesTheUploadedMission() {
        planThree();
        toolbar(R.id.interest_point).performClick();
        tapMap(screen, 22.5005, 114.1 + 34 / 102847.0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        clickMarker("POI1");
        overlay().findViewById(R.id.camera_point_altitude_add).performClick();
        overlay().findViewById(R.id.camera_point_close).performClick();
        saveAndPressStart();
        confirmFlight();
        idle(2);
        assertEquals(WaypointMissionHeadingMode.USING_WAYPOINT_HEADING, uploaded().getHeadingMode());
        assertTrue(uploaded().isGimbalPitchRotationEnabled());
        assertEquals(-45f, uploaded().getWaypointList().get(0).gimbalPitch, 0.5f);
    }

    private void clickMarker(String title) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.google_map)).getMapAsync(m -> map[0] = m);
        idle(0);
        for (Marker m : map[0].getMarkers()) {
            if (title.equals(m.getTitle())) map[0].performMarkerClick(m);
        }
        idle(1);
    }

    /** The harmless mistake: a first waypoint under 10 m is named in the pre-flight warnings, and flown once confirmed. */
    @Test
    public void aTooLowWaypointIsWarnedOfThenFlownAsPlanned() {
        planThree();
        clickMarker("waypoint1");
        for (int i = 0; i < 31; i++) {
            overlay().findViewById(R.id.waypoint_altitude_subtract).performClick();
        }
        overlay().findViewById(R.id.waypoint_close).performClick();
        idle(1);
        saveAndPressStart();
        String warnings = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fly_warning_textview)).getText().toString();
        assertTrue(warnings, warnings.contains(screen.getString(R.string.waypoint_low_height_warnings, "10m")));
        confirmFlight();
        idle(2);
        assertEquals(9f, uploaded().getWaypointList().get(0).altitude, 0f);
    }

    /** A route of 100 waypoints is uploaded as its first 99, the most one mission takes. */
    @Test
    public void onlyTheFirst99WaypointsAreUploaded() {
        for (int i = 0; i < 100; i++) {
            tapMap(screen, 22.5005 + i * 0.0003, 114.1);
        }
        saveAndPressStart();
        confirmFlight();
        idle(2);
        assertEquals(99, uploaded().getWaypointCount());
        assertEquals(22.5005, uploaded().getWaypointList().get(0).coordinate.getLatitude(), 1e-9);
        assertEquals(22.5005 + 98 * 0.0003, uploaded().getWaypointList().get(98).coordinate.getLatitude(), 1e-9);
    }

    /** The help button shows the mission-setting tip beside the mission-setting button. */
    @Test
    public void theHelpButtonShowsTheMissionSettingTip() {
        toolbar(R.id.wizard_help).performClick();
        idle(1);
        View tip = overlay();
        assertEquals(screen.getString(R.string.mission_setting_tip_text), ((TextView) tip).getText().toString());
    }
}
