/*
 * Receives an execution's start, percent progress, warnings, errors and cancellation reasons.
 */
package unnamed

interface ExecutionListener {
    fun onError(error: ErrorInfo?)
    fun onWarning(warning: ErrorInfo?)
    fun onCancelled(reason: ErrorInfo?)
    fun onProgress(percent: Int)
    fun onExecutionStart()
}
