package mobi.selrorex.drone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rainbow.drone.R;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;
import unnamed.MissionPlan;
import unnamed.SettingsStore;

/**
 * Issue 15 job 2: the waypoint mode's web task sends its scan-line and web-waypoint missions with
 * CloudClient and reads the route back. That mode reaches it only from its mission dialogs, so the
 * test calls the CloudClient methods those dialogs call.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionUploadTest {
    private static final String SCAN = "{\"missionType\":5,\"data\":{\"name\":\"North field\",\"route_type\":5,"
            + "\"scan_line\":[{\"latitude\":22.5,\"longitude\":114.1},{\"latitude\":22.501,\"longitude\":114.1}]}}";

    private static String send(boolean scanLine, String mission) throws Exception {
        String[] reply = {null};
        CloudClient client = new CloudClient();
        if (scanLine) {
            client.uploadScanlineMissionAsync(mission, r -> { reply[0] = r; return null; });
        } else {
            client.uploadWebWaypointMissionAsync(mission, r -> { reply[0] = r; return null; });
        }
        for (int i = 0; i < 50 && reply[0] == null; i++) {
            Thread.sleep(100);
        }
        return reply[0];
    }

    @Test
    public void scanLineAndWebWaypointMissionsGetTheirIds() throws Exception {
        SettingsStore.initialize(RuntimeEnvironment.getApplication());
        SettingsStore.putString("87538c305a44df43d27b18e1c84cf0e0", "pilot");
        String scan = send(true, SCAN);
        assertEquals(2, new MissionPlan(scan).toCoordinates("WGS84").size());
        String id = new JSONObject(scan).getJSONObject("Data").getString("missionId");
        String web = send(false, "{\"missionType\":6,\"data\":{\"name\":\"Tower\",\"route_type\":6}}");
        assertTrue(new JSONObject(web).getJSONObject("Data").has("missionId"));
        try (Scanner in = new Scanner(new URL(CloudServer.start() + "/drone/V2/mission/query?userId=" + CloudClient.getUserId()).openStream())) {
            String listed = in.useDelimiter("\\A").next();
            assertTrue(listed.contains(id) && listed.contains("\"name\":\"Tower\""));
        }
    }

    /** Signed out: nothing is sent and the user is asked to sign in. */
    @Test
    public void signedOutSendsNothing() throws Exception {
        SettingsStore.initialize(RuntimeEnvironment.getApplication());
        new CloudClient().uploadScanlineMissionAsync(SCAN, r -> { throw new AssertionError("sent"); });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_log_in_to_dji), ShadowToast.getTextOfLatestToast());
    }
}
