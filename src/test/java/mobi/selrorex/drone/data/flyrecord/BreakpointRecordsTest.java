package mobi.selrorex.drone.data.flyrecord;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.home.waypoint.AreaPlanFlightRecord;
import mobi.selrorex.drone.ui.home.waypoint.AreaPlanSettingDialog;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;
import mobi.selrorex.drone.ui.home.waypoint.BaseWayPointMode.WayPointState;

/** A stopped area-plan flight leaves a breakpoint record at each waypoint reached; the area-plan settings list them, and a tapped row, older ones too, resumes from its waypoint and shows as started. */
@RunWith(RobolectricTestRunner.class)
public class BreakpointRecordsTest {
    @After
    public void tearDown() {
        close();
    }

    @Test
    public void aStoppedSurveysBreakpointsAreListedAtTheirWaypointsAndAPickedOneIsResumedFromIt() {
        // A small aircraft flies the route by virtual stick, which records each waypoint reached.
        System.setProperty("rainbow.aircraft.model", "DJI_MINI_2");
        MainActivity screen = open("22.5,114.1");
        WayPointMode mode = pick(screen, WayPointMode.class);
        // Zoomed in on the field: a tap makes a default area 100 px around it.
        ((MapView) screen.findViewById(R.id.google_map)).getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.501, 114.101), 17f)));
        idle(1);
        GridView grid = screen.findViewById(R.id.route_card_grid_view);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        idle(1);
        tapMap(screen, 22.5, 114.1);
        View toolbar = screen.findViewById(R.id.waypoint_layout);
        tap(toolbar, R.id.waypoint_btn_save);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        tap(toolbar, R.id.start_waypoint);
        for (View panel = panel(screen); panel != null; panel = panel(screen)) {
            tap(panel, R.id.start_button);
        }
        confirmFlight();
        // The waypoints reached are recorded, each at its number; the flight is stopped after the third.
        java.util.List<AreaPlanFlightRecord> reached = unnamed.MissionStore.getInstance().getFlightRecords(mode.controller.getMissionType(), mode.controller.getMissionName());
        for (int i = 0; i < 120 && reached.size() < 3; i++) {
            fly(1);
        }
        tap(toolbar, R.id.stop_waypoint);
        fly(1);
        int stopped = reached.size();
        for (int i = 0; i < stopped; i++) {
            assertEquals(i + 1, reached.get(i).getFinishPoint());
        }

        tap(toolbar, R.id.waypoint_mission_setting);
        AreaPlanSettingDialog settings = mode.settingDialog;
        tap(settings, R.id.flight_record_button);
        settings.flightRecordList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        settings.flightRecordList.layout(0, 0, 1000, 2000);
        assertEquals(stopped, settings.flightRecordAdapter.getItemCount());
        // The latest record comes first: the waypoint where the flight stopped.
        View row = settings.flightRecordList.getChildAt(0);
        assertEquals(screen.getString(R.string.waypoint_aborted) + stopped, ((TextView) row.findViewById(R.id.finish_point_text)).getText().toString());
        Object before = mode.waypointView;
        // An older breakpoint, a waypoint back, is picked: it is offered for resuming; kept, the
        // ready-to-fly panel opens anew at that point, and the flight goes on from it.
        int picked = stopped - 1;
        settings.flightRecordList.scrollBy(0, 2000);
        tap(settings.flightRecordList.findViewHolderForAdapterPosition(1).itemView, R.id.click_view);
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.getContentView().getText().toString().endsWith(" " + picked));
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        idle(1);
        assertNotSame(before, mode.waypointView);
        assertEquals(picked, mode.currentPoint);
        tap(panel(screen), R.id.start_button);
        confirmFlight();
        fly(2);
        assertTrue(((TextView) toolbar.findViewById(R.id.mission_count)).getText().toString().startsWith(picked + "/"));
        // Resumed in the air, the run shows as started: a tap on start starts no new run, stop ends it.
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.waypoint_fly_fail) + screen.getString(R.string.start_point) + picked));
        assertEquals(WayPointState.FLIGHT, mode.wayPointState);
        tap(toolbar, R.id.start_waypoint);
        assertNull(panel(screen));
        tap(toolbar, R.id.stop_waypoint);
        fly(1);
        assertEquals(WayPointState.STOP, mode.wayPointState);
    }
}
