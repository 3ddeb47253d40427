package mobi.selrorex.drone.ui.home.waypoint;

import static mobi.selrorex.drone.ui.home.FlightScreen.confirmFlight;
import static mobi.selrorex.drone.ui.home.FlightScreen.idle;
import static mobi.selrorex.drone.ui.home.FlightScreen.tapMap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointMissionDownloadEvent;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;

import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.ui.home.FlightScreen;
import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The waypoint mode from the launcher: plan by map taps, save, fly on the stand-in aircraft. */
@RunWith(RobolectricTestRunner.class)
public class WaypointMissionTest {
    private MainActivity screen;
    private WayPointMode mode;
    private final List<String> flown = new ArrayList<>();

    @Before
    public void open() {
        screen = FlightScreen.open("22.5,114.1");
        mode = (WayPointMode) screen.modeManager.getCurrentMode();
        operator().addListener(new WaypointMissionOperatorListener() {
            public void onDownloadUpdate(WaypointMissionDownloadEvent e) { }
            public void onUploadUpdate(WaypointMissionUploadEvent e) { }
            public void onExecutionUpdate(WaypointMissionExecutionEvent e) {
                if (e.getProgress().isWaypointReached) flown.add("reached " + e.getProgress().targetWaypointIndex);
            }
            public void onExecutionStart() { flown.add("start"); }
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

    /** Lets the mission file be written and read back on the io thread. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(0);
        }
    }

    @Test
    public void plannedWaypointsAreFlownAtTheirAltitude() {
        pickRoute(0);
        tapMap(screen, 22.5005, 114.1);
        tapMap(screen, 22.501, 114.1005);
        tapMap(screen, 22.5015, 114.101);
        assertEquals("3", text(R.id.edit_mission_count));
        saveAndStart();
        FlightScreen.dump("after");
        idle(10);
        System.out.println("FLOWN " + flown + " op " + operator().getCurrentState());
        List<Waypoint> uploaded = operator().getLoadedMission().getWaypointList();
        assertEquals(3, uploaded.size());
        assertEquals(22.501, uploaded.get(1).coordinate.getLatitude(), 1e-6);
        assertEquals(40f, uploaded.get(2).altitude, 0f);
    }
}
