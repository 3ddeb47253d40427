package unnamed;

import static org.junit.Assert.*;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stored locations south of the equator and west of Greenwich read back whole. */
@RunWith(RobolectricTestRunner.class)
public class GeoUtilsTest {
    @Test
    public void negativeCoordinatesReadBack() {
        Location south = new Location("test");
        south.setLatitude(-33.9);
        south.setLongitude(-70.1);
        Location location = GeoUtils.parseLocation(GeoUtils.toLocationString(south));
        assertEquals(-33.9, location.getLatitude(), 0);
        assertEquals(-70.1, location.getLongitude(), 0);
        GeoUtils.TimedLocation timed = GeoUtils.parseTimedLocation(GeoUtils.toTimedLocationString(south, 1000));
        assertEquals(-70.1, timed.getLocation().getLongitude(), 0);
        assertEquals(1000, timed.getTime());
    }
}
