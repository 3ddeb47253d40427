/*
 * Callback receiving either a string list with a flag, or a numeric code with a message.
 */
package unnamed

interface ResultCallback2 {
    fun onListReady(list: List<String>, flag: Boolean)

    fun onCodeMessage(code: Int, message: String)
}
