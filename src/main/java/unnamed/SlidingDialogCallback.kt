/*
 * Receives the events of a CustomSlidingDialog: the close (right) and cancel (left) buttons, and
 * the slider let go, confirmed when it reached the end.
 */
package unnamed

interface SlidingDialogCallback {
    fun onCloseClick()

    fun onCancelClick()

    fun onSlideFinished(confirmed: Boolean)
}
