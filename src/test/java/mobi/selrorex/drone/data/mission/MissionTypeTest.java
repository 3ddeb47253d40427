package mobi.selrorex.drone.data.mission;

import static org.junit.Assert.*;

import mobi.selrorex.drone.data.mission.LocalMissionManager.MissionType;

import org.junit.Test;

/** A mission's stored type index names its type; a land patch is not taken for a web task. */
public class MissionTypeTest {
    @Test
    public void theLandPatchIndexIsALandPatchMission() {
        int index = MissionType.LAND_PATCH_MISSION.ordinal();
        assertEquals(MissionType.LAND_PATCH_MISSION, MissionType.getMissionType(index));
        assertFalse(MissionType.isWebModeMission(index));
    }
}
