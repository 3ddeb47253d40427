package mobi.selrorex.drone.ui.home;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.GoHomeAssessment;
import dji.common.flightcontroller.SmartRTHState;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FpvMode;

@RunWith(RobolectricTestRunner.class)
public class ReturnHomeTest {
    @After
    public void tearDown() {
        close();
        System.clearProperty("rainbow.aircraft.battery");
    }

    private static FlightControllerState aircraft() {
        return ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState();
    }

    private static View button(MainActivity screen, int widget) {
        return screen.findViewById(widget).findViewById(dji.ux.R.id.image_button_background);
    }

    /** At 18 % a second tap on return home while going home asks first; OK cancels the return and the stand-in stays up. */
    @Test
    public void cancellingReturnHomeAtLowBatteryAsksFirst() {
        System.setProperty("rainbow.aircraft.battery", "18");
        MainActivity screen = open("22.5,114.1");
        pick(screen, FpvMode.class);
        tap(screen.findViewById(R.id.fpv_take_off_widget), dji.ux.R.id.image_button_background);
        confirmFlight();
        button(screen, R.id.fpv_return_home_widget).performClick();
        assertTrue(aircraft().isGoingHome());
        button(screen, R.id.fpv_return_home_widget).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.cancel_go_home_tip), ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        idle(3);
        assertFalse(aircraft().isGoingHome());
        assertTrue(aircraft().isFlying());
    }

    /** At 18 % a route stopped while the aircraft goes home asks before cancelling the return, which meanwhile goes on. */
    @Test
    public void stoppingARouteWhileGoingHomeAtLowBatteryAsksFirst() {
        System.setProperty("rainbow.aircraft.battery", "18");
        MainActivity screen = open("22.5,114.1");
        pick(screen, mobi.selrorex.drone.ui.home.waypoint.WayPointMode.class);
        android.widget.GridView routes = screen.findViewById(R.id.route_card_grid_view);
        routes.performItemClick(routes.getAdapter().getView(0, null, routes), 0, 0);
        idle(1);
        tapMap(screen, 22.5005, 114.1);
        tapMap(screen, 22.501, 114.1005);
        View toolbar = screen.findViewById(R.id.waypoint_layout);
        tap(toolbar, R.id.start_waypoint);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        android.view.ViewGroup root = screen.findViewById(R.id.root_layout);
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.start_button).performClick();
        idle(1);
        confirmFlight();
        idle(3);
        ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().startGoHome(null);
        tap(toolbar, R.id.stop_waypoint);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.cancel_go_home_tip), ask.getContentView().getText().toString());
        idle(3);
        assertFalse("the return goes on and lands", aircraft().isFlying());
    }

    /** At 12 % cancelling the return needs the slide: until slid the stand-in keeps going home. */
    @Test
    public void cancellingReturnHomeAtCriticalBatteryNeedsSlide() {
        System.setProperty("rainbow.aircraft.battery", "12");
        MainActivity screen = open("22.5,114.1");
        pick(screen, FpvMode.class);
        tap(screen.findViewById(R.id.fpv_take_off_widget), dji.ux.R.id.image_button_background);
        confirmFlight();
        button(screen, R.id.fpv_return_home_widget).performClick();
        button(screen, R.id.fpv_return_home_widget).performClick();
        assertTrue(aircraft().isGoingHome());
        slide(ShadowDialog.getLatestDialog().findViewById(dji.ux.R.id.seekbar_slider), 100);
        assertFalse(aircraft().isGoingHome());
        assertTrue(aircraft().isFlying());
    }

    /** In the air the take-off widget lands the stand-in (through FlightControllerBridge). */
    @Test
    public void takeOffWidgetLandsInTheAir() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, FpvMode.class);
        tap(screen.findViewById(R.id.fpv_take_off_widget), dji.ux.R.id.image_button_background);
        confirmFlight();
        assertTrue(aircraft().isFlying());
        tap(screen.findViewById(R.id.fpv_take_off_widget), dji.ux.R.id.image_button_background);
        confirmFlight();
        idle(2);
        assertFalse(aircraft().isFlying());
    }

    /** The aircraft's smart return-home countdown opens the countdown dialog with its seconds. */
    @Test
    public void smartReturnHomeCountdownShowsDialog() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, FpvMode.class);
        tap(screen.findViewById(R.id.fpv_take_off_widget), dji.ux.R.id.image_button_background);
        confirmFlight();
        aircraft().setGoHomeAssessment(new GoHomeAssessment(SmartRTHState.COUNTING_DOWN, 10));
        idle(1);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(screen.getString(R.string.smart_rth_content, 10), content.getText().toString());
    }
}
