package mobi.selrorex.drone.ui.home.waypoint;

import static mobi.selrorex.drone.ui.home.FlightScreen.idle;
import static mobi.selrorex.drone.ui.home.FlightScreen.tapMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.ViewGroup;

import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.FlightScreen;
import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.home.view.DrawPathView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;
import unnamed.Coordinate;

/** The no-fly zones around the aircraft, served by the cloud replacement server, on the waypoint map; a start near one is logged to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class FlyZoneTest {
    @BeforeClass
    public static void serveZone() {
        CloudServer.addFlyZone(22.502, 114.102, 100);
    }

    private MainActivity screen;
    private WayPointMode mode;
    private final GoogleMap[] map = new GoogleMap[1];

    @After
    public void close() {
        FlightScreen.close();
    }

    /** The Waypoint kind on the flight screen, once the served zone is drawn on its map. */
    private void openWaypointsWithTheZone() throws InterruptedException {
        screen = FlightScreen.open("22.5,114.1");
        mode = FlightScreen.pick(screen, WayPointMode.class);
        GridView grid = screen.findViewById(R.id.route_card_grid_view);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ((MapView) screen.findViewById(R.id.google_map)).getMapAsync(m -> map[0] = m);
        idle(0);
        for (int i = 0; i < 200 && map[0].getCircles().isEmpty(); i++) {
            Thread.sleep(100);
            idle(0);
        }
    }

    @Test
    public void aServedZoneIsDrawnAndATapInsideItIsRefused() throws InterruptedException {
        openWaypointsWithTheZone();
        assertEquals(1, map[0].getCircles().size());
        assertEquals(new LatLng(22.502, 114.102), map[0].getCircles().get(0).getCenter());
        tapMap(screen, 22.5021, 114.1021);
        assertEquals(screen.getString(R.string.nofly_zone_disable_add_waypoint), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mode.getWaypointMap().size());
        tapMap(screen, 22.5005, 114.1);
        assertEquals(1, mode.getWaypointMap().size());
        // Started 200 m from the zone: the flight screen posts its no-fly-zone log to the cloud.
        tapMap(screen, 22.501, 114.1);
        screen.findViewById(R.id.waypoint_layout).findViewById(R.id.start_waypoint).performClick();
        idle(1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle(0);
        }
        ViewGroup root = screen.findViewById(R.id.root_layout);
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.start_button).performClick();
        idle(1);
        FlightScreen.confirmFlight();
        for (int i = 0; i < 200 && CloudServer.logs().stream().noneMatch(l -> l.contains("aircraft near no fly zone")); i++) {
            Thread.sleep(50);
        }
        assertTrue(CloudServer.logs().toString(), CloudServer.logs().stream().anyMatch(l -> l.contains("aircraft near no fly zone,distance:")));
    }

    /** A drawn path that runs into the zone ends there: the waypoints before it keep their markers. */
    @Test
    public void aDrawnPathEndsAtTheZone() throws InterruptedException {
        openWaypointsWithTheZone();
        screen.findViewById(R.id.waypoint_layout).findViewById(R.id.draw_waypont).performClick();
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5, 114.1), 17));
        Point zone = screen.modeManager.getMapManager().getPointByLatLng(new Coordinate(22.502, 114.102));
        DrawPathView.PathPoint[] stroke = new DrawPathView.PathPoint[13];
        for (int i = 0; i < 13; i++) {
            stroke[i] = new DrawPathView.PathPoint(zone.x - 600 + 50 * i, zone.y);
        }
        ((DrawPathView) screen.findViewById(R.id.draw_path_view)).listener.updateDrawPaths(stroke);
        idle(1);
        ViewGroup root = screen.findViewById(R.id.root_layout);
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.ok_button).performClick();
        idle(1);
        assertEquals(screen.getString(R.string.nofly_zone_disable_add_waypoint), ShadowToast.getTextOfLatestToast());
        int markers = 0;
        for (Marker m : map[0].getMarkers()) {
            if (m.getTitle() != null && m.getTitle().startsWith("waypoint")) markers++;
        }
        assertTrue(mode.getWaypointMap().size() > 0);
        assertEquals(mode.getWaypointMap().size(), markers);
    }
}
