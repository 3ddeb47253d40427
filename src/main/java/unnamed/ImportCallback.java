/*
 * Receives the missions LocalMissionManager.importAllMissions collected over every type, once the
 * last type has loaded.
 */
package unnamed;

import java.util.List;

import mobi.selrorex.drone.data.LocalMission;

public interface ImportCallback {
    void onImported(List<LocalMission> missions);
}
