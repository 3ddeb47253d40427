/*
 * Switches the app's display language by a numeric index and reads it back. Indexes 0 to 10 map to
 * fixed locales in the same order in applyLocale and getLocale, and getLanguageIndex maps the
 * current locale back to that index. The chosen index is kept in SettingsStore, where 100 means
 * follow the system setting. applySavedLocale applies the saved index, and restartApp relaunches
 * the app so every screen is rebuilt.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.DisplayMetrics

import java.util.Locale

object LocaleManager {
    /**
     * 改变当前语言
     *
     * @param index   语言
     * @param context context
     */
    fun applyLocale(index: Int, context: Context) {
        var locale = Locale.ENGLISH
        // Any index outside 0 to 10 leaves the locale as English.
        when (index) {
            0 -> locale = Locale.ENGLISH
            1 -> locale = Locale.CHINA
            2 -> locale = Locale.TAIWAN
            3 -> locale = Locale.FRENCH
            4 -> locale = Locale.GERMAN
            5 -> locale = Locale.ITALY
            6 -> locale = Locale.JAPAN
            7 -> locale = Locale("pt")
            8 -> locale = Locale("ru")
            9 -> locale = Locale("es")
            10 -> locale = Locale("sv")
            else -> {}
        }
        val dm: DisplayMetrics = context.resources.displayMetrics //获取屏幕信息
        val conf: Configuration = context.resources.configuration
        conf.setLocale(locale)
        // Changes the configuration of context.resources in place, so strings loaded through it
        // afterwards use the new locale.
        context.resources.updateConfiguration(conf, dm)
    }

    fun getLocale(activity: Context): Locale {
        var locale = Locale.ENGLISH
        // 100 is the fallback when nothing is stored and gives the system locale; any other value
        // outside 0 to 10 yields English.
        val index = SettingsStore.getInt("bde917f97cd4da2a2c6fa8e9ec822c7f", 100)
        when (index) {
            0 -> locale = Locale.ENGLISH
            1 -> locale = Locale.SIMPLIFIED_CHINESE
            2 -> locale = Locale.TRADITIONAL_CHINESE
            3 -> locale = Locale.FRENCH
            4 -> locale = Locale.GERMAN
            5 -> locale = Locale.ITALY
            6 -> locale = Locale.JAPAN
            7 -> locale = Locale("pt")
            8 -> locale = Locale("ru")
            9 -> locale = Locale("es")
            10 -> locale = Locale("sv")
            100 -> {
                val config = activity.resources.configuration
                locale = config.locale
            }
        }
        return locale
    }

    /**
     * 获取语言
     *
     * @param context context
     * @return 语言列表下标
     */
    fun getLanguageIndex(context: Context): Int {
        // Reverses the index table. "zh" gives 2 only with country TW, so zh_HK gives 1, and
        // unrecognised languages give 0.
        val config = context.resources.configuration
        val locale = config.locale.language ?: return 0
        if (StringUtils.equals(locale, "en", true)) return 0
        if (StringUtils.equals(locale, "zh", true)) {
            return if ("CN" == config.locale.country) {
                1
            } else if ("TW" == config.locale.country) {
                2
            } else {
                1
            }
        }
        if (StringUtils.equals(locale, "fr", true)) return 3
        if (StringUtils.equals(locale, "de", true)) return 4
        if (StringUtils.equals(locale, "it", true)) return 5
        if (StringUtils.equals(locale, "ja", true)) return 6
        if (StringUtils.equals(locale, "pt", true)) return 7
        if (StringUtils.equals(locale, "ru", true)) return 8
        if (StringUtils.equals(locale, "es", true)) return 9
        if (StringUtils.equals(locale, "sv", true)) return 10
        return 0
    }


    /**
     * 应用语言
     */
    fun applySavedLocale(activity: Context) {
        val index = SettingsStore.getInt("bde917f97cd4da2a2c6fa8e9ec822c7f", 100)
        if (index == 100) {
            //如果是 使用 默认值 那么就不需要继续执行替换了
            return
        }
        applyLocale(index, activity)
    }

    /**
     * restart the app
     */
    fun restartApp(context: Context) {
        val intent =
            context.packageManager.getLaunchIntentForPackage(context.packageName)
        // Starts the launch activity as the root of a new task, then System.exit(0) ends the
        // current process, so nothing built with the old locale survives.
        val mainIntent = Intent.makeRestartActivityTask(intent?.component)
        context.startActivity(mainIntent)
        System.exit(0)
    }
}
