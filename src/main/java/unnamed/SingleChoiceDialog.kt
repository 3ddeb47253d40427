/*
 * Shows a single-choice MaterialDialog over an item resource and reports the chosen index to a
 * callback. Tapping an item only records its index in selectedIndex. The callback fires from the
 * button handler and only for the positive button. Every button press dismisses the dialog.
 */
package unnamed

import android.content.Context
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rainbow.drone.R

class SingleChoiceDialog(private val mContext: Context) {

    /**
     * Reported when submit is pressed without any item having been tapped.
     */
    private var selectedIndex = 0
    private lateinit var mDialog: MaterialDialog

    /**
     * Returning true lets MaterialDialogs accept the tapped item as the selection.
     */
    private fun onItemSelected(dialog: MaterialDialog, view: View, index: Int, text: CharSequence?): Boolean {
        selectedIndex = index
        return true
    }

    private fun onButtonClick(callback: Mapper<Int, Unit>, dialog: MaterialDialog, which: DialogAction) {
        when (which) {
            DialogAction.POSITIVE -> {
                callback.invoke(selectedIndex)
            }
            else -> {
            }
        }
        dialog.dismiss()
    }

    /**
     * Each call builds a new dialog and reassigns mDialog, so the lateinit field is always set
     * before show runs.
     */
    fun showSingleChoice(title: String, itemRes: Int, callback: Mapper<Int, Unit>) {
        selectedIndex = 3
        mDialog = MaterialDialog.Builder(mContext)
                .title(title)
                .items(itemRes)
                .itemsCallbackSingleChoice(3) { dialog, itemView, position, text ->
                    return@itemsCallbackSingleChoice onItemSelected(dialog, itemView, position, text)
                }
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .positiveText(R.string.submit)
                .negativeText(R.string.close)
                .onAny { dialog, which ->
                    onButtonClick(callback, dialog, which)
                }.build()
        mDialog.show()
    }
}
