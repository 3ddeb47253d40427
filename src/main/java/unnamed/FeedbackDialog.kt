/*
 * Asks the user to send feedback by email to the support address; send opens the email chooser.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.rainbow.drone.R
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment

class FeedbackDialog(private val context: Context) {
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.label_feedback)
            .setMessage(context.getString(R.string.email_address))
            .setPositiveButton(R.string.ok) { _, _ -> HelpSettingFragment.sendFeedbackEmail(context) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
