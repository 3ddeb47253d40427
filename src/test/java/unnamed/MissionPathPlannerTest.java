package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The corridor sweep on exact input (the launcher's map closes each area's ring when it draws it, which hides this case there). */
@RunWith(RobolectricTestRunner.class)
public class MissionPathPlannerTest {
    /** A middle leg due east between parallel legs: its first sweep line runs along the corridor side, touching only the corners. */
    @Test
    public void corridorLegAlongTheSweepIsPlanned() {
        MultiAreaConfig config = new MultiAreaConfig();
        double[][] line = {{22.5, 114.1}, {22.502, 114.101}, {22.502, 114.103}, {22.504, 114.104}};
        for (int i = 0; i < line.length; i++) config.putPoint("linear_area_point " + i, new Coordinate(line[i][0], line[i][1]));
        config.normalizePoints();
        int planned = MissionPathPlanner.getInstance().buildMultiAreaRoute(null, config, config.getRouteList()).size();
        assertEquals(3, config.getCountMap().size());
        assertFalse(config.getCountMap().toString(), config.getCountMap().containsValue(0));
        assertEquals(planned, config.getCountMap().values().stream().mapToInt(Integer::intValue).sum());
    }
}
