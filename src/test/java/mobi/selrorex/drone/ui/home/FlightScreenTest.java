package mobi.selrorex.drone.ui.home;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlightScreenTest {
    @Test
    public void opens() {
        unnamed.SettingsStore.initialize(org.robolectric.RuntimeEnvironment.getApplication());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(screen.findViewById(com.rainbow.drone.R.id.mode_layout));
    }
}
