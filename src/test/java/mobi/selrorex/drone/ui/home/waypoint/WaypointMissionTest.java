package mobi.selrorex.drone.ui.home.waypoint;

import static mobi.selrorex.drone.ui.home.FlightScreen.confirmFlight;
import static mobi.selrorex.drone.ui.home.FlightScreen.idle;
import static mobi.selrorex.drone.ui.home.FlightScreen.settle;
import static mobi.selrorex.drone.ui.home.FlightScreen.tapMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowWaypointActionType;
import com.rainbow.drone.R;

import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointMissionExecuteState;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.common.mission.waypoint.WaypointMissionDownloadEvent;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;

import dji.common.mission.waypoint.WaypointMissionState;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.selrorex.drone.ui.home.FlightScreen;
import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.home.view.DrawPathView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Coordinate;
import unnamed.MissionSettings;
import unnamed.PathSimplifier;
import unnamed.WaypointAction2;

/** The waypoint mode from the launcher: plan by map taps, save, fly on the stand-in aircraft. */
@RunWith(RobolectricTestRunner.class)
public class WaypointMissionTest {
    private MainActivity screen;
    private WayPointMode mode;
    private final List<String> flown = new ArrayList<>();

    @Before
    public void open() {
        screen = FlightScreen.open("22.5,114.1");
        mode = FlightScreen.pick(screen, WayPointMode.class);
        operator().addListener(new WaypointMissionOperatorListener() {
            public void onDownloadUpdate(WaypointMissionDownloadEvent e) { }
            public void onUploadUpdate(WaypointMissionUploadEvent e) { }
            public void onExecutionUpdate(WaypointMissionExecutionEvent e) {
                if (e.getProgress().executeState == WaypointMissionExecuteState.BEGIN_ACTION) {
                    LocationCoordinate3D at = ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState().getAircraftLocation();
                    flown.add(at.getLatitude() + "," + at.getLongitude() + "," + at.getAltitude());
                }
            }
            public void onExecutionStart() { }
            public void onExecutionFinish(dji.common.error.DJIError e) { flown.add("finish"); }
        });
    }

    @After
    public void close() {
        FlightScreen.close();
    }

    private static WaypointMissionOperator operator() {
        return MissionControl.getInstance().getWaypointMissionOperator();
    }

