package mobi.selrorex.drone.ui.setting;

import static mobi.selrorex.drone.ui.setting.SettingScreen.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import dji.common.flightcontroller.simulator.InitializationData;
import dji.common.model.LocationCoordinate2D;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;

import mobi.selrorex.drone.ui.home.FlightScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The general map type reaches the flight screen's map; the settings' map screens on the Google map stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingMapsTest {
    @After
    public void tearDown() {
        FlightScreen.close();
    }

    private static GoogleMap map(View root) {
        if (root instanceof MapView) {
            GoogleMap[] map = new GoogleMap[1];
            ((MapView) root).getMapAsync(m -> map[0] = m);
            idle();
            return map[0];
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            GoogleMap map = map(((ViewGroup) root).getChildAt(i));
            if (map != null) return map;
        }
        return null;
    }

    private static GoogleMap map(Activity screen) {
        return map(screen.getWindow().getDecorView());
    }

    /** The flight screen's map is hybrid by default, and plain once "Standard" is chosen on the general tab. */
    @Test
    public void theGeneralMapTypeReachesTheFlightMap() {
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(FlightScreen.open("22.5,114.1")).getMapType());
        Activity settings = start(intent("SettingActivity"));
        tap(settings, "general");
        change(shown(settings), "map_type", "Standard");
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(FlightScreen.open("22.5,114.1")).getMapType());
    }

    /** Find aircraft: its aircraft button centres the map on the aircraft. */
    @Test
    public void findAircraftCentresTheMapOnTheAircraft() {
        agreedBefore();
        connect();
        Activity find = start(intent("FindAircraftActivityEx"));
        map(find).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23, 113), 12f));
        tap(find, "simulator_aircraft");
        assertEquals(new LatLng(22.5, 114.1), map(find).getCameraPosition().target);
    }

    /** Find aircraft: the map opens on the aircraft's marker, which follows the aircraft when it moves. */
    @Test
    public void findAircraftShowsTheAircraftAndFollowsIt() {
        agreedBefore();
        Aircraft aircraft = connect();
        GoogleMap map = map(start(intent("FindAircraftActivityEx")));
        assertEquals(new LatLng(22.5, 114.1), aircraftMark(map).getPosition());
        assertEquals(new LatLng(22.5, 114.1), map.getCameraPosition().target);
        aircraft.getFlightController().getSimulator().start(InitializationData.createInstance(new LocationCoordinate2D(22.51, 114.11), 10, 10), null);
        idle();
        assertEquals(new LatLng(22.51, 114.11), aircraftMark(map).getPosition());
    }

    private static Marker aircraftMark(GoogleMap map) {
        for (Marker m : map.getMarkers()) {
            if ("aircraft".equals(m.getTitle())) return m;
        }
        throw new AssertionError("no aircraft marker");
    }

    /** Go-home point from the aircraft tab: the point under the map's centre becomes the aircraft's home. */
    @Test
    public void theHomePointIsSetAtTheMapCentre() {
        agreedBefore();
        FlightController fc = connect().getFlightController();
        Activity settings = start(intent("SettingActivity"));
        tap(settings, "aircraft");
        click(shown(settings), "go_home_point");
        Activity home = follow(settings);
        map(home).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.51, 114.11), 16f));
        idle();
        tap(home, "update_home_point");
        LocationCoordinate2D[] set = {null};
        fc.getHomeLocation(new dji.common.util.CommonCallbacks.CompletionCallbackWith<LocationCoordinate2D>() {
            public void onSuccess(LocationCoordinate2D point) { set[0] = point; }
            public void onFailure(dji.common.error.DJIError error) { }
        });
        idle();
        assertEquals(22.51, set[0].getLatitude(), 1e-6);
        assertEquals(114.11, set[0].getLongitude(), 1e-6);
    }

    /** Simulator location from the aircraft tab: the stored start is marked, and a map tap moves the mark there. */
    @Test
    public void aMapTapMovesTheSimulatorMark() {
        agreedBefore();
        connect();
        Activity settings = start(intent("SettingActivity"));
        tap(settings, "aircraft");
        click(shown(settings), "simulator_location");
        Activity screen = follow(settings);
        GoogleMap map = map(screen);
        assertEquals(1, simulatorMarks(map));
        map.performMapClick(new LatLng(23.0, 113.0));
        idle();
        assertEquals(1, simulatorMarks(map));
        for (Marker m : map.getMarkers()) {
            if ("simulator".equals(m.getTitle())) assertEquals(new LatLng(23.0, 113.0), m.getPosition());
        }
    }

    private static int simulatorMarks(GoogleMap map) {
        int n = 0;
        for (Marker m : map.getMarkers()) {
            if ("simulator".equals(m.getTitle())) n++;
        }
        return n;
    }
}
