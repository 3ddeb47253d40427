/*
 * Wraps SlidingDialog from the DJI UX library, exposing readable setter names that delegate to the
 * base methods. SlidingDialogListener adapts the base event listener to SlidingDialogCallback. It
 * forwards checkbox changes and left or right button clicks, and drops the dialog and which
 * arguments.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface

import dji.ux.internal.SlidingDialog

class CustomSlidingDialog(context: Context, styleId: Int) : SlidingDialog(context) {
    fun setDescription(s: String) {
        setDesc(s)
    }

    fun setTitle(s: String) {
        setTitleStr(s)
    }

    /**
     * A null listener is still wrapped, and the adapter then ignores every event.
     */
    fun setEventListener(listener: SlidingDialogCallback?) {
        setOnEventListener(SlidingDialogListener(listener))
    }

    fun setEditTextVisibility(position: Int, visibility: Int) {
        setEtVisibility(position, visibility)
    }

    fun setCheckBoxVisibility(visibility: Int) {
        setCbVisibility(visibility)
    }

    fun setCheckBoxText(s: String) {
        setCbTxt(s)
    }

    fun setRightButtonVisibility(visibility: Int) {
        setRightBtnVisibility(visibility)
    }

    override fun show() {
        super.show()
    }

    class SlidingDialogListener(private val callback: SlidingDialogCallback?) : SlidingDialog.OnEventListener {

        override fun onCbChecked(dialog: DialogInterface?, isChecked: Boolean, which: Int) {
            callback?.onSlideFinished(isChecked)
        }

        override fun onRightBtnClick(dialog: DialogInterface?, which: Int) {
            callback?.onCloseClick()
        }

        override fun onLeftBtnClick(dialog: DialogInterface?, which: Int) {
            callback?.onCancelClick()
        }
    }
}
