/*
 * Single-method callback of an operation without a value: the error, or null when it succeeded.
 */
package unnamed

fun interface ResultCallback3 {
    fun onResult(error: ErrorInfo?)
}
