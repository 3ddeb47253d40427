package mobi.selrorex.drone.data.flyrecord;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.home.waypoint.AreaPlanFlightRecord;
import mobi.selrorex.drone.ui.home.waypoint.AreaPlanSettingDialog;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;

/** Job 6: a stopped area-plan flight leaves a breakpoint record; the area-plan settings list it, and a tapped row offers to resume from it. */
@RunWith(RobolectricTestRunner.class)
public class BreakpointRecordsTest {
    @After
    public void tearDown() {
        close();
    }

    @Test
    public void aStoppedSurveysBreakpointIsListedAndSelected() {
        MainActivity screen = open("22.5,114.1");
        WayPointMode mode = pick(screen, WayPointMode.class);
        GridView grid = screen.findViewById(R.id.route_card_grid_view);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        idle(1);
        tapMap(screen, 22.5, 114.1);
        View toolbar = screen.findViewById(R.id.waypoint_layout);
        tap(toolbar, R.id.waypoint_btn_save);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        fly(1);
        tap(toolbar, R.id.start_waypoint);
        for (View panel = panel(screen); panel != null; panel = panel(screen)) {
            tap(panel, R.id.start_button);
        }
        confirmFlight();
        fly(4);
        tap(toolbar, R.id.stop_waypoint);
        fly(1);

        tap(toolbar, R.id.waypoint_mission_setting);
        AreaPlanSettingDialog settings = mode.areaPlanSettingDialog;
        tap(settings, R.id.flight_record_button);
        settings.flightRecordList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        settings.flightRecordList.layout(0, 0, 1000, 2000);
        assertEquals(1, settings.flightRecordAdapter.getItemCount());
        AreaPlanFlightRecord record = mode.areaPathConfig.getFlightRecords().get(0);
        assertTrue(record.getFinishPoint() > 0);
        tap(settings.flightRecordList.getChildAt(0), R.id.click_view);
        MaterialDialog resume = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.mission_incomplete_title), resume.getTitleView().getText().toString());
        assertTrue(resume.getContentView().getText().toString().endsWith(" " + record.getFinishPoint()));
    }

    /** The overlay on top of the screen that holds a start button (route picker, ready-to-fly panel). */
    private static View panel(MainActivity screen) {
        ViewGroup root = screen.findViewById(R.id.root_layout);
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.findViewById(R.id.start_button) != null) {
                return child;
            }
        }
        return null;
    }
}
