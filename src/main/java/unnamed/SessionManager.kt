/*
 * The DJI account session of the app. refresh re-reads the logged-in account name into the
 * settings store (the same key the connect screen fills); startLogin opens the settings screen on
 * the tab whose login the build uses (the help tab's WeChat login on CN builds, else the account
 * tab's DJI login), where the login preference is clicked for the user.
 */
package unnamed

import android.content.Context
import android.content.Intent
import mobi.selrorex.drone.ui.connect.StringSaveCallback
import mobi.selrorex.drone.ui.setting.SettingActivity

object SessionManager {
    @JvmStatic
    fun refresh() {
        UserAccountHelper.getLoggedInAccountName(StringSaveCallback())
    }

    @JvmStatic
    @JvmOverloads
    fun startLogin(context: Context, newTask: Boolean = false) {
        val extra = if (DroneApp.isCnVersion()) "login" else "login_dji"
        val intent = Intent(context, SettingActivity::class.java).putExtra(extra, extra)
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
