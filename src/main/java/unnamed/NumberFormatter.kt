/*
 * Number texts for the screens: a typed number as a whole-number string (empty when it is not a
 * number) and measured values with one decimal.
 */
package unnamed

import java.util.Locale

object NumberFormatter {
    @JvmStatic
    fun format(text: String): String = text.trim().toDoubleOrNull()?.toLong()?.toString() ?: ""

    @JvmStatic
    fun format(value: Double): String = String.format(Locale.US, "%.1f", value)
}
