package mobi.selrorex.drone.ui.home.waypoint;

import static mobi.selrorex.drone.ui.home.FlightScreen.idle;
import static mobi.selrorex.drone.ui.home.FlightScreen.tapMap;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.FlightScreen;
import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

/** The no-fly zones around the aircraft, served by the cloud replacement server, on the waypoint map. */
@RunWith(RobolectricTestRunner.class)
public class FlyZoneTest {
    @After
    public void close() {
        FlightScreen.close();
    }

    @Test
    public void aServedZoneIsDrawnAndATapInsideItIsRefused() throws InterruptedException {
        CloudServer.addFlyZone(22.502, 114.102, 100);
        MainActivity screen = FlightScreen.open("22.5,114.1");
        WayPointMode mode = FlightScreen.pick(screen, WayPointMode.class);
        GridView grid = screen.findViewById(R.id.route_card_grid_view);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.google_map)).getMapAsync(m -> map[0] = m);
        idle(0);
        for (int i = 0; i < 50 && map[0].getCircles().isEmpty(); i++) {
            Thread.sleep(100);
            idle(0);
        }
        assertEquals(1, map[0].getCircles().size());
        assertEquals(new LatLng(22.502, 114.102), map[0].getCircles().get(0).getCenter());
        tapMap(screen, 22.5021, 114.1021);
        assertEquals(screen.getString(R.string.nofly_zone_disable_add_waypoint), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mode.getWaypointMap().size());
        tapMap(screen, 22.5005, 114.1);
        assertEquals(1, mode.getWaypointMap().size());
    }
}
