package unnamed;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import com.rainbow.drone.R;

import dji.common.flightcontroller.FlightControllerState;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FpvModeTest {
    @After
    public void tearDown() {
        close();
    }

    private static FlightControllerState aircraft() {
        return ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState();
    }

    /** The take-off button, past the free-flight notice, takes the stand-in off; return home brings it home and lands it. */
    @Test
    public void takeOffThenReturnHome() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, FpvMode.class);
        tap(screen.findViewById(R.id.fpv_take_off_widget), dji.ux.R.id.image_button_background);
        confirmFlight();
        assertTrue(aircraft().isFlying());
        tap(screen.findViewById(R.id.fpv_return_home_widget), dji.ux.R.id.image_button_background);
        idle(1);
        assertFalse(aircraft().isFlying());
    }
}
