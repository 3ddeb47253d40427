/*
 * Asks the user to rate the app; rate opens the store page of this package and stores the flag
 * that hides the rating group of the account tab from then on.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.rainbow.drone.R

class RateDialog(private val context: Context) {
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.pref_rate)
            .setPositiveButton(R.string.ok) { _, _ -> rate() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun rate() {
        SettingsStore.putBoolean("a48e26b1afe3428985696817cc927925", true)
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage("com.android.vending"))
        } catch (e: Exception) {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}
