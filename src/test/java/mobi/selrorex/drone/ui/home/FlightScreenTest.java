package mobi.selrorex.drone.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.rainbow.drone.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.FlightControllerBridge;
import unnamed.SimulatorController;

/** The flight screen, opened from the launcher, against the DJI stand-in aircraft. */
@RunWith(RobolectricTestRunner.class)
public class FlightScreenTest {
    private MainActivity screen;

    @Before
    public void open() {
        screen = FlightScreen.open("22.5,114.1");
    }

    @After
    public void close() {
        FlightScreen.close();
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
        // Stop before start: the aircraft refuses, and its reason is shown instead of the success text.
        screen.findViewById(R.id.stop_simulator).performClick();
        idle(1);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNotEquals(screen.getString(R.string.simulator_close_success), ShadowToast.getTextOfLatestToast());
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
