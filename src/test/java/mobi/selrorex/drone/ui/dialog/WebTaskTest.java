package mobi.selrorex.drone.ui.dialog;

import static mobi.selrorex.drone.ui.dialog.StorageScreen.*;
import static org.junit.Assert.*;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;
import mobi.selrorex.drone.util.CloudClient;
import unnamed.SettingsStore;

/** Issue 8 job 10: a web task from the cloud tab of the waypoint mode's mission list is drawn from its scan line. */
@RunWith(RobolectricTestRunner.class)
public class WebTaskTest {
    private static final String RIDGE = "{\"missionType\":10,\"data\":{\"name\":\"Ridge\",\"route_type\":10,\"shutterIntv\":2,"
            + "\"captureMode\":0,\"coordinateType\":\"WGS84\",\"scan_line\":[{\"latitude\":22.5,\"longitude\":114.1},"
            + "{\"latitude\":22.501,\"longitude\":114.1},{\"latitude\":22.501,\"longitude\":114.101}]}}";

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void aCloudWebTaskIsDrawnFromItsScanLine() throws Exception {
        StorageScreen screen = launch().route(0);
        SettingsStore.putString("87538c305a44df43d27b18e1c84cf0e0", "pilot");
        List<String> reply = Collections.synchronizedList(new ArrayList<>());
        new CloudClient().uploadWebWaypointMissionAsync(RIDGE, r -> { reply.add(r); return null; });
        for (int i = 0; i < 50 && reply.isEmpty(); i++) {
            Thread.sleep(100);
        }
        MissionOpenDialog list = screen.openList();
        list.findViewById(R.id.mission_web).performClick();
        await(() -> row(list, "Ridge") != null);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        row(list, "Ridge").performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cloud_kml) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_kml).performClick();
        await(() -> !screen.map.getPolylines().isEmpty());
        assertEquals(WayPointMode.RouteMode.WebWaypoint, screen.mode.routeMode);
        Polyline line = screen.map.getPolylines().get(0);
        // The scan line's three corners, in order (moved at most a few hundred metres into the map's datum).
        double[][] corners = {{22.5, 114.1}, {22.501, 114.1}, {22.501, 114.101}};
        assertEquals(3, line.getPoints().size());
        for (int i = 0; i < 3; i++) {
            LatLng p = line.getPoints().get(i);
            assertEquals(corners[i][0], p.latitude, 0.01);
            assertEquals(corners[i][1], p.longitude, 0.01);
        }
        double north = line.getPoints().get(1).latitude - line.getPoints().get(0).latitude;
        assertEquals(0.001, north, 0.0001);
    }

    /** The cloud's replies come on the http client's threads: the screen settles until the condition holds. */
    private static void await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            idle();
        }
    }
}
