// Parked outside src/test/java: MissionPathPlanner is left out until VirtualStickManager (and
// AppContext, codec.Encoder) build. Move this file to src/test/java/unnamed/ once the planner is in.
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionConfig;

@RunWith(RobolectricTestRunner.class)
public class MissionPathPlannerTest {

    /**
     * A square about 200 m a side, first edge on the west side: with lines at course 0 and the
     * default 60 m spacing, lines run through the middle of that edge and 60 m either side, so
     * three lines cross the square, each at its west and east edge, in zig-zag order.
     */
    @Test
    public void areaPlanSweepsTheSquareInThreeLines() {
        double lat = 22.5, lng = 114.0, d = 0.0018;
        Map<Integer, Coordinate> square = new LinkedHashMap<>();
        square.put(0, new Coordinate(lat, lng));
        square.put(1, new Coordinate(lat + d, lng));
        square.put(2, new Coordinate(lat + d, lng + d));
        square.put(3, new Coordinate(lat, lng + d));
        AreaPathMissionConfig config = new AreaPathMissionConfig();
        config.setAreaPoints(square);
        config.setStartDistance(0);

        ScanResult result = MissionPathPlanner.getInstance().computeScanLines(config, false);
        List<PathPoint> route = config.getWaypoints();

        assertEquals(3, result.scanLines.size());
        assertEquals(6, route.size());
        for (int i = 0; i < route.size(); i += 2) {
            PathPoint a = route.get(i), b = route.get(i + 1);
            assertEquals(a.pathIndex, b.pathIndex);
            assertEquals(a.coordinate.getLatitude(), b.coordinate.getLatitude(), 1e-9);
            if (i >= 2) {
                PathPoint previous = route.get(i - 1);
                // the next line starts on the side where the last one ended
                assertEquals(previous.coordinate.getLongitude(), a.coordinate.getLongitude(), 1e-6);
                assertTrue(a.pathIndex != previous.pathIndex);
            }
        }
    }
}
