/*
 * Keeps, for the running app, the flight records of each mission by kind and name; the list
 * handed out is the one kept, so records added to it stay with the mission.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.waypoint.AreaPlanFlightRecord;

public class MissionStore {
    private static final MissionStore INSTANCE = new MissionStore();
    private final Map<String, List<AreaPlanFlightRecord>> flightRecords = new HashMap<>();

    public static MissionStore getInstance() {
        return INSTANCE;
    }

    public synchronized List<AreaPlanFlightRecord> getFlightRecords(LocalMissionManager.MissionType type, String missionName) {
        String key = type + "/" + missionName;
        List<AreaPlanFlightRecord> records = flightRecords.get(key);
        if (records == null) {
            records = new ArrayList<>();
            flightRecords.put(key, records);
        }
        return records;
    }
}
