/*
 * What the flight screen's views report to the mode: a tip to show next to a view, and the mission
 * kind picked for a new mission.
 */
package mobi.selrorex.drone.ui.home.view;

import android.view.View;

import mobi.selrorex.drone.data.mission.LocalMissionManager;

public interface HomeViewCallback {
    void showTipForView(View anchorView, int viewId, boolean toast);

    void onMissionTypeSelected(LocalMissionManager.MissionType missionType);
}
