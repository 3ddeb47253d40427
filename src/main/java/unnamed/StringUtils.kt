/*
 * String comparison with a choice of case sensitivity; null equals only null.
 */
package unnamed

object StringUtils {
    fun equals(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)
}
