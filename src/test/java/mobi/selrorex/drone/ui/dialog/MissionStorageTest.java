package mobi.selrorex.drone.ui.dialog;

import static mobi.selrorex.drone.data.mission.LocalMissionManager.MissionType.WAYPOINT_MISSION;
import static mobi.selrorex.drone.ui.dialog.StorageScreen.*;
import static org.junit.Assert.*;

import com.rainbow.drone.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mobi.selrorex.drone.data.mission.LocalMissionManager;

/** Saving, listing, opening, renaming, deleting and sharing missions from the waypoint mode. */
@RunWith(RobolectricTestRunner.class)
public class MissionStorageTest {
    @After
    public void tearDown() {
        reset();
    }

    private static File missionDir() {
        return new File(LocalMissionManager.getInstance(app()).getMissionDir(WAYPOINT_MISSION, false));
    }

    private static StorageScreen twoWaypoints() {
        return launch().route(0).tapMap(22.5, 114.1).tapMap(22.501, 114.101);
    }

    @Test
    public void saveWritesTheMissionItsCoverAndABackup() throws Exception {
        StorageScreen screen = twoWaypoints();
        screen.tap("waypoint_btn_save");
        save("Alpha");
        assertEquals(string(R.string.save_successful), ShadowToast.getTextOfLatestToast());
        String json = new String(Files.readAllBytes(new File(missionDir(), "Alpha").toPath()));
        System.out.println(json);
        assertTrue(new File(missionDir(), "cover/Alpha_cover.jpg").isFile());
        assertEquals(json, new String(Files.readAllBytes(new File(LocalMissionManager.localRecordPath, "Alpha").toPath())));
    }

    @Test
    public void openingASavedMissionRedrawsItsWaypoints() {
        StorageScreen screen = twoWaypoints();
        screen.tap("waypoint_btn_save");
        save("Alpha");
        screen.tap("waypoint_btn_clear");
        confirm();
        assertTrue(screen.mode.waypointMap.isEmpty());
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MissionOpenDialog list = screen.openList();
        row(list, "Alpha").performClick();
        idle();
        assertEquals(2, screen.mode.waypointMap.size());
    }
}
