/*
 * Takes the user from the mission dialog to the cloud's route-planning pages: a new cloud
 * mission for the given targets, or one of a mission type, both opened in the browser with the
 * user's cloud id; and to the login page of the settings screen.
 */
package unnamed

import android.content.Context
import android.content.Intent
import mobi.selrorex.drone.data.mission.LocalMissionManager
import mobi.selrorex.drone.ui.setting.SettingActivity
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment

object CloudNavigator {

    /** With a model uuid the model's page opens, otherwise the planning page for target. */
    fun createCloudMission(context: Context, uuid: String?, target: String?, modelUuid: String?) {
        val url = if (modelUuid.isNullOrEmpty()) DroneApp.buildRoutePlanUrl(uuid, target)
        else DroneApp.buildModelUrl(uuid, target, modelUuid)
        HelpSettingFragment.openUrlSafely(context, url)
    }

    fun createMissionOfType(context: Context, type: LocalMissionManager.MissionType, uuid: String?) {
        createCloudMission(context, uuid, type.name, null)
    }

    /** The settings screen opens on its login tab, as the KMZ export's login prompt does. */
    fun loginWeChat(context: Context) {
        val intent = Intent(context, SettingActivity::class.java)
        intent.putExtra("login", "login")
        context.startActivity(intent)
    }
}
