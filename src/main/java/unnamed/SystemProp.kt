/*
 * Reads the kotlinx.coroutines tuning properties from the system properties, with a default and
 * an allowed range (the library keeps its own readers internal).
 */
package unnamed

object SystemProp {
    fun availableProcessors(): Int = Runtime.getRuntime().availableProcessors()

    fun getBoolean(propertyName: String, default: Boolean): Boolean =
        read(propertyName)?.toBoolean() ?: default

    fun getInt(propertyName: String, defaultValue: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int =
        getLong(propertyName, defaultValue.toLong(), min.toLong(), max.toLong()).toInt()

    fun getLong(propertyName: String, defaultValue: Long, min: Long = 1, max: Long = Long.MAX_VALUE): Long {
        val value = read(propertyName) ?: return defaultValue
        val parsed = value.toLongOrNull() ?: error("System property '$propertyName' has unrecognized value '$value'")
        if (parsed !in min..max) {
            error("System property '$propertyName' should be in range $min..$max, but is '$parsed'")
        }
        return parsed
    }

    private fun read(propertyName: String): String? =
        try {
            System.getProperty(propertyName)
        } catch (e: SecurityException) {
            null
        }
}
