package mobi.selrorex.drone.ui.dialog;

import static mobi.selrorex.drone.data.mission.LocalMissionManager.MissionType.WAYPOINT_MISSION;
import static mobi.selrorex.drone.ui.dialog.StorageScreen.*;
import static org.junit.Assert.*;

import com.rainbow.drone.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.selrorex.drone.data.mission.LocalMissionManager;

/**
 * The mission list's recent-records rows. A class of its own: the records folder
 * (LocalMissionManager.localRecordPath) is fixed once per process, while each test gets new app folders.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentMissionsTest {
    @After
    public void tearDown() {
        reset();
    }

    private static File saved(String name) {
        return new File(LocalMissionManager.getInstance(app()).getMissionDir(WAYPOINT_MISSION, false), name);
    }

    /** The recent-records rows keep a copy: a saved mission deleted from its kind still opens from there. */
    @Test
    public void aRecentRowOpensItsCopyAfterTheMissionIsDeleted() {
        StorageScreen screen = launch().route(0).tapMap(22.5, 114.1).tapMap(22.501, 114.101);
        screen.tap("waypoint_btn_save");
        save("Alpha");
        screen.tap("waypoint_btn_clear");
        confirm();
        MissionOpenDialog list = screen.openList();
        row(list, "Alpha").performLongClick();
        choose(string(R.string.delete));
        assertFalse(saved("Alpha").exists());
        row(list, "Alpha").performClick();
        idle();
        assertEquals(2, screen.mode.waypointMap.size());
    }
}
