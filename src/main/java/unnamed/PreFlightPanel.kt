/*
 * Extends the pre-flight checklist panel with three additions. A subclass hook runs after view
 * setup. disableItemAnimation turns off list item animation. Keyboard handling turns any parent
 * exception into a printed trace and a true result.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import dji.ux.panel.PreFlightCheckListPanel

open class PreFlightPanel
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PreFlightCheckListPanel(context, attrs, defStyleAttr) {

    override fun handleKeyboardAction(
        view: View?,
        keyCode: Int,
        action: Int,
        keyEvent: KeyEvent?
    ): Boolean {
        return try {
            super.handleKeyboardAction(view, keyCode, action, keyEvent)
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    open fun onViewReady() {
        /* nothing to do */
    }

    fun disableItemAnimation() {
        contentList.itemAnimator = null
    }

    override fun initView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        super.initView(context, attrs, defStyleAttr)
        // The hook runs only after the parent has built its views, so overrides can use them.
        onViewReady()
    }
}
