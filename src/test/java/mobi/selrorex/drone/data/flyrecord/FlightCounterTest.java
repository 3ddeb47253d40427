package mobi.selrorex.drone.data.flyrecord;

import static mobi.selrorex.drone.data.flyrecord.RecordsScreen.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SettingsStore;

/**
 * The free-flight counter counts flights and reads them back; at the limit further flights
 * are refused. The count of remote-image flights is written to the .freev2 folder that
 * readFlyRecord reads.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightCounterTest {
    @Test
    public void flightsAreCountedUpToTheLimit() {
        SettingsStore.initialize(app());
        String limiter = "mobi.selrorex.drone.util.FlightLimiter";
        call(limiter, "recordFly", "waypoint", true);
        call(limiter, "recordFly", "hotpoint", true);
        assertEquals(2, call(limiter, "getFlyCount"));
        assertEquals(2, call(limiter, "getRemoteFlyCount"));
        Object record = call("mobi.selrorex.drone.util.RainbowFiles", "readFlyRecord");
        assertEquals(2, call(record, "getFlyCount"));
        assertEquals("hotpoint", call(((java.util.List<?>) call(record, "getFlyList")).get(1), "getMode"));

        for (int i = 0; i < 3; i++) {
            call(limiter, "recordFly", "fpv", true);
        }
        assertEquals(true, call(limiter, "isFlightLimited"));
    }
}
