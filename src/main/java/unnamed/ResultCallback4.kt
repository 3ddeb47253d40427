/*
 * Callback of an operation with a value: onSuccess with the value, or onError with the error.
 */
package unnamed

interface ResultCallback4<T> {
    fun onSuccess(value: T)

    fun onError(error: ErrorInfo?)
}
