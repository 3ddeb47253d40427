// Parked outside src/test/java: LocalMissionManager is left out until RainbowFiles (AppContext),
// CloudClient, MapManager and WebMissionData build. Move this file to
// src/test/java/mobi/selrorex/drone/data/mission/ once it is in. The backup kept to five lives in
// WayPointMode's save path (LocalMissionManager.BACKUP_DIR is not declared yet) and is not covered here.
package mobi.selrorex.drone.data.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.selrorex.drone.data.WaypointMission;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypoint;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointMission;

@RunWith(RobolectricTestRunner.class)
public class LocalMissionManagerTest {

    @Test
    public void savesAWaypointMissionAsJsonAndReadsItBack() {
        Context context = RuntimeEnvironment.getApplication();
        LocalMissionManager manager = LocalMissionManager.getInstance(context);
        RainbowWaypointMission saved = new RainbowWaypointMission();
        saved.setName("Harbour");
        saved.setCoordinateType(manager.coordinateType);
        saved.setSpeed(7f);
        List<RainbowWaypoint> points = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            RainbowWaypoint p = new RainbowWaypoint();
            p.setName("wp" + i);
            p.setLatitude(22.5 + i * 0.001);
            p.setLongitude(114.0);
            p.setAltitude(40 + i);
            p.setPosition(i);
            p.setActions(new ArrayList<>());
            points.add(p);
        }
        saved.setWay_point(points);

        LocalMissionManager.MissionType type = LocalMissionManager.MissionType.WAYPOINT_MISSION;
        assertTrue(manager.writeMissionFile("Harbour", new Gson().toJson(saved), type, false, false).blockingFirst());

        File file = new File(manager.getMissionDir(type, false), "Harbour");
        assertTrue(file.getPath().startsWith(context.getExternalFilesDir(null) + File.separator + ".rainbow"));
        assertTrue(file.exists());

        WaypointMission read = (WaypointMission) manager.loadMission("Harbour", type, file.getPath(), false).blockingFirst();
        assertEquals("Harbour", read.getName());
        assertEquals(7f, read.getSpeed(), 0f);
        assertEquals(3, read.getWaypoints().size());
        assertEquals(22.503, read.getWaypoints().get(2).getLatitude(), 1e-9);
        assertEquals(3, read.getWaypoints().get(2).getIndex());
    }
}
