package mobi.selrorex.drone.ui.dialog;

import static mobi.selrorex.drone.ui.dialog.StorageScreen.*;
import static org.junit.Assert.*;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;
import mobi.selrorex.drone.util.CloudClient;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.cloud.CloudServer;
import unnamed.SettingsStore;

/**
 * A web task from the cloud tab of the waypoint mode's mission list
 * is sent to the cloud's scan-line route and drawn from the scan line of the reply.
 */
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
        open(screen, RIDGE, "Ridge");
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

    /**
     * The opened web task's start button sends the task to the cloud's web-waypoint
     * route; the waypoints of the reply become the mode's route, and the task keeps its one id there.
     */
    @Test
    public void theStartButtonFetchesTheWebWaypoints() throws Exception {
        StorageScreen screen = launch().route(0);
        SettingsStore.putString("87538c305a44df43d27b18e1c84cf0e0", "pilot");
        String point = "{\"latitude\":%s,\"longitude\":114.1,\"altitude\":%d,\"camera_point\":0,\"heading\":0,"
                + "\"gimbal_pitch\":-90,\"radius\":0,\"actions\":[]}";
        open(screen, RIDGE.replace("\"scan_line\"", "\"toStartPointSpeed\":5,\"path_mode\":0,\"start_point\":0,"
                + "\"pitch_mode\":0,\"heading_mode\":0,\"speed\":5,\"finish_action\":0,\"camera_point\":[],\"way_point\":["
                + String.format(point, "22.5", 60) + "," + String.format(point, "22.501", 70) + "],\"scan_line\""), "Ridge");
        screen.tap("start_waypoint");
        await(() -> screen.mode.getWaypointMap().size() == 2);
        List<Float> altitudes = new ArrayList<>();
        screen.mode.getWaypointMap().values().forEach(w -> altitudes.add(w.getWaypoint().heading));   // Waypoint2's altitude field
        assertEquals(java.util.Arrays.asList(60f, 70f), altitudes);
        String listed = new OkHttpClient().newCall(new Request.Builder().url(CloudServer.start()
                + "/drone/V2/mission/query?userId=" + CloudClient.getUserId()).build()).execute().body().string();
        assertEquals(1, listed.split("\"missionId\"").length - 1);
    }

    /** The task is in the user's cloud store; the waypoint mode's list opens it from the cloud tab. */
    private static void open(StorageScreen screen, String mission, String name) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(CloudServer.start() + "/drone/V2/mission/webwaypoint/get")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userId", CloudClient.getUserId())
                        .addFormDataPart("mission", mission).build()).build()).execute().close();
        MissionOpenDialog list = screen.openList();
        list.findViewById(R.id.mission_web).performClick();
        await(() -> row(list, name) != null);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        row(list, name).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cloud_kml) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_kml).performClick();
        await(() -> !screen.map.getPolylines().isEmpty());
    }
}
