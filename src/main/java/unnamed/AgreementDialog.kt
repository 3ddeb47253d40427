/*
 * The first-run dialog that asks the user to accept the user agreement and the privacy policy. It
 * can't be dismissed without a choice; the listener hears which one was made.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.rainbow.drone.R

class AgreementDialog(private val context: Context, private val listener: Listener) {
    interface Listener {
        fun onAgree()
        fun onDecline()
    }

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.agreement_title)
            .setMessage(R.string.agreement_content)
            .setCancelable(false)
            .setPositiveButton(R.string.agreement_agree) { _, _ -> listener.onAgree() }
            .setNegativeButton(R.string.agreement_decline) { _, _ -> listener.onDecline() }
            .show()
    }
}
