/*
 * Opens a page of the app's web service (the cloud app, where photo modelling runs) in a browser
 * the user picks; the title heads the chooser.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.rainbow.drone.R
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment

object PageRouter {
    fun open(context: Context, title: String) {
        val page = Intent(Intent.ACTION_VIEW, Uri.parse(HelpSettingFragment.getAppUrl()))
        try {
            context.startActivity(Intent.createChooser(page, title))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context.applicationContext, R.string.no_app_open_link, Toast.LENGTH_LONG).show()
        }
    }
}
