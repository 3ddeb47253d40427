/*
 * Builds and shows a warning dialog. Its text is a bold title followed by one bulleted line per
 * added warning. Callers first call addWarning and setTitle, and optionally setConfirmCallback,
 * and then showWarningDialog. That method styles the text with spans, builds a MaterialDialog
 * around a custom layout, makes its window non-focusable, shows it and then adjusts the window
 * width. The confirm callback runs only when the positive button is pressed.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rainbow.drone.R

class WarningDialogHelper(private val context: Context) {
    /**
     * Warnings keep their insertion order and duplicates are kept. The list is never cleared, so
     * later calls to showWarningDialog show every warning added so far.
     */
    private val warnings = mutableListOf<String>()
    private var title = ""
    /**
     * Replaced on each showWarningDialog call. resizeWindow always acts on the most recently built
     * dialog.
     */
    private var dialog: MaterialDialog? = null
    private var confirmCallback: Callback2<Unit>? = null

    fun addWarning(warings: String) {
        warnings.add(warings)
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setConfirmCallback(callback: Callback2<Unit>) {
        confirmCallback = callback
    }

    fun showWarningDialog() {
        // Each warning becomes a new line starting with " · ". For example, title "Check" with
        // warnings A and B gives "Check\n · A\n · B".
        var messages = ""
        for (warning in warnings) {
            messages += "\n · $warning"
        }

        val warningsStr = title + messages
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_fly_warning, null)
        val warningTextView = contentView.findViewById<TextView>(R.id.fly_warning_textview)

        // The title spans cover indices 0 to title.length. This works because the title always
        // sits at the start of warningsStr.
        val ssb = SpannableStringBuilder(warningsStr).apply {
            // 设置标题样式: 大号字体、粗体、黑色
            setSpan(AbsoluteSizeSpan(70), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                ForegroundColorSpan(context.resources.getColor(dji.ux.R.color.black)), 0,
                title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 设置项目符号样式: 强调色、粗体、稍大字号
            for (i in 0 until warningsStr.length) {
                // Every '·' in the whole string gets bullet styling, including any that appear
                // inside the title or the warning text.
                if (warningsStr[i] == '·') {
                    // Size 80 makes the bullets larger than the 70-pixel title.
                    setSpan(AbsoluteSizeSpan(80), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(
                        ForegroundColorSpan(context.resources.getColor(dji.ux.R.color.colorAccent)),
                        i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(StyleSpan(Typeface.BOLD), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        warningTextView.text = ssb
        // The dialog is built around the custom view. Its button handler forwards only the
        // positive action.
        dialog = MaterialDialog.Builder(context)
            .customView(contentView, true)
            .positiveText(R.string.start)
            .negativeText(dji.ux.R.string.cancel)
            .onAny { _, action ->
                when (action) {
                    // When no callback was set, the safe call makes confirming do nothing beyond
                    // the button's default handling.
                    DialogAction.POSITIVE -> confirmCallback?.invoke()
                    else -> {}
                }
            }
            .build()

        // 设置文字大小
        dialog?.titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.0f * 45)

        // 窗口不获取焦点
        val window: Window = dialog!!.window!!
        // Setting the flag on both the flag and mask arguments turns on only FLAG_NOT_FOCUSABLE
        // and leaves the other window flags unchanged.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        dialog?.show()

        // Runs after show so the window already exists. The decor view may not be laid out yet,
        // though, and then reports a width of 0.
        resizeWindow()
    }

    /**
     * Takes the larger of the window's requested width and the decor view's measured width. It
     * then sets the layout width from 125% of that value and 65% of the screen width, combined
     * through MathUtils.coerceAtMost, and keeps the height as WRAP_CONTENT. For example, a width
     * of 800 on a 1920-pixel screen gives candidates of 1000 and 1248.
     */
    fun resizeWindow() {
        dialog?.let { currentDialog ->
            currentDialog.window?.let { window ->
                val screenWidth = context.resources.displayMetrics.widthPixels
                var dialogWidth = window.attributes.width

                val decorWidth = window.decorView?.width ?: 0
                dialogWidth = maxOf(dialogWidth, decorWidth)

                // The requested width may be a negative constant such as WRAP_CONTENT, and the
                // decor width is 0 before layout. In that case nothing is resized.
                if (dialogWidth > 0) {
                    val maxWidth = (dialogWidth * 1.25f).toInt()
                    val minWidth = (screenWidth * 0.65f).toInt()
                    window.setLayout(
                        MathUtils.coerceAtMost(maxWidth, minWidth),
                        WindowManager.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        }
    }
}
