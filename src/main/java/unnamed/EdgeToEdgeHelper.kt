/*
 * Lays out screens edge to edge on API 35 and newer, except in the CN build, by padding a top bar
 * down by the height of the status bar and display cutout. setupEdgeToEdge turns off system window
 * fitting and installs a decor-view insets listener. It also posts a one-off inset read, so the
 * bar is padded both when insets arrive and after the first layout. All paths end in
 * applyTopPadding, which keeps the bar's first top padding in a view tag so that repeated calls do
 * not stack.
 */
package unnamed

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager

import androidx.annotation.ColorInt

import dji.ux.R

/**
 * Полная поддержка Edge-to-Edge режима для Android 15 и выше.
 */
object EdgeToEdgeHelper {

    /**
     * Проверяет, включен ли edge-to-edge режим.
     */
    fun isEdgeToEdgeEnabled(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !DroneApp.isCnVersion()
    }

    /**
     * Настраивает edge-to-edge для активити.
     */
    fun setupEdgeToEdge(window: Window, root: View, topBar: View) {
        if (!isEdgeToEdgeEnabled()) return

        // Принудительно включаем edge-to-edge
        window.setDecorFitsSystemWindows(false)

        val decorView = window.decorView
        
        // The listener replaces the decor view's own inset handling; it pads the bar and returns
        // the insets unchanged.
        decorView.setOnApplyWindowInsetsListener { _, insets ->
            val topPadding = insets.getInsets(
                WindowInsets.Type.statusBars() or WindowInsets.Type.displayCutout()
            ).top
            applyTopPadding(topBar, topPadding)
            
            insets
        }

        decorView.requestApplyInsets()

        // Runs after the bar has been attached and laid out, when rootWindowInsets can be read.
        topBar.post {
            applyWindowInsets(window, root, topBar)
        }
    }
    
    /**
     * Отложенное применение инсетов
     */
    fun applyWindowInsets(window: Window, root: View, topBar: View) {
        if (!isEdgeToEdgeEnabled()) return

        // Пробуем получить инсеты из rootView или decorView
        val insets = root.rootWindowInsets ?: window.decorView.rootWindowInsets

        // When neither view has insets the padding is 0, and applyTopPadding then falls back to
        // the status_bar_height resource.
        val topPadding = insets?.getInsets(
            WindowInsets.Type.statusBars() or WindowInsets.Type.displayCutout()
        )?.top ?: 0
        
        applyTopPadding(topBar, topPadding)
    }

    /**
     * Получаем высоту status bar через ресурсы
     */
    fun getStatusBarHeight(anchor: View): Int {
        // Looks up the platform dimension by name; an id of 0 means the dimension is absent, so
        // the method returns 0.
        val resourceId = anchor.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            anchor.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }
    
    /**
     * Применяет отступ сверху к view
     */
    private fun applyTopPadding(view: View, topPadding: Int) {
        var paddingValue = topPadding
        if (paddingValue <= 0) {
            paddingValue = getStatusBarHeight(view)
        }
        
        // Nothing changes when neither the insets nor the resource give a positive height.
        if (paddingValue <= 0) return

        // Добавляем к паддингу
        val originalPaddingTag = view.getTag(-R.anim.abc_grow_fade_in_from_bottom) as? Int ?: run {
            val initial = view.paddingTop
            view.setTag(-R.anim.abc_grow_fade_in_from_bottom, initial)
            initial
        }

        val targetPaddingTop = originalPaddingTag + paddingValue
        if (view.paddingTop != targetPaddingTop) {
            view.setPadding(
                view.paddingLeft,
                targetPaddingTop,
                view.paddingRight,
                view.paddingBottom,
            )
        }

        // Восстанавливаем сохранённый верхний отступ
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // The margin is reset to a value stored under a second tag key; if no such tag exists,
            // the current margin is kept and nothing changes.
            val originalMarginTag = view.getTag(-R.anim.abc_fade_out) as? Int ?: layoutParams.topMargin
            
            val targetTopMargin = originalMarginTag
            if (layoutParams.topMargin != targetTopMargin) {
                layoutParams.topMargin = targetTopMargin
                view.layoutParams = layoutParams
            }
        }
    }

    /**
     * Применяет отступ сверху к верхнему бару (toolbar, header).
     * Для старых версий Android просто ничего не делает.
     *
     * @param topBar Верхний бар для применения отступа.
     * @param statusBarHeightPx Высота статус-бара в пикселях.
     */
    fun applyTopBarInset(topBar: View, statusBarHeightPx: Int) {
        if (!isEdgeToEdgeEnabled()) return

        applyTopPadding(topBar, statusBarHeightPx)
    }
    
    /**
     * Устанавливает цвет статус-бара, если edge-to-edge режим не включен.
     */
    fun applyStatusBarColor(window: Window, @ColorInt color: Int) {
        // The flag is set in both modes, but the color is applied only when edge-to-edge is off.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        
        if (!isEdgeToEdgeEnabled()) {
            window.statusBarColor = color
        }
    }

    /**
     * Настраивает цвет иконок статус-бара (светлые иконки на темном фоне).
     *
     * @param window Window активити.
     * @param isLightBackground True, если фон светлый (нужны тёмные иконки).
     */
    fun setLightStatusBarIcons(window: Window, isLightBackground: Boolean) {
        // On API 30 and newer the insets controller is used, with the light-status-bar bit passed
        // as the mask so only that appearance flag changes; older versions toggle the same bit in
        // the decor view's system UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isLightBackground) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            var flags = window.decorView.systemUiVisibility
            flags = if (isLightBackground) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            window.decorView.systemUiVisibility = flags
        }
    }
}
