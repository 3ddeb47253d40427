/*
 * Callback contract for task execution with one start notification and separate warning, failure
 * and error notifications, each passing an ErrorInfo that may be null.
 */
package unnamed

interface ExecutionListener2 {
    /**
     * Called when the task starts executing
     */
    fun onExecutionStart()

    /**
     * Called when a warning is raised during execution.
     *
     * @param error the warning information
     */
    fun onWarning(error: ErrorInfo?)

    /**
     * Called when the execution fails.
     *
     * @param error the error information
     */
    fun onFailure(error: ErrorInfo?)

    /**
     * Called when an error occurs.
     *
     * @param error the error information
     */
    fun onError(error: ErrorInfo?)
}
