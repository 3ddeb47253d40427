/*
 * Receives the shared mission list of LocalMissionManager.importAllMissions each time one more
 * type has loaded.
 */
package unnamed;

import java.util.List;

import mobi.selrorex.drone.data.LocalMission;

public interface LoadCallback {
    void onLoaded(List<LocalMission> missions);
}
