/*
 * Writes the flight records of area missions into the mission's record list (MissionStore):
 * saveRecord adds a finished flight, saveProgress brings the record of the running flight up to
 * date with the reached point and the route order, adding it to the list once.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.List;

import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.waypoint.AreaPlanFlightRecord;

public class FlightRecordManager {
    private static final FlightRecordManager INSTANCE = new FlightRecordManager();

    public static FlightRecordManager getInstance() {
        return INSTANCE;
    }

    private static String now() {
        return new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis());
    }

    public void saveRecord(LocalMissionManager.MissionType type, String missionName, int finishPoint, String startTime) {
        MissionStore.getInstance().getFlightRecords(type, missionName).add(new AreaPlanFlightRecord(startTime, now(), finishPoint));
    }

    public void saveProgress(LocalMissionManager.MissionType type, String missionName, int finishPoint,
                             AreaPlanFlightRecord record, int[] routeOrder, int finishRoute) {
        if (record == null) {
            record = new AreaPlanFlightRecord(now(), now(), finishPoint, routeOrder, finishRoute);
        }
        record.setFinishPoint(finishPoint);
        record.setFinishRoute(finishRoute);
        record.setRouteArray(routeOrder);
        record.setFinishTime(now());
        List<AreaPlanFlightRecord> records = MissionStore.getInstance().getFlightRecords(type, missionName);
        if (!records.contains(record)) {
            records.add(record);
        }
    }
}