    private View toolbar(int id) {
        return screen.findViewById(R.id.waypoint_layout).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) toolbar(id)).getText().toString();
    }

    /** The route-kind dialog's card at position (0: waypoints). */
    private void pickRoute(int position) {
        android.widget.GridView grid = screen.findViewById(R.id.route_card_grid_view);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle(1);
    }

    private void press(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle(1);
    }

    /** Saves under the offered name and starts from the ready-to-fly panel. */
    private void saveAndStart() {
        toolbar(R.id.start_waypoint).performClick();
        idle(1);
        press(DialogAction.POSITIVE);
        settle();
        ViewGroup root = screen.findViewById(R.id.root_layout);
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.start_button).performClick();
        idle(1);
        confirmFlight();
    }

    /** Plans three waypoints by map taps; the toolbar shows their count. */
    private void planThree() {
        pickRoute(0);
        tapMap(screen, 22.5005, 114.1);
        tapMap(screen, 22.501, 114.1005);
        tapMap(screen, 22.5015, 114.101);
        assertEquals("3", text(R.id.edit_mission_count));
    }

    @Test
    public void thePlannedRouteIsFlownPausedAndResumed() {
        planThree();
        saveAndStart();
        idle(3);
        assertEquals("2/3", text(R.id.mission_count));
        toolbar(R.id.start_waypoint).performClick();
        idle(5);
        assertEquals(WaypointMissionState.EXECUTION_PAUSED, operator().getCurrentState());
        assertEquals(1, flown.size());
        toolbar(R.id.start_waypoint).performClick();
        idle(5);
        assertEquals(Arrays.asList("22.5005,114.1,40.0", "22.501,114.1005,40.0", "22.5015,114.101,40.0", "finish"), flown);
    }

    @Test
    public void mapTapsPlanTheRouteAndAreRefusedOnceItFlies() {
        planThree();
        assertEquals("151", text(R.id.edit_mission_distance));
        GoogleMap map = googleMap();
        assertEquals(1, map.getPolylines().size());
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        saveAndStart();
        idle(3);
        tapMap(screen, 22.502, 114.102);
        assertEquals(screen.getString(R.string.waypoint_execute_toast_content), ShadowToast.getTextOfLatestToast());
        assertEquals(3, mode.getWaypointMap().size());
    }

    @Test
    public void anEditedAltitudeIsTheOneFlown() {
        planThree();
        googleMap().performMarkerClick(marker("waypoint2"));
        idle(1);
        ViewGroup root = screen.findViewById(R.id.root_layout);
        View dialog = root.getChildAt(root.getChildCount() - 1);
        dialog.findViewById(R.id.waypoint_altitude_add).performClick();
        dialog.findViewById(R.id.waypoint_altitude_add).performClick();
        dialog.findViewById(R.id.waypoint_close).performClick();
        idle(1);
        saveAndStart();
        idle(6);
        assertEquals("22.501,114.1005,42.0", flown.get(1));
        assertEquals(42f, operator().getLoadedMission().getWaypointList().get(1).altitude, 0f);
    }

    @Test
    public void aStoppedMissionResumesFromItsStoredWaypoint() {
        planThree();
        saveAndStart();
        idle(4);
        toolbar(R.id.stop_waypoint).performClick();
        idle(2);
        assertEquals(WaypointMissionState.READY_TO_UPLOAD, operator().getCurrentState());
        assertEquals(3, flown.size());
        toolbar(R.id.start_waypoint).performClick();
        idle(1);
        press(DialogAction.POSITIVE);
        ViewGroup root = screen.findViewById(R.id.root_layout);
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.start_button).performClick();
        idle(1);
        confirmFlight();
        idle(6);
        assertEquals(Arrays.asList("22.501,114.1005,40.0", "22.5015,114.101,40.0", "finish"), flown.subList(3, 6));
    }

    /** A plain route flown by virtual stick: an interval-shooting action at a waypoint ends that action, not the route. */
    @Test
    public void anIntervalShootingActionLeavesAStickFlownRouteFlying() {
        VirtualStickManager manager = VirtualStickManager.getInstance();
        int[] routeEnds = {0};
        manager.setMissionListener(new VirtualStickManager.MissionListener() {
            public void onTakePhoto() { }
            public void onFlightEnabledChanged(boolean shooting) { }
            public void onPointReached(int index) { }
            public void onPointRewind(int index) { }
            public void onComplete() { routeEnds[0]++; }
        });
        manager.setMissionConfig(new MissionSettings());
        manager.resetState();
        boolean[] actionDone = {false};
        manager.executeAction(null, new WaypointAction2(RainbowWaypointActionType.START_MULTIPLE_TIMING, 2), () -> actionDone[0] = true);
        idle(1);
        assertTrue(actionDone[0]);
        assertEquals(0, routeEnds[0]);
    }

    /** A route flown to its end offers no resume; Start flies it again from its first waypoint. */
    @Test
    public void aFinishedRouteStartsAfresh() {
        planThree();
        saveAndStart();
        idle(6);
        assertEquals(4, flown.size());
        assertTrue(ShadowToast.showedToast("Mission stopped: No mission is running"));
        toolbar(R.id.start_waypoint).performClick();
        idle(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup root = screen.findViewById(R.id.root_layout);
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.start_button).performClick();
        idle(1);
        confirmFlight();
        idle(6);
        assertEquals(Arrays.asList("22.5005,114.1,40.0", "22.501,114.1005,40.0", "22.5015,114.101,40.0", "finish"), flown.subList(4, 8));
    }

    @Test
    public void theRouteKindChooserSwitchesControllerAndToolbarAndClearsTheMap() {
        planThree();
        toolbar(R.id.switch_waypoint_mode_btn).performClick();
        idle(1);
        press(DialogAction.NEGATIVE);
        pickRoute(1);
        assertEquals(WayPointMode.AreaPlanMode2.class, mode.controller.getClass());
        assertEquals(View.GONE, toolbar(R.id.waypoint).getVisibility());
        assertEquals(0, googleMap().getPolylines().size());
        assertEquals(0, marker_count("waypoint"));
    }

    /**
     * Robolectric's PathMeasure doesn't follow the stroke (its positions run 0..1), so the samples an
     * L-shaped stroke gives (every 50 px, the corner at 400,100) reach the draw view's listener as the
     * view hands them on; the rest is the app's.
     */
    @Test
    public void aFreehandPathBecomesWaypointsAtItsEndsAndCorner() {
        pickRoute(0);
        toolbar(R.id.draw_waypont).performClick();
        DrawPathView pad = screen.findViewById(R.id.draw_path_view);
        DrawPathView.PathPoint[] stroke = new DrawPathView.PathPoint[13];
        for (int i = 0; i < 13; i++) {
            stroke[i] = new DrawPathView.PathPoint(100 + 50 * Math.min(i, 6), 100 + 50 * Math.max(i - 6, 0));
        }
        for (int i = 1; i < 12; i++) {
            stroke[i].setAngle(PathSimplifier.INSTANCE.calculateAngle(stroke[i], stroke[i - 1], stroke[i + 1]));
        }
        pad.listener.updateDrawPaths(stroke);
        idle(1);
        ViewGroup root = screen.findViewById(R.id.root_layout);
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.ok_button).performClick();
        idle(1);
        assertEquals(3, mode.getWaypointMap().size());
        assertEquals(3, marker_count("waypoint"));
        Coordinate corner = screen.modeManager.getMapManager().getLatLngByPoint(new Point(400, 100));
        assertEquals(corner.getLatitude(), mode.getWaypointMap().get("waypoint2").getLatitude(), 1e-9);
        assertEquals(100f, mode.getWaypointMap().get("waypoint3").getWaypoint().heading, 0f);
    }

    private View overlay() {
        ViewGroup root = screen.findViewById(R.id.root_layout);
        return root.getChildAt(root.getChildCount() - 1);
    }

    /** A leg's distance marker inserts a waypoint, a drag moves one, the editor deletes one; route and texts follow. */
    @Test
    public void waypointsAreInsertedDraggedAndDeleted() {
        planThree();
        googleMap().performMarkerClick(marker("distance 1"));
        idle(1);
        assertEquals(4, mode.getWaypointMap().size());
        assertEquals(22.50075, mode.getWaypointMap().get("waypoint2").getLatitude(), 1e-9);
        assertEquals(22.5015, mode.getWaypointMap().get("waypoint4").getLatitude(), 1e-9);
        assertEquals("4", text(R.id.edit_mission_count));
        googleMap().performMarkerDrag(marker("waypoint4"), new LatLng(22.502, 114.101));
        idle(1);
        assertEquals(22.502, mode.getWaypointMap().get("waypoint4").getLatitude(), 1e-9);
        assertEquals(22.502, googleMap().getPolylines().get(0).getPoints().get(3).latitude, 1e-9);
        googleMap().performMarkerClick(marker("waypoint2"));
        idle(1);
        overlay().findViewById(R.id.waypoint_delete).performClick();
        idle(1);
        assertEquals(3, mode.getWaypointMap().size());
        assertEquals(22.501, mode.getWaypointMap().get("waypoint2").getLatitude(), 1e-9);
        assertEquals(3, mode.getWaypointMap().get("waypoint3").getIndex());
        assertEquals(3, marker_count("waypoint"));
        assertEquals("3", text(R.id.edit_mission_count));
        assertEquals("198", text(R.id.edit_mission_distance));
        assertEquals("01:19", text(R.id.edit_mission_time));
        assertEquals(3, googleMap().getPolylines().get(0).getPoints().size());
    }

    /** Locked, taps add nothing and markers don't move; the interest-point tool adds a camera point, its panel deletes it. */
    @Test
    public void theLockHoldsTheRouteAndCameraPointsAreAddedAndDeleted() {
        planThree();
        toolbar(R.id.lock_point).performClick();
        tapMap(screen, 22.502, 114.102);
        assertEquals(screen.getString(R.string.lock_point_tip), ShadowToast.getTextOfLatestToast());
        googleMap().performMarkerDrag(marker("waypoint1"), new LatLng(22.49, 114.1));
        idle(1);
        assertEquals(3, mode.getWaypointMap().size());
        assertEquals(22.5005, mode.getWaypointMap().get("waypoint1").getLatitude(), 1e-9);
        toolbar(R.id.lock_point).performClick();
        toolbar(R.id.interest_point).performClick();
        tapMap(screen, 22.502, 114.102);
        press(DialogAction.POSITIVE);
        assertEquals(22.502, mode.cameraFocusPoints.get("POI1").getLatLng().latitude, 1e-9);
        googleMap().performMarkerClick(marker("POI1"));
        idle(1);
        overlay().findViewById(R.id.camera_point_delete).performClick();
        idle(1);
        assertEquals(0, mode.cameraFocusPoints.size());
        assertEquals(0, marker_count("POI"));
    }

    private int marker_count(String prefix) {
        int n = 0;
        for (Marker m : googleMap().getMarkers()) {
            if (m.getTitle() != null && m.getTitle().startsWith(prefix)) n++;
        }
        return n;
    }

    private GoogleMap googleMap() {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.google_map)).getMapAsync(m -> map[0] = m);
        idle(0);
        return map[0];
    }

    private Marker marker(String title) {
        for (Marker m : googleMap().getMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        throw new AssertionError("no marker " + title);
    }
}
