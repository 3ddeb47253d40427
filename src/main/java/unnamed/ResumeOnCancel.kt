/*
 * Handler that cancels its continuation with a cause derived from the job, ignoring the cause
 * passed to invoke.
 */
package unnamed

private class ResumeOnCancel(
    @JvmField val continuation: CancellableContinuation2<*>
) : JobSupportNode() {
    override fun invoke(cause: Throwable?) {
        continuation.parentCancelled(continuation.getContinuationCancellationCause(job))
    }
}
