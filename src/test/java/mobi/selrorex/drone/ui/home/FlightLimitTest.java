package mobi.selrorex.drone.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.time.Duration;

import mobi.selrorex.drone.util.FlightLimiter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppContext;
import unnamed.SettingsStore;

/** Take-off and the VR view from the flight screen, opened from the launcher, without a subscription. */
@RunWith(RobolectricTestRunner.class)
public class FlightLimitTest {
    private Activity flight;

    @Before
    public void openFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("rainbow.aircraft.location", "22.5,114.1");
        SettingsStore.initialize(app);
        SettingsStore.putBoolean("9be2b09dd05e01ca953758dfa2f53804bc8f9c16678752b8", true);
        AppContext.agree(app);
        SettingsStore.putInt("7ab2cb9dac3d81e5e5927870a1b147fc", 3);
        SettingsStore.putInt("1e2a1db64a5612d707b55b72eee5e2b0", 2);
        Activity connect = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        connect.findViewById(app.getResources().getIdentifier("enter_camera_view", "id", app.getPackageName())).performClick();
        idle();
        flight = open(shadowOf(connect).getNextStartedActivity());
    }

    @After
    public void close() {
        DJISDKManager.getInstance().destroy();
        System.clearProperty("rainbow.aircraft.location");
        idle();
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String dialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    private void tapTakeOff() {
        flight.findViewById(R.id.fpv_take_off_widget).findViewById(dji.ux.R.id.image_button_background).performClick();
        idle();
    }

    private static boolean flying() {
        return ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState().isFlying();
    }

    /** Two recorded flights: take-off first asks, with three free flights left. */
    @Test
    public void takeOffAsksWithTheFreeFlightsLeft() {
        FlightLimiter.INSTANCE.recordFly("FPV", true);
        FlightLimiter.INSTANCE.recordFly("FPV", true);
        tapTakeOff();
        assertEquals(flight.getString(R.string.subscription_content, 3), dialogText());
        assertFalse(flying());
    }

    /** After five recorded flights take-off is refused and the subscribe dialog opens instead. */
    @Test
    public void fiveFlightsRefuseTakeOff() {
        for (int i = 0; i < 5; i++) {
            FlightLimiter.INSTANCE.recordFly("FPV", true);
        }
        tapTakeOff();
        assertEquals(flight.getString(R.string.go_to_subscribe_dialog_content), dialogText());
        assertFalse(flying());
    }

    /** The VR view is gated the same way. */
    @Test
    public void vrViewNeedsTheSubscription() {
        for (int i = 0; i < 5; i++) {
            FlightLimiter.INSTANCE.recordFly("FPV", true);
        }
        flight.findViewById(R.id.vr_mode_enter).performClick();
        idle();
        assertEquals(flight.getString(R.string.go_to_subscribe_dialog_content), dialogText());
        for (Intent next; (next = shadowOf(flight).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains("VrActivity"));
        }
    }
}
