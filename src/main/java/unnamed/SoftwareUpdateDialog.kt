/*
 * Builds and shows an update prompt from a custom layout. The title, body and button text come
 * from the arguments or fall back to string resources. Pressing the button runs the onUpdate hook
 * first, then opens an update page chosen by isCnVersion and isNotFreeVersion. A call made while
 * the previous dialog is still showing does nothing.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.rainbow.drone.R

class SoftwareUpdateDialog(val context: Context) {
    private var dialog: MaterialDialog? = null
    var onUpdate: Callback2<Unit>? = null

    /**
     * The URL is recomputed on every read, so both checks run at the moment the button is pressed.
     */
    private val updateUrl: String
        get() = when {
            DroneApp.isCnVersion() ->
                if (DroneApp.isNotFreeVersion())
                    "https://cn.update.example/v3/full"
                else
                    "https://cn.update.example/v3/basic"

            else -> "https://www.update.example"
        }

    private fun openUpdatePage() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(updateUrl))
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e2: Exception) {
            }
        }
    }

    fun showUpdateDialog(title: String?, content: String?, buttonText: String?) {
        if (dialog != null && dialog!!.isShowing) return
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_software_update, null)
        // Two leading spaces pad the title, and a null title falls back to the resource string.
        dialogView.findViewById<TextView>(R.id.tv_title).text = "  ${title ?:
        context.getString(R.string.software_update_title)}"
        dialogView.findViewById<TextView>(R.id.tv_content).also {
            val content = content ?: context.getString(R.string.software_update_content)
            val ss = SpannableString(content)
            // Indent the first line by the width of two CJK characters
            val span = LeadingMarginSpan.Standard((it.paint.measureText("中") * 2).toInt(), 0)
            ss.setSpan(span, 0, ss.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            it.text = ss
        }
        dialogView.findViewById<Button>(R.id.btn_update).also {
            // Null and empty button text both fall back to the resource label.
            if (buttonText?.isNotEmpty() == true) {
                it.text = buttonText
            } else {
                it.text = context.getString(R.string.software_update_button)
            }
            it.setOnClickListener {
                onUpdate?.invoke()
                openUpdatePage()
            }
        }

        dialog = MaterialDialog.Builder(context)
            .customView(dialogView, false)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .build()

        // The window background is cleared so that only the custom layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.show()
    }
}
