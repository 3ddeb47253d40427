package mobi.selrorex.drone.ui.home.view.mapview;

import static mobi.selrorex.drone.ui.home.FlightScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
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
import org.robolectric.annotation.GraphicsMode;

import unnamed.ConfigProvider;
import unnamed.Coordinate;

/** The default map type that ConfigProvider holds decides the map: Mapbox here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapboxMapTest {
    @After
    public void close() {
        FlightScreen.close();
    }

    private MainActivity screen;
    private WayPointMode mode;

    /** The flight screen on Mapbox, in the waypoint mode with the route kind of the given card picked. */
    private MapboxMap[] pickRoute(int card) {
        ConfigProvider.register("default_map_type", MapType.MAPBOX_MAP);
        screen = FlightScreen.open("22.5,114.1");
        mode = FlightScreen.pick(screen, WayPointMode.class);
        GridView grid = screen.findViewById(R.id.route_card_grid_view);
        grid.performItemClick(grid.getAdapter().getView(card, null, grid), card, card);
        idle(1);
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) screen.findViewById(R.id.mapbox_map)).getMapAsync(m -> map[0] = m);
        idle(0);
        return map;
    }

    @Test
    public void withMapboxConfiguredTheRouteIsPlannedAndDrawnOnTheMapboxMap() {
        MapboxMap[] map = pickRoute(0);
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

    /** Mapping: a tap makes the area, drawn as a polygon of the area's corners in the area colours (style layers). */
    @Test
    public void withMapboxConfiguredTheAreaPlanPolygonIsDrawnOnTheMapboxMap() {
        MapboxMap[] map = pickRoute(1);
        // The user zooms in on the field (a default area is 100 px around the tap).
        map[0].moveCamera(com.mapbox.mapboxsdk.camera.CameraUpdateFactory.newCameraPosition(
                new com.mapbox.mapboxsdk.camera.CameraPosition.Builder().target(new LatLng(22.501, 114.101)).zoom(17).build()));
        map[0].performMapClick(new LatLng(22.5, 114.1));
        idle(1);
        List<Feature> zones = ((GeoJsonSource) map[0].getStyle().getSource("polygon-zone-shared-source")).querySourceFeatures(null);
        assertEquals(1, zones.size());
        List<com.mapbox.geojson.Point> ring = ((com.mapbox.geojson.Polygon) zones.get(0).geometry()).coordinates().get(0);
        assertEquals(4, mode.areaPathConfig.getAreaPoints().size());
        for (Coordinate c : mode.areaPathConfig.getAreaPoints().values()) {
            assertTrue(ring.toString(), ring.stream().anyMatch(p -> Math.abs(p.latitude() - c.getLatitude()) < 1e-7 && Math.abs(p.longitude() - c.getLongitude()) < 1e-7));
        }
        assertEquals(0x33 / 255f, zones.get(0).getNumberProperty("fillA").floatValue(), 1e-6);
        assertEquals(1f, zones.get(0).getNumberProperty("strokeA").floatValue(), 1e-6);
        assertEquals(2, zones.get(0).getNumberProperty("strokeWidth").intValue());
    }
}
