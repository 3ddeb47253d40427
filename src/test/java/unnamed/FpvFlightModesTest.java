package unnamed;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowFlightModeSwitch;
import com.rainbow.drone.R;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.remotecontroller.SoftSwitchJoyStickMode;
import dji.common.util.CommonCallbacks.CompletionCallbackWith;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.useraccount.UserAccountManager;

import java.util.function.Consumer;

import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.setting.SettingActivity;
import mobi.selrorex.drone.ui.home.waypoint.RemoteControlManager;
import mobi.selrorex.drone.ui.home.waypoint.VirtualStickManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The FPV mode's tripod, course lock, home lock and sport gear buttons against the stand-in aircraft. */
@RunWith(RobolectricTestRunner.class)
public class FpvFlightModesTest {
    @After
    public void tearDown() {
        close();
    }

    private static Aircraft aircraft() {
        return (Aircraft) DJISDKManager.getInstance().getProduct();
    }

    private static MainActivity flyInFpv(String model) {
        if (model != null) {
            System.setProperty("rainbow.aircraft.model", model);
        }
        MainActivity screen = open("22.5,114.1");
        UserAccountManager.getInstance().logIntoDJIUserAccount(screen, null);
        pick(screen, FpvMode.class);
        tap(screen.findViewById(R.id.fpv_take_off_widget), dji.ux.R.id.image_button_background);
        confirmFlight();
        assertTrue(aircraft().getFlightController().getState().isFlying());
        return screen;
    }

    /** A value the stand-in hands to its callback on the main looper. */
    @SuppressWarnings("unchecked")
    private static <T> T read(Consumer<CompletionCallbackWith<T>> getter) {
        Object[] out = {null};
        getter.accept(new CompletionCallbackWith<T>() {
            public void onSuccess(T value) { out[0] = value; }
            public void onFailure(DJIError error) { }
        });
        idle(0);
        return (T) out[0];
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A large aircraft: tripod and the locks go to the flight controller; home lock needs 20 m from home; the coordinates follow. */
    @Test
    public void tripodAndLocksSetTheFlightController() {
        MainActivity screen = flyInFpv(null);
        FlightController controller = aircraft().getFlightController();
        tap(screen.getWindow().getDecorView(), R.id.fpv_btn_trip);
        assertTrue(read(controller::getTripodModeEnabled));
        assertEquals(screen.getString(R.string.enter_tripod), toast());
        tap(screen.getWindow().getDecorView(), R.id.fpv_btn_trip);
        assertEquals(screen.getString(R.string.exit_tripod), toast());

        tap(screen.getWindow().getDecorView(), R.id.fpv_btn_cl);
        assertEquals(FlightOrientationMode.COURSE_LOCK, controller.getState().getOrientationMode());
        tap(screen.getWindow().getDecorView(), R.id.fpv_btn_cl);
        assertEquals(FlightOrientationMode.AIRCRAFT_HEADING, controller.getState().getOrientationMode());

        tap(screen.getWindow().getDecorView(), R.id.fpv_btn_hl);
        assertEquals(screen.getString(R.string.too_close_home), toast());
        controller.placeAt(22.501, 114.1, 20f, 12);
        idle(1);
        assertEquals("22.501000000", ((TextView) screen.findViewById(R.id.latitude)).getText().toString());
        assertEquals("114.100000000", ((TextView) screen.findViewById(R.id.longitude)).getText().toString());
        tap(screen.getWindow().getDecorView(), R.id.fpv_btn_hl);
        assertEquals(FlightOrientationMode.HOME_LOCK, controller.getState().getOrientationMode());
    }

    /** A Mini: course lock drives the virtual stick in its mini mode; the sport gear button steps the controller's soft switch. */
    @Test
    public void miniUsesVirtualStickAndSportGear() {
        MainActivity screen = flyInFpv("MAVIC_MINI");
        tap(screen.getWindow().getDecorView(), R.id.fpv_btn_cl);
        assertEquals(RemoteControlManager.MiniMode.CL, VirtualStickManager.getInstance().getRemoteControl().getMiniMode());
        assertTrue(read(aircraft().getFlightController()::getVirtualStickModeEnabled));

        TextView gear = screen.findViewById(R.id.fpv_sport_gear);
        assertEquals("N", gear.getText().toString());
        tap(screen.getWindow().getDecorView(), R.id.fpv_sport_gear);
        assertEquals("S", gear.getText().toString());
        assertEquals(screen.getString(R.string.switch_sport_speed), toast());
        assertEquals(SoftSwitchJoyStickMode.SPORT, read(aircraft().getRemoteController()::getSoftSwitchJoyStickMode));
    }

    /** A Mini in course lock: the right stick flies it, and let go into the dead zone it stops the aircraft. */
    @Test
    public void miniStopsWhenItsStickIsLetGoIntoTheDeadZone() {
        MainActivity screen = flyInFpv("MAVIC_MINI");
        tap(screen.getWindow().getDecorView(), R.id.fpv_btn_cl);
        VirtualStickManager manager = VirtualStickManager.getInstance();
        manager.getRemoteControl().onResult(rightStickForward(330));
        assertNotEquals(0f, Math.abs(manager.velocityX) + Math.abs(manager.velocityY), 0f);
        manager.getRemoteControl().onResult(rightStickForward(10));
        assertEquals(0f, manager.velocityX, 0f);
        assertEquals(0f, manager.velocityY, 0f);
    }

    private static ModeSwitchEvent rightStickForward(int position) {
        return new ModeSwitchEvent(false, false, false, false, RainbowFlightModeSwitch.POSITION_TWO,
                new ScreenPosition(0, 0), new ScreenPosition(0, position));
    }

    /** The guards: no aircraft (product and remote controller missing), no GPS fix; each refuses with its message. */
    @Test
    public void guardsRefuseWithTheirMessages() {
        System.setProperty("rainbow.aircraft.model", "NONE");
        MainActivity screen = open("22.5,114.1");
        pick(screen, FpvMode.class);
        tap(screen.getWindow().getDecorView(), R.id.fpv_btn_trip);
        assertEquals(screen.getString(R.string.connect_warn), toast());
        close();

        screen = open(null);
        pick(screen, FpvMode.class);
        tap(screen.getWindow().getDecorView(), R.id.fpv_btn_trip);
        assertEquals(screen.getString(R.string.gps_signal_too_weak),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    /** Signed out: the login is offered and opens the settings' DJI login. */
    @Test
    public void signedOutIsOfferedTheLogin() {
        MainActivity screen = open("22.5,114.1");
        UserAccountManager.getInstance().logoutOfDJIUserAccount(null);
        pick(screen, FpvMode.class);
        tap(screen.getWindow().getDecorView(), R.id.fpv_btn_trip);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.login_button);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.hasExtra("login_dji"));
    }
}
