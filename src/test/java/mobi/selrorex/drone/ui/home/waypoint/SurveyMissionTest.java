package mobi.selrorex.drone.ui.home.waypoint;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.location.Location;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointMission;
import dji.sdk.mission.MissionControl;

import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Coordinate;
import unnamed.LandPatchConfig;

/** The survey route kinds from the launcher: a shape on the map becomes a route, which the stand-in aircraft flies. */
@RunWith(RobolectricTestRunner.class)
public class SurveyMissionTest {
    private MainActivity screen;
    private WayPointMode mode;

    @Before
    public void open() {
        screen = mobi.selrorex.drone.ui.home.FlightScreen.open("22.5,114.1");
        // A test that leaves the mode leaves another one selected for the next.
        mode = pick(screen, WayPointMode.class);
        // The user zooms in on the field (a default area is 100 px around the tap).
        ((MapView) screen.findViewById(R.id.google_map)).getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.501, 114.101), 17f)));
        idle(1);
    }

    @After
    public void tearDown() {
        close();
    }

    /** The route-kind dialog's card (1 mapping, 2 oblique, 3 surround, 4 double grid, 5 linear area, 6 land patch). */
    private void pickRoute(int position) {
        GridView grid = screen.findViewById(R.id.route_card_grid_view);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle(1);
    }

    private View toolbar(int id) {
        return screen.findViewById(R.id.waypoint_layout).findViewById(id);
    }

    /** Saves the plan, starts it, passes the panels and the pre-flight dialogs; returns what was uploaded. */
    private WaypointMission saveAndFly() {
        toolbar(R.id.waypoint_btn_save).performClick();
        idle(1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        toolbar(R.id.start_waypoint).performClick();
        idle(1);
        for (View panel = panel(screen); panel != null; panel = panel(screen)) {
            panel.findViewById(R.id.start_button).performClick();
            idle(1);
        }
        confirmFlight();
        settle();
        return MissionControl.getInstance().getWaypointMissionOperator().getLoadedMission();
    }

    private static float distance(double lat1, double lng1, double lat2, double lng2) {
        float[] d = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, d);
        return d[0];
    }

    /** Metres from a point to a short segment (flat near the field). */
    private static float distanceToSegment(double lat, double lng, double lat1, double lng1, double lat2, double lng2) {
        double k = Math.cos(Math.toRadians(lat1)), x = (lng - lng1) * k, y = lat - lat1, dx = (lng2 - lng1) * k, dy = lat2 - lat1;
        double t = Math.max(0, Math.min(1, (x * dx + y * dy) / (dx * dx + dy * dy)));
        return distance(lat, lng, lat1 + t * dy, lng1 + t * (lng2 - lng1));
    }

    /** All waypoints lie in the box of the area's corners. */
    private static void assertInside(Map<Integer, Coordinate> area, List<Waypoint> route) {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (Coordinate c : area.values()) {
            minLat = Math.min(minLat, c.getLatitude());
            maxLat = Math.max(maxLat, c.getLatitude());
            minLng = Math.min(minLng, c.getLongitude());
            maxLng = Math.max(maxLng, c.getLongitude());
        }
        for (Waypoint w : route) {
            assertTrue(w.coordinate.toString(), w.coordinate.getLatitude() >= minLat - 1e-9 && w.coordinate.getLatitude() <= maxLat + 1e-9);
            assertTrue(w.coordinate.toString(), w.coordinate.getLongitude() >= minLng - 1e-9 && w.coordinate.getLongitude() <= maxLng + 1e-9);
        }
    }

    /** The side spacing the area settings panel shows ("F: … M/S: … M"). */
    private int panelSideSpacing() {
        return Integer.parseInt(mode.settingDialog.captureIntervalText.getText().toString().replaceAll(".*S: (\\d+) M", "$1"));
    }

    /** Metres between the first two sweep lines of the plan (east-west lines), checking that the panel's "lines" label counts them. */
    private float lineGap(AreaPathMissionConfig config) {
        List<unnamed.PathPoint> sweep = config.getWaypoints();
        assertEquals(sweep.stream().mapToInt(p -> p.pathIndex).distinct().count() + " " + screen.getString(R.string.lines), mode.settingDialog.courseCountText.getText().toString());
        unnamed.PathPoint next = sweep.stream().filter(p -> p.pathIndex != sweep.get(0).pathIndex).findFirst().get();
        return distance(sweep.get(0).coordinate.getLatitude(), 114.1, next.coordinate.getLatitude(), 114.1);
    }

    /** Mapping: a tap makes a square, the panel's altitude replans the sweep (lines the panel's side spacing apart), which is flown with a photo at each point. */
    @Test
    public void areaPlanSweepIsFlownInsideTheAreaAtTheSetAltitude() {
        pickRoute(1);
        tapMap(screen, 22.5, 114.1);
        // One area only: a second tap is refused.
        tapMap(screen, 22.502, 114.102);
        assertEquals(screen.getString(R.string.region_already_exists), ShadowToast.getTextOfLatestToast());
        AreaPathMissionConfig config = mode.areaPathConfig;
        slide((SeekBar) screen.findViewById(R.id.flight_altitude_seekbar), 40);
        float low = lineGap(config);
        assertEquals(panelSideSpacing(), low, 1);
        slide((SeekBar) screen.findViewById(R.id.flight_altitude_seekbar), 80);
        assertEquals(panelSideSpacing(), lineGap(config), 1);
        assertEquals(2 * low, lineGap(config), 1);
        assertEquals(4, config.getAreaPoints().size());
        assertEquals(String.valueOf(config.getWaypointMap().size()), ((TextView) toolbar(R.id.edit_mission_count)).getText().toString());

        WaypointMission flown = saveAndFly();
        assertEquals(Math.min(99, config.getWaypointMap().size()), flown.getWaypointCount());
        assertInside(config.getAreaPoints(), flown.getWaypointList());
        for (Waypoint w : flown.getWaypointList()) {
            assertEquals(80f, w.altitude, 0.01f);
            assertFalse(w.waypointActions.isEmpty());
        }
        // Photos along a line at most the front spacing (altitude, front overlap) apart; lines the panel's side spacing apart.
        List<Waypoint> route = flown.getWaypointList();
        double along = unnamed.MissionPathPlanner.getInstance().getAreaSpacing(config);
        float step = distance(route.get(1).coordinate.getLatitude(), route.get(1).coordinate.getLongitude(), route.get(2).coordinate.getLatitude(), route.get(2).coordinate.getLongitude());
        assertTrue(step + " <= " + along, step <= along && step > along / 2);
        Waypoint lineEnd = null;
        for (Waypoint w : route) {
            if (w.coordinate.getLatitude() != route.get(0).coordinate.getLatitude()) {
                lineEnd = w;
                break;
            }
        }
        assertEquals(panelSideSpacing(), distance(route.get(0).coordinate.getLatitude(), 114.1, lineEnd.coordinate.getLatitude(), 114.1), 1);
    }

    /** Oblique: five routes over the area; Start asks to save first (the saved plan is read back), then the user leaves out route 1 and the mission starts with route 2. */
    @Test
    public void obliqueFliesTheRoutesPickedInOrder() {
        openObliquePicker();
        ObliqueMissionConfig config = mode.obliqueConfig;
        assertNotEquals(screen.getString(R.string.add_area_tip), ShadowToast.getTextOfLatestToast());
        View picker = panel(screen);
        assertTrue(picker instanceof ObliqueLinePickerView);
        picker.findViewById(R.id.choose_oblique_line_1).performClick();
        picker.findViewById(R.id.start_button).performClick();
        idle(1);
        assertArrayEquals(new int[]{1, 2, 3, 4}, config.getRouteOrder());
        panel(screen).findViewById(R.id.start_button).performClick();
        idle(1);
        confirmFlight();
        settle();
        idle(4);
        assertTrue(ShadowToast.showedToast("Flying oblique line 2, Start point: 1"));
        WaypointMission flown = MissionControl.getInstance().getWaypointMissionOperator().getLoadedMission();
        // Route 2 is an oblique one: its own points from its first, the camera tilted instead of straight down.
        Coordinate first = config.getConfigAt(1).getWaypointMap().get(mode.keyForIndex(1)).getCoordinate();
        assertEquals(Math.min(99, config.getConfigAt(1).getWaypointMap().size()), flown.getWaypointCount());
        assertEquals(first.getLatitude(), flown.getWaypointList().get(0).coordinate.getLatitude(), 1e-7);
        assertEquals(first.getLongitude(), flown.getWaypointList().get(0).coordinate.getLongitude(), 1e-7);
        assertEquals(-60f, flown.getWaypointList().get(0).gimbalPitch, 0.01f);
    }

    /** An oblique over a tapped area: Start asks to save first, then the route picker opens. */
    private void openObliquePicker() {
        pickRoute(2);
        tapMap(screen, 22.5, 114.1);
        toolbar(R.id.start_waypoint).performClick();
        idle(1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    /** Starts an oblique over a tapped area with the given routes left out of the picker (saving first). */
    private ObliqueMissionConfig flyOblique(int... leftOut) {
        openObliquePicker();
        for (int line : leftOut) panel(screen).findViewById(line).performClick();
        panel(screen).findViewById(R.id.start_button).performClick();
        idle(1);
        startFromPanel();
        return mode.obliqueConfig;
    }

    /** Presses the ready-to-fly panel's start and passes the pre-flight dialogs. */
    private void startFromPanel() {
        panel(screen).findViewById(R.id.start_button).performClick();
        idle(1);
        confirmFlight();
        settle();
        idle(4);
    }

    /** Start offers the unfinished mission at the stop point; "Keep flying" and the panels start it. */
    private void keepFlyingFrom(int stop) {
        toolbar(R.id.start_waypoint).performClick();
        idle(1);
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.getContentView().getText().toString().endsWith(" " + stop));
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        idle(1);
        startFromPanel();
    }

    /** The uploaded mission begins at the point. */
    private static void assertUploadedFrom(Coordinate point) {
        Waypoint first = MissionControl.getInstance().getWaypointMissionOperator().getLoadedMission().getWaypointList().get(0);
        assertEquals(point.getLatitude(), first.coordinate.getLatitude(), 1e-7);
        assertEquals(point.getLongitude(), first.coordinate.getLongitude(), 1e-7);
    }

    private static dji.common.flightcontroller.FlightControllerState aircraft() {
        return ((dji.sdk.products.Aircraft) dji.sdk.sdkmanager.DJISDKManager.getInstance().getProduct()).getFlightController().getState();
    }

    /** Routes 1, 3 and 4 picked: each is flown to its end in turn (a long one in more than one upload), then the finish action (return home) runs, nothing is flown again and the next Start offers no resume. */
    @Test
    public void obliqueFliesEachPickedRouteInTurnThenFinishes() {
        flyOblique(R.id.choose_oblique_line_2, R.id.choose_oblique_line_5);
        assertTrue(ShadowToast.showedToast("Flying oblique line 1, Start point: 1"));
        for (int route : new int[]{3, 4}) {
            ShadowToast.reset();
            for (int time = 0; time < 300 && !ShadowToast.showedToast("Flying oblique line " + route + ", Start point: 1"); time += 5) {
                assertFalse(ShadowToast.showedToast("Flying oblique line 1, Start point: 1"));
                idle(5);
            }
            assertTrue(route + "", ShadowToast.showedToast("Flying oblique line " + route + ", Start point: 1"));
        }
        for (int time = 0; time < 300 && !aircraft().isGoingHome(); time += 5) {
            idle(5);
        }
        assertTrue(aircraft().isGoingHome());
        ShadowToast.reset();
        idle(30);
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.mission_load_success)));
        // Flown to its end, the next Start offers nothing to resume.
        toolbar(R.id.start_waypoint).performClick();
        idle(1);
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown instanceof MaterialDialog && shown.isShowing() && ((MaterialDialog) shown).getContentView() != null
                && ((MaterialDialog) shown).getContentView().getText().toString().startsWith(screen.getString(R.string.mission_incomplete_text)));
    }

    /** One press of stop on the first of three routes stops the oblique; no route starts after it. */
    @Test
    public void oneStopPressStopsAnObliqueFlight() {
        ObliqueMissionConfig config = flyOblique(R.id.choose_oblique_line_2, R.id.choose_oblique_line_5);
        idle(3);
        toolbar(R.id.stop_waypoint).performClick();
        idle(1);
        assertTrue(ShadowToast.showedToast("Mission stopped: Successful"));
        ShadowToast.reset();
        idle(10);
        assertEquals(dji.common.mission.waypoint.WaypointMissionState.READY_TO_UPLOAD, MissionControl.getInstance().getWaypointMissionOperator().getCurrentState());
        assertEquals(0, config.getCurrentRoute());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Routes 1, 3 and 5 picked: the start button pauses and resumes the flight, stop ends it mid-route 1; Start then
     * offers the unfinished mission, and "Keep flying" uploads route 1 from the stop point, after which routes 3 and 5
     * are flown and the aircraft returns home.
     */
    @Test
    public void obliqueStoppedMidRouteKeepsFlyingFromTheStopPoint() {
        ObliqueMissionConfig config = flyOblique(R.id.choose_oblique_line_2, R.id.choose_oblique_line_4);
        for (int time = 0; time < 120 && mode.currentIndex < 6; time++) {
            idle(1);
        }
        toolbar(R.id.start_waypoint).performClick();
        idle(1);
        assertTrue(ShadowToast.showedToast("Pause: Successful"));
        toolbar(R.id.start_waypoint).performClick();
        idle(1);
        assertTrue(ShadowToast.showedToast("Resume: Successful"));
        idle(2);
        toolbar(R.id.stop_waypoint).performClick();
        idle(2);
        int stop = mode.currentIndex;
        keepFlyingFrom(stop);
        assertTrue(ShadowToast.showedToast("Flying oblique line 1, Start point: " + stop));
        assertUploadedFrom(config.getConfigAt(0).getWaypointMap().get(mode.keyForIndex(stop)).getCoordinate());
        for (int route : new int[]{3, 5}) {
            for (int time = 0; time < 300 && !ShadowToast.showedToast("Flying oblique line " + route + ", Start point: 1"); time += 5) {
                idle(5);
            }
            assertTrue(route + "", ShadowToast.showedToast("Flying oblique line " + route + ", Start point: 1"));
        }
        for (int time = 0; time < 300 && !aircraft().isGoingHome(); time += 5) {
            idle(5);
        }
        assertTrue(aircraft().isGoingHome());
    }

    /** Return home mid-route ends the oblique: the aircraft lands at home, no route is flown after, and Start offers to keep flying from where it turned. */
    @Test
    public void obliqueSentHomeMidRouteEndsThereAndLands() {
        flyOblique(R.id.choose_oblique_line_2, R.id.choose_oblique_line_4);
        for (int time = 0; time < 120 && mode.currentIndex < 6; time++) {
            idle(1);
        }
        int stop = mode.currentIndex;
        ShadowToast.reset();
        goHome();
        idle(60);
        assertFalse(aircraft().isFlying());
        assertEquals(aircraft().getHomeLocation().getLatitude(), aircraft().getAircraftLocation().getLatitude(), 1e-9);
        assertEquals(dji.common.mission.waypoint.WaypointMissionState.READY_TO_UPLOAD, MissionControl.getInstance().getWaypointMissionOperator().getCurrentState());
        assertFalse(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Flying oblique line"));
        toolbar(R.id.start_waypoint).performClick();
        idle(1);
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().endsWith(" " + stop));
    }

    private static void goHome() {
        ((dji.sdk.products.Aircraft) dji.sdk.sdkmanager.DJISDKManager.getInstance().getProduct()).getFlightController().startGoHome(null);
    }

    /** An area flight sent home mid-route (the remote's return-home button): the mission ends and the aircraft stays landed, no area question comes up, and the flight's record keeps the automatic stop. */
    @Test
    public void areaFlightSentHomeKeepsItsRecordQuietly() throws Exception {
        pickRoute(1);
        tapMap(screen, 22.5, 114.1);
        saveAndFly();
        idle(3);
        ShadowToast.reset();
        goHome();
        for (int time = 0; time < 10 && aircraft().isFlying(); time++) {
            idle(1);
        }
        idle(10);
        // The mission ended with the return: the aircraft stays landed.
        assertFalse(aircraft().isFlying());
        assertEquals(dji.common.mission.waypoint.WaypointMissionState.READY_TO_UPLOAD, MissionControl.getInstance().getWaypointMissionOperator().getCurrentState());
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.region_already_exists)));
        java.io.File[] records = new java.io.File(mobi.selrorex.drone.util.RainbowFiles.Companion.getFlyRecordDirPath()).listFiles((dir, name) -> name.matches("\\d+\\.txt"));
        assertEquals(1, records.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(records[0].toPath())).contains("AutoStop"));
    }

    /** Flies past the point, stops; "Keep flying" uploads the route from the stop point. */
    private void stopPastAndKeepFlying(AreaPathMissionConfig config, int point) {
        for (int time = 0; time < 300 && mode.currentIndex <= point; time++) {
            idle(1);
        }
        toolbar(R.id.stop_waypoint).performClick();
        idle(2);
        int stop = mode.currentIndex;
        assertTrue(stop + " > " + point, stop > point);
        keepFlyingFrom(stop);
        assertUploadedFrom(config.getWaypointMap().get(mode.keyForIndex(stop)).getCoordinate());
    }

    /** A Mapping flight stopped past as many points as the sweep has turn points resumes at its stop point ("Keep flying"). */
    @Test
    public void areaStoppedPastItsTurnPointsKeepsFlyingFromTheStopPoint() {
        pickRoute(1);
        tapMap(screen, 22.5, 114.1);
        saveAndFly();
        stopPastAndKeepFlying(mode.areaPathConfig, mode.areaPathConfig.getWaypoints().size());
    }

    /** A surround stopped past its first points resumes at its stop point. */
    @Test
    public void surroundStoppedPastItsFirstPointsKeepsFlyingFromTheStopPoint() {
        pickRoute(3);
        tapMap(screen, 22.5, 114.1);
        saveAndFly();
        stopPastAndKeepFlying(mode.surroundConfig, 4);
    }

    /** Leaving the mode with the oblique route picker open closes the picker; back in the mode, an oblique flight starts. */
    @Test
    public void leavingTheModeClosesTheObliquePicker() {
        openObliquePicker();
        assertTrue(panel(screen) instanceof ObliqueLinePickerView);
        pick(screen, unnamed.FollowMeMode.class);
        assertNull(panel(screen));
        mode = pick(screen, WayPointMode.class);
        pickRoute(2);
        tapMap(screen, 22.5, 114.1);
        assertNotNull(saveAndFly());
    }

    /** Double grid over an oblong area (5 lines one way, 4 the other): each grid's stops follow its own lines, and the whole plan loads. */
    @Test
    public void crossObliqueOverAnOblongAreaLoads() {
        ((MapView) screen.findViewById(R.id.google_map)).getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.501, 114.101), 18.2f)));
        pickRoute(4);
        tapMap(screen, 22.5, 114.1);
        AreaPathMissionConfig config = mode.crossObliqueMission;
        assertEquals(4, config.getAltitudeStep());
        assertEquals(2 * (5 + 4), config.getWaypoints().size());
        assertEquals(config.getWaypointMap().size(), saveAndFly().getWaypointCount());
    }

    /** Double grid: the area is swept twice, along both axes. */
    @Test
    public void crossObliqueFliesADoubleGrid() {
        pickRoute(4);
        tapMap(screen, 22.5, 114.1);
        AreaPathMissionConfig config = mode.crossObliqueMission;
        WaypointMission flown = saveAndFly();
        // More than one upload takes (99): the first part is flown.
        assertTrue(config.getWaypointMap().size() > 99);
        assertEquals(99, flown.getWaypointCount());
        assertInside(config.getAreaPoints(), flown.getWaypointList());
        // The whole plan (the first upload holds only part of the first grid).
        int eastWest = 0, northSouth = 0;
        List<unnamed.MissionWaypoint> route = new java.util.ArrayList<>(config.getWaypointMap().values());
        for (int i = 1; i < route.size(); i++) {
            if (route.get(i).getCoordinate().getLatitude() == route.get(i - 1).getCoordinate().getLatitude()) eastWest++;
            if (route.get(i).getCoordinate().getLongitude() == route.get(i - 1).getCoordinate().getLongitude()) northSouth++;
        }
        assertTrue(eastWest + " east-west legs", eastWest > 10);
        assertTrue(northSouth + " north-south legs", northSouth > 10);
    }

    /** Surround: a circle of the panel's radius around the tapped centre. */
    @Test
    public void surroundFliesACircleAroundTheCentre() {
        pickRoute(3);
        tapMap(screen, 22.5, 114.1);
        WaypointMission flown = saveAndFly();
        assertEquals(Math.min(99, mode.surroundConfig.getWaypointMap().size()), flown.getWaypointCount());
        for (Waypoint w : flown.getWaypointList()) {
            assertEquals(mode.surroundConfig.getRadius(), distance(22.5, 114.1, w.coordinate.getLatitude(), w.coordinate.getLongitude()), 2);
        }
    }

    /** Linear area: a corridor around a bent line (its first leg due east), swept segment by segment, inside the extend distances. */
    @Test
    public void linearAreaFliesTheCorridorAroundTheLine() {
        pickRoute(5);
        tapMap(screen, 22.5, 114.1);
        tapMap(screen, 22.5, 114.103);
        tapMap(screen, 22.5025, 114.1045);
        unnamed.MultiAreaConfig config = mode.settings;
        assertEquals(2, config.getRouteList().size());
        assertFalse(config.getWaypointMap().isEmpty());
        assertEquals(String.valueOf(config.getWaypointMap().size()), ((TextView) toolbar(R.id.edit_mission_count)).getText().toString());
        WaypointMission flown = saveAndFly();
        assertEquals(Math.min(99, config.getWaypointMap().size()), flown.getWaypointCount());
        for (Waypoint w : flown.getWaypointList()) {
            double lat = w.coordinate.getLatitude(), lng = w.coordinate.getLongitude();
            float toLine = Math.min(distanceToSegment(lat, lng, 22.5, 114.1, 22.5, 114.103), distanceToSegment(lat, lng, 22.5, 114.103, 22.5025, 114.1045));
            // 30 m to each side, the ends carried 20 m on
            assertTrue(toLine + " m from the line", toLine <= Math.hypot(config.getLeftExtendDistance(), 20) + 1);
        }
    }

    /** A mission file is imported from the mission list's import menu, as the user picks it. */
    private void importMissionFile(String name, String content) throws Exception {
        java.io.File file = new java.io.File(screen.getExternalFilesDir(null), name);
        java.nio.file.Files.write(file.toPath(), content.getBytes("UTF-8"));
        toolbar(R.id.waypoint_btn_import).performClick();
        idle(1);
        mode.missionOpenDialog.findViewById(R.id.mission_file_import_enter).performClick();
        org.robolectric.Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupWindow_textview_kml).performClick();
        idle(1);
        org.robolectric.shadows.ShadowActivity activity = org.robolectric.Shadows.shadowOf(screen);
        android.content.Intent pick = activity.getNextStartedActivityForResult().intent;
        // FileProvider keeps the roots of the first app of the JVM (an earlier test's folders).
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(screen, "com.rainbow.drone.fileprovider", file);
        org.robolectric.Shadows.shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        activity.receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(uri));
        settle();
    }

    /** Metres from the first orbit centre to the nearest other one. */
    private static float centreGap(CircularMissionConfig config) {
        Coordinate first = config.getWaypoints().get(0).coordinate;
        return (float) config.getWaypoints().stream().skip(1)
                .mapToDouble(p -> distance(first.getLatitude(), first.getLongitude(), p.coordinate.getLatitude(), p.coordinate.getLongitude())).min().getAsDouble();
    }

    /** Orbit oblique (made elsewhere, opened from a file): circles of the set radius over the area's grid, the centres the side spacing (S) of its radius and overlap apart. */
    @Test
    public void orbitObliqueFromAFilePlansCirclesOverTheArea() throws Exception {
        String orbit = "{\"route_type\":6,\"name\":\"orbit%d\",\"flightAltitude\":60,\"flightSpeed\":5,\"orbitRadius\":%d,"
                + "\"orbit_point_count\":6,\"orbitOverlapRation\":0.5,\"areaVertexLocations\":[{\"vertex\":0,\"latitude\":22.5,\"longitude\":114.1},"
                + "{\"vertex\":1,\"latitude\":22.5,\"longitude\":114.101},{\"vertex\":2,\"latitude\":22.501,\"longitude\":114.101},{\"vertex\":3,\"latitude\":22.501,\"longitude\":114.1}]}";
        importMissionFile("orbit1.json", String.format(orbit, 1, 20));
        assertEquals(WayPointMode.RouteMode.OrbitOblique, mode.routeMode);
        CircularMissionConfig config = mode.orbitObliqueMission;
        float gap = centreGap(config);
        assertEquals(config.getSideSpacing(), gap, 1);
        importMissionFile("orbit2.json", String.format(orbit, 2, 40));
        assertEquals(config.getSideSpacing(), centreGap(config), 1);
        assertEquals(2 * gap, centreGap(config), 1);
        assertEquals(4, config.getAreaPoints().size());
        assertTrue(config.getWaypointMap().size() > 6);
        for (unnamed.MissionWaypoint w : config.getWaypointMap().values()) {
            Coordinate c = w.getCoordinate();
            assertTrue(c.toString(), distance(22.5005, 114.1005, c.getLatitude(), c.getLongitude()) < 80 + config.getSideSpacing() + 41);
        }
        WaypointMission flown = saveAndFly();
        assertEquals(Math.min(99, config.getWaypointMap().size()), flown.getWaypointCount());
        assertEquals(config.getWaypointMap().get(mode.keyForIndex(1)).getCoordinate().getLatitude(), flown.getWaypointList().get(0).coordinate.getLatitude(), 1e-7);
    }

    /** Facade (from a file): points along the wall, more than one row. */
    @Test
    public void facadeFromAFilePlansRowsAlongTheWall() throws Exception {
        importMissionFile("wall.json", "{\"route_type\":5,\"name\":\"wall\",\"flightSpeed\":3,\"min_altitude\":20,\"max_altitude\":40,\"shoot_distance\":15,"
                + "\"path_mode\":0,\"acquisitionDirection\":0,\"areaVertexLocations\":[{\"vertex\":0,\"latitude\":22.5,\"longitude\":114.1},"
                + "{\"vertex\":1,\"latitude\":22.5,\"longitude\":114.101}]}");
        assertEquals(WayPointMode.RouteMode.Facade, mode.routeMode);
        FacadeMissionConfig config = mode.facadeMission;
        // The settings panel shows the plan's heights and distance (in tenths of a metre on its bars); a moved bar sets its value.
        toolbar(R.id.waypoint_mission_setting).performClick();
        idle(1);
        assertEquals("20.0 M", ((TextView) screen.findViewById(R.id.min_flight_altitude)).getText().toString());
        assertEquals("40.0 M", ((TextView) screen.findViewById(R.id.max_flight_altitude)).getText().toString());
        assertEquals("15.0 M", ((TextView) screen.findViewById(R.id.facade_shoot_distance)).getText().toString());
        slide((SeekBar) screen.findViewById(R.id.max_flight_altitude_seekbar), 605);
        assertEquals(60.5, config.getMaxFlightAltitude(), 1e-6);
        java.util.Set<Integer> rows = new java.util.HashSet<>();
        for (unnamed.PathPoint p : config.getWaypoints()) {
            rows.add(p.pathIndex);
            assertTrue(p.coordinate.toString(), distanceToSegment(p.coordinate.getLatitude(), p.coordinate.getLongitude(), 22.5, 114.1, 22.5, 114.101) < 30);
        }
        assertTrue(rows.toString(), rows.size() > 1);
        WaypointMission flown = saveAndFly();
        assertEquals(Math.min(99, config.getWaypointMap().size()), flown.getWaypointCount());
        assertEquals(config.getWaypointMap().get(mode.keyForIndex(1)).getCoordinate().getLongitude(), flown.getWaypointList().get(0).coordinate.getLongitude(), 1e-7);
    }

    /** Linear orbit oblique (from a file): orbits over the corridor around a bent line, flown as planned. */
    @Test
    public void linearOrbitObliqueFromAFileFliesOrbitsAlongTheLine() throws Exception {
        importMissionFile("strip.json", "{\"route_type\":9,\"name\":\"strip\",\"flightAltitude\":60,\"flightSpeed\":5,\"orbit_point_count\":6,"
                + "\"orbitOverlapRation\":0.7,\"leftExtendDistance\":30,\"rightExtendDistance\":30,\"areaVertexLocations\":[{\"vertex\":0,\"latitude\":22.5,\"longitude\":114.1},"
                + "{\"vertex\":1,\"latitude\":22.5008,\"longitude\":114.103},{\"vertex\":2,\"latitude\":22.5025,\"longitude\":114.1045}]}");
        assertEquals(WayPointMode.RouteMode.LinearOrbitOblique, mode.routeMode);
        CircularMissionConfig config = mode.linearOrbitSettings;
        assertFalse(config.getWaypointMap().isEmpty());
        for (unnamed.MissionWaypoint w : config.getWaypointMap().values()) {
            double lat = w.getCoordinate().getLatitude(), lng = w.getCoordinate().getLongitude();
            float toLine = Math.min(distanceToSegment(lat, lng, 22.5, 114.1, 22.5008, 114.103), distanceToSegment(lat, lng, 22.5008, 114.103, 22.5025, 114.1045));
            assertTrue(toLine + " m from the line", toLine <= Math.hypot(30, 20) + config.getRadius() * Math.sqrt(2) + 1);
        }
        WaypointMission flown = saveAndFly();
        assertEquals(Math.min(99, config.getWaypointMap().size()), flown.getWaypointCount());
        assertEquals(config.getWaypointMap().get(mode.keyForIndex(1)).getCoordinate().getLatitude(), flown.getWaypointList().get(0).coordinate.getLatitude(), 1e-7);
    }

    /** The marker of that title, waited for (a minute at most): each tap saves the mission, whose saved copy is loaded and drawn anew on io threads. */
    private static com.google.android.gms.maps.model.Marker marker(com.google.android.gms.maps.GoogleMap map, String title) {
        java.util.function.Supplier<com.google.android.gms.maps.model.Marker> find = () -> map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().orElse(null);
        settle();
        await(() -> find.get() != null);
        assertNotNull("no marker " + title, find.get());
        return find.get();
    }

    /** The KML library's "fields.kml" of the given fields (name, coordinates) is imported as the land patch; returns the map the patches are drawn on. */
    private com.google.android.gms.maps.GoogleMap importFields(String... fields) throws Exception {
        android.provider.Settings.System.putString(screen.getContentResolver(), "android_id", "a1b2c3d4");
        stubs.cloud.CloudServer.setQuota("import", "a1b2c3d4", 1);
        StringBuilder kml = new StringBuilder("<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>");
        for (int i = 0; i < fields.length; i += 2) {
            kml.append(String.format("<Placemark><name>%s</name><Polygon><outerBoundaryIs><LinearRing><coordinates>%s</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>", fields[i], fields[i + 1]));
        }
        java.nio.file.Files.write(new java.io.File(mobi.selrorex.drone.data.kml.LocalKmlManager.INSTANCE.getKmlDirectory(), "fields.kml").toPath(),
                kml.append("</Document></kml>").toString().getBytes("UTF-8"));
        pickRoute(6);
        KmlImportPanel panel = mode.wayPointFlightDialog;
        settle();
        panel.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        panel.recyclerView.layout(0, 0, 1000, 2000);
        panel.recyclerView.getChildAt(0).performClick();
        // The file's fields are read, then the cloud answers whether an import is left: the confirm dialog opens.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.coordinate_conversion_checkbox) != null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals(fields.length / 2, mode.landPatchConfig.getPatchPolygons().size());
        assertTrue(new java.io.File(mobi.selrorex.drone.data.mission.LocalMissionManager.getInstance(screen).getKmlDir(), "fields.kml").exists());
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        ((MapView) screen.findViewById(R.id.google_map)).getMapAsync(m -> map[0] = m);
        idle(0);
        assertEquals(fields.length / 2, map[0].getPolygons().size());
        return map[0];
    }

    private static final String NORTH = "114.1,22.501,0 114.101,22.501,0 114.101,22.502,0 114.1,22.501,0";
    private static final String SOUTH = "114.1,22.5,0 114.101,22.5,0 114.101,22.5005,0 114.1,22.5,0";

    /** The patch records as saved under the library file's name. */
    private Map<String, LandPatchItemInfo> savedPatches() throws Exception {
        java.io.File saved = new java.io.File(mobi.selrorex.drone.data.mission.LocalMissionManager.getInstance(screen).getMissionDir(
                mobi.selrorex.drone.data.mission.LocalMissionManager.MissionType.LAND_PATCH_MISSION, false), "fields.kml");
        return new com.google.gson.Gson().fromJson(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"),
                mobi.selrorex.drone.ui.home.mission.RainbowLandPatchMission.class).getPatchItems();
    }

    /** Land patch: a library KML of three fields becomes the mission's patches; the start and end marker taps time each field, in any order. */
    @Test
    public void landPatchFromTheLibraryTimesEachFieldFlown() throws Exception {
        com.google.android.gms.maps.GoogleMap map = importFields("north", NORTH, "south", SOUTH, "east", "114.103,22.5,0 114.104,22.5,0 114.104,22.501,0 114.103,22.5,0");
        // North started and ended, south started, east started without ending south, then east ended.
        for (String tap : new String[]{"start-north", "end-north", "start-south", "start-east", "end-east"}) {
            map.performMarkerClick(marker(map, "land_patch_centroid_" + tap));
            settle();
        }
        assertEquals("east", mode.landPatchConfig.getCurrentItem().getName());
        Map<String, LandPatchItemInfo> saved = savedPatches();
        for (String field : new String[]{"north", "south", "east"}) {
            MissionExecutionTime time = saved.get(field).getLastExecutionTime();
            assertTrue(field, time.getStartTime() > 0 && time.getEndTime() >= time.getStartTime());
        }
        // Starting east closed south: its start marker is back.
        marker(map, "land_patch_centroid_start-south");
        for (com.google.android.gms.maps.model.Marker m : map.getMarkers()) {
            assertNotEquals("land_patch_centroid_end-south", m.getTitle());
        }
    }

    /** Leaving the land patch mode with a field open closes the field's window and saves it. */
    @Test
    public void leavingTheModeClosesTheOpenField() throws Exception {
        com.google.android.gms.maps.GoogleMap map = importFields("north", NORTH);
        map.performMarkerClick(marker(map, "land_patch_centroid_start-north"));
        settle();
        assertEquals(0, savedPatches().get("north").getLastExecutionTime().getEndTime());
        pick(screen, mobi.selrorex.drone.ui.home.hotpoint.HotPointMode.class);
        settle();
        MissionExecutionTime time = savedPatches().get("north").getLastExecutionTime();
        assertTrue(time.getStartTime() > 0 && time.getEndTime() >= time.getStartTime());
    }

    /** Auto-record on: the aircraft flown through two fields, recording in each, opens and closes each field's window and marks both recorded. */
    @Test
    public void landPatchAutoRecordRecordsEachFieldFlownThrough() throws Exception {
        importFields("north", NORTH, "south", SOUTH);
        LandPatchConfig config = mode.landPatchConfig;
        toolbar(R.id.waypoint_mission_setting).performClick();
        ((android.widget.CompoundButton) screen.findViewById(R.id.land_patch_auto_record)).setChecked(true);
        idle(1);
        // The aircraft stands by the south field; a recording started there marks it recorded.
        tap(screen.binding.CameraCapturePanel, dji.ux.R.id.widget_picture_video_switch);
        tap(screen.binding.CameraCapturePanel.findViewById(dji.ux.R.id.widget_camera_capture), dji.ux.R.id.image_button_background);
        assertEquals("south", config.getCurrentItem().getName());
        assertTrue(config.getCurrentItem().isShootComplete());
        // Still recording, the pilot flies on into the north field.
        ((dji.sdk.products.Aircraft) dji.sdk.sdkmanager.DJISDKManager.getInstance().getProduct()).getFlightController().placeAt(22.5017, 114.1007, 20f, 12);
        // Its position is taken once a second (real time); the save on leaving the south field reloads the mission.
        fly(3);
        assertEquals("north", config.getCurrentItem().getName());
        for (String field : new String[]{"north", "south"}) {
            LandPatchItemInfo item = config.getItem(field);
            assertTrue(field, item.isShootComplete() && item.getLastExecutionTime().getStartTime() > 0);
        }
        // Leaving the recorded south field closed and saved it.
        LandPatchItemInfo south = savedPatches().get("south");
        assertTrue(south.isShootComplete() && south.getLastExecutionTime().getEndTime() >= south.getLastExecutionTime().getStartTime());
    }
}
