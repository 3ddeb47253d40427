/*
 * Charsets resolved once by standard name. @JvmField exposes each one to Java callers as a static
 * field, without a getter.
 */
package unnamed

import java.nio.charset.Charset

object Charsets2 {
    @JvmField
    val utf8: Charset = Charset.forName("UTF-8")

    @JvmField
    val utf16: Charset = Charset.forName("UTF-16")

    @JvmField
    val utf16be: Charset = Charset.forName("UTF-16BE")

    @JvmField
    val utf16le: Charset = Charset.forName("UTF-16LE")

    @JvmField
    val usAscii: Charset = Charset.forName("US-ASCII")

    @JvmField
    val latin1: Charset = Charset.forName("ISO-8859-1")
}
