package mobi.selrorex.drone.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.ui.Finger;
import mobi.selrorex.drone.ui.home.hotpoint.HotPointMode;
import mobi.selrorex.drone.ui.home.hotpoint.HotpointMissionSettingDialog;
import mobi.selrorex.drone.ui.home.mediaManager.RainbowMediaManagerActivity;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;
import mobi.selrorex.drone.ui.home.timelapse.TimeLapseMode;
import mobi.selrorex.drone.ui.home.waypoint.MissionSettingDialog;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.FlightControllerBridge;
import unnamed.FollowMeMode;
import unnamed.FollowMeSettingView;
import unnamed.FpvMode;
import unnamed.ShowcaseView;
import unnamed.SimulatorController;

/** The flight screen, opened from the launcher, against the DJI stand-in aircraft. */
@RunWith(RobolectricTestRunner.class)
public class FlightScreenTest {
    private MainActivity screen;

    @Before
    public void open() {
        screen = FlightScreen.open("22.5,114.1");
    }

    @After
    public void close() {
        FlightScreen.close();
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAircraftsHeightAsItClimbs() {
        assertEquals("H 0.0 m", text(R.id.compass_height));
        FlightControllerBridge.INSTANCE.startTakeoff(null);
        idle(5);
        assertEquals("H 1.2 m", text(R.id.compass_height));
        assertEquals("D 0 m", text(R.id.compass_distance));
    }

    @Test
    public void simulatorButtonsStartAndStopTheSimulator() {
        // Stop before start: the aircraft refuses, and its reason is shown instead of the success text.
        screen.findViewById(R.id.stop_simulator).performClick();
        idle(1);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNotEquals(screen.getString(R.string.simulator_close_success), ShadowToast.getTextOfLatestToast());
        assertFalse(SimulatorController.INSTANCE.isSimulatorRunning());
        screen.findViewById(R.id.start_simulator).performClick();
        idle(1);
        assertTrue(SimulatorController.INSTANCE.isSimulatorRunning());
        assertEquals(screen.getString(R.string.simulator_in_flight), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.stop_simulator).performClick();
        idle(1);
        assertFalse(SimulatorController.INSTANCE.isSimulatorRunning());
        assertEquals(screen.getString(R.string.simulator_close_success), ShadowToast.getTextOfLatestToast());
    }

    /** The overlay of that type on the screen, or null. */
    private <T extends View> T overlay(Class<T> type) {
        ViewGroup root = screen.findViewById(R.id.root_layout);
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(root.getChildAt(i))) {
                return type.cast(root.getChildAt(i));
            }
        }
        return null;
    }

    /** A finger picks the route kind at that position of the chooser (0 waypoints, 1 mapping); its guides are closed. */
    private void pickKind(int position) {
        Finger.touch(((GridView) screen.findViewById(R.id.route_card_grid_view)).getChildAt(position));
        closeGuides();
    }

    /** The user closes the mode's guides with their OK button. */
    private void closeGuides() {
        ViewGroup content = screen.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof ShowcaseView) {
                Finger.touch(((ViewGroup) content.getChildAt(i)).getChildAt(2));
                i = content.getChildCount();
            }
        }
    }

    /** A phone in landscape: a finger reaches the waypoint column (scrolled) and its settings panel, in Waypoints and Time-lapse. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void aFingerReachesTheWaypointColumnAndItsSettings() {
        pickKind(0);
        Finger.touch(screen.modeManager.waypointLayout.findViewById(R.id.waypoint_mission_setting));
        MissionSettingDialog settings = overlay(MissionSettingDialog.class);
        Finger.touch(settings.findViewById(R.id.save_button));
        assertFalse(settings.isAttached());
        // The mission list's KML entry runs the import button's path: save the plan as a new mission first.
        Finger.touch(screen.modeManager.waypointLayout.findViewById(R.id.waypoint_btn_import));
        Finger.touch(((WayPointMode) screen.modeManager.getCurrentMode()).missionOpenDialog.findViewById(R.id.mission_kml_import_enter));
        assertEquals(screen.getString(R.string.create_a_new_task), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        FlightScreen.pick(screen, TimeLapseMode.class);
        closeGuides();
        Finger.touch(screen.modeManager.timeLapseLayout.findViewById(R.id.switch_waypoint_mode_btn));
        Finger.touch(screen.findViewById(R.id.surround_card));
        assertEquals(TimeLapseMode.ShootMode.Surround, ((TimeLapseMode) screen.modeManager.getCurrentMode()).shootMode);
        Finger.touch(screen.modeManager.timeLapseLayout.findViewById(R.id.waypoint_mission_setting));
        settings = overlay(MissionSettingDialog.class);
        SeekBar interval = settings.findViewById(R.id.time_interval_seekbar);
        int before = interval.getProgress();
        Finger.touch(settings.findViewById(R.id.time_interval_add));
        assertTrue(interval.getProgress() > before);
        Finger.touch(settings.findViewById(R.id.save_button));
        assertFalse(settings.isAttached());
        Finger.touch(screen.findViewById(R.id.hide_small_map));
        assertEquals(ModeManager.ViewMode.CAMERA, screen.modeManager.getViewMode());
    }

    /** A phone in landscape: a finger reaches the FPV, Follow me and Orbit panels (and the VR button), and a touch between them reaches the map. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void aFingerReachesTheModePanelsAndTheMapBetweenThem() {
        FlightScreen.pick(screen, FpvMode.class);
        closeGuides();
        Finger.touch(screen.findViewById(R.id.fpv_btn_help));
        assertEquals(HelpSettingFragment.videoGuideYoutubeKdqMore, shadowOf(screen).getNextStartedActivity().getDataString());
        Finger.touch(screen.findViewById(R.id.vr_mode_enter)); // the VR button opens the VR view
        FlightScreen.confirmFlight();
        assertEquals(VrActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        FlightScreen.pick(screen, FollowMeMode.class);
        Finger.touch(overlay(FollowMeSettingView.class).findViewById(R.id.close_button)); // shown on entering the mode
        assertNull(overlay(FollowMeSettingView.class));
        Finger.touch(screen.findViewById(R.id.follow_me_mission_setting));
        FollowMeSettingView followSettings = overlay(FollowMeSettingView.class);
        assertNotNull(followSettings);
        Finger.touch(followSettings.findViewById(R.id.close_button));

        FlightScreen.pick(screen, HotPointMode.class);
        View map = screen.findViewById(R.id.google_map);
        List<View> touched = new ArrayList<>();
        map.setOnTouchListener((v, event) -> !touched.add(v));
        Finger.touchAt(screen.getWindow().getDecorView(), 400, 250);
        assertEquals(List.of(map), touched);
        Finger.touch(screen.findViewById(R.id.media_library_enter));
        assertEquals(RainbowMediaManagerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Finger.touch(screen.findViewById(R.id.hotpoint_mission_setting));
        assertNotNull(overlay(HotpointMissionSettingDialog.class));
    }

    /** The stand-in aircraft moves to lat,lng at 20 m and a finger adds a point there. */
    private void addPointAt(double lat, double lng) {
        ((dji.sdk.products.Aircraft) dji.sdk.sdkmanager.DJISDKManager.getInstance().getProduct()).getFlightController().placeAt(lat, lng, 20f, 12);
        idle(1);
        Finger.touch(screen.modeManager.waypointLayout.findViewById(R.id.flying_add_point_add));
    }

    /**
     * A phone in landscape, in flight: a finger enters point adding (the tools wait), adds waypoints at two
     * aircraft positions, undoes one and completes, and the map in use takes a touch in its lower third; in Mapping the
     * positions make the area, and with the area there the entry is refused.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void aFingerAddsPointsInFlightAndReachesTheMapsLowerThird() {
        pickKind(0);
        WayPointMode mode = (WayPointMode) screen.modeManager.getCurrentMode();
        View column = screen.modeManager.waypointLayout;
        FlightControllerBridge.INSTANCE.startTakeoff(null);
        idle(5);
        Finger.touch(column.findViewById(R.id.flying_add_point_enter));
        assertEquals(screen.getString(R.string.enter_flying_add_point), ShadowToast.getTextOfLatestToast());
        Finger.touch(column.findViewById(R.id.btn_waypoint_type));
        assertEquals(screen.getString(R.string.exit_flying_add_point), ShadowToast.getTextOfLatestToast());
        addPointAt(22.5, 114.1);
        addPointAt(22.5005, 114.1);
        assertEquals(2, mode.waypointMap.size());
        Finger.touch(column.findViewById(R.id.flying_add_point_revoke));
        assertEquals(1, mode.waypointMap.size());
        Finger.touch(column.findViewById(R.id.flying_add_point_complete));
        assertEquals(screen.getString(R.string.save), ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        View map = screen.findViewById(R.id.google_map);
        List<View> touched = new ArrayList<>();
        map.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_DOWN && !touched.add(v));
        Finger.touchAt(screen.getWindow().getDecorView(), 400, 320);
        assertEquals(List.of(map), touched);

        Finger.touch(column.findViewById(R.id.switch_waypoint_mode_btn));
        Finger.touch(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE));
        pickKind(1);
        Finger.touch(column.findViewById(R.id.flying_add_point_enter));
        addPointAt(22.5, 114.1);
        addPointAt(22.5005, 114.1);
        addPointAt(22.5005, 114.1005);
        Finger.touch(column.findViewById(R.id.flying_add_point_revoke));
        addPointAt(22.5, 114.1005);
        Finger.touch(column.findViewById(R.id.flying_add_point_complete));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(3, mode.areaPathConfig.getAreaPoints().size());
        Finger.touch(column.findViewById(R.id.flying_add_point_enter));
        assertEquals(screen.getString(R.string.region_already_exists), ShadowToast.getTextOfLatestToast());
    }
}
