package mobi.selrorex.drone.ui.home.view.mapview;

import static mobi.selrorex.drone.ui.home.FlightScreen.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.FlightScreen;
import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flight screen's map (Google by the default map type) from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FlightMapTest {
    private MainActivity screen;

    @Before
    public void open() {
        screen = FlightScreen.open("22.5,114.1");
        FlightScreen.pick(screen, WayPointMode.class);
    }

    @After
    public void close() {
        FlightScreen.close();
    }

    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.google_map)).getMapAsync(m -> map[0] = m);
        idle(0);
        return map[0];
    }

    private void tap(int id) {
        View toolbar = screen.findViewById(R.id.waypoint_layout);
        toolbar.findViewById(id).performClick();
        idle(1);
    }

    @Test
    public void theMapMenuSwitchesTheMapType() {
        tap(R.id.waypoint_btn_map_type);
        tap(R.id.waypoint_map_satellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().getMapType());
        tap(R.id.waypoint_btn_map_type);
        tap(R.id.waypoint_map_hybrid);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map().getMapType());
    }

    private Marker marker(String title) {
        for (Marker m : map().getMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void theAircraftAndHomeMarkersAndTheCameraFollowTheAircraft() {
        assertEquals(new LatLng(22.5, 114.1), marker("aircraft").getPosition());
        assertEquals(new LatLng(22.5, 114.1), marker("home_marker").getPosition());
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.6, 114.3), 12f));
        idle(1);
        assertEquals(new LatLng(22.5, 114.1), map().getCameraPosition().target);
    }

    @Test
    public void theLocateButtonGoesToTheAircraftThenToTheUser() {
        View locate = screen.findViewById(R.id.waypoint_layout).findViewById(R.id.waypoint_btn_mylocation_type);
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.6, 114.3), 12f));
        locate.performClick();
        assertEquals(new LatLng(22.5, 114.1), map().getCameraPosition().target);
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.6, 114.3), 12f));
        locate.performClick();
        assertEquals(new LatLng(22.5, 114.1), map().getCameraPosition().target);
        assertEquals(18f, map().getCameraPosition().zoom, 0f);
    }
}
