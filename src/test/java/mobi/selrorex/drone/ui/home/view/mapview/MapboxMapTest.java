package mobi.selrorex.drone.ui.home.view.mapview;

import static mobi.selrorex.drone.ui.home.FlightScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.ui.home.FlightScreen;
import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.home.MapType;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConfigProvider;

/** The default map type that ConfigProvider holds decides the map: Mapbox here. */
@RunWith(RobolectricTestRunner.class)
public class MapboxMapTest {
    @After
    public void close() {
        FlightScreen.close();
    }

    @Test
    public void withMapboxConfiguredTheRouteIsPlannedAndDrawnOnTheMapboxMap() {
        ConfigProvider.register("default_map_type", MapType.MAPBOX_MAP);
        MainActivity screen = FlightScreen.open("22.5,114.1");
        WayPointMode mode = FlightScreen.pick(screen, WayPointMode.class);
        GridView grid = screen.findViewById(R.id.route_card_grid_view);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle(1);
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) screen.findViewById(R.id.mapbox_map)).getMapAsync(m -> map[0] = m);
        idle(0);
        map[0].performMapClick(new LatLng(22.5005, 114.1));
        idle(1);
        map[0].performMapClick(new LatLng(22.501, 114.1005));
        idle(1);
        assertEquals(2, mode.getWaypointMap().size());
        List<String> titles = new ArrayList<>();
        for (Marker m : map[0].getMarkers()) titles.add(m.getTitle());
        assertTrue(titles.toString(), titles.contains("aircraft") && titles.contains("waypoint2"));
        assertEquals(2, map[0].getPolylines().get(0).getPoints().size());
    }
}
