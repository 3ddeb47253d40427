/*
 * Looks up other apps on the phone: whether a package is installed, and which DJI flight app the
 * user also has.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager

object OtherAppResolver {
    private val DJI_APPS = arrayOf("dji.go.v5", "dji.go.v4", "dji.pilot")

    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** The first installed DJI flight app's package, or "None". */
    @JvmStatic
    fun getOtherApp(context: Context): String {
        return DJI_APPS.firstOrNull { isInstalled(context, it) } ?: "None"
    }
}
