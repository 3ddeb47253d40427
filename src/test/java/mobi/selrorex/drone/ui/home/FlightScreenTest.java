package mobi.selrorex.drone.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.rainbow.drone.R;

import dji.sdk.sdkmanager.DJISDKManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.FlightControllerBridge;
import unnamed.SettingsStore;
import unnamed.SimulatorController;

/** The flight screen against the DJI stand-in aircraft (started directly: the launcher is not in the build yet). */
@RunWith(RobolectricTestRunner.class)
public class FlightScreenTest {
    private MainActivity screen;

    @Before
    public void open() {
        System.setProperty("rainbow.aircraft.location", "22.5,114.1");
        SettingsStore.initialize(RuntimeEnvironment.getApplication());
        DJISDKManager.getInstance().registerApp(RuntimeEnvironment.getApplication(), null);
        DJISDKManager.getInstance().startConnectionToProduct();
        idle(0);
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void close() {
        DJISDKManager.getInstance().destroy();
        idle(0);
        System.clearProperty("rainbow.aircraft.location");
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
}
