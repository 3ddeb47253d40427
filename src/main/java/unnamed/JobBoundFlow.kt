/*
 * Wraps a Marker2 and an optional Job, delegating every member to the flow.
 */
package unnamed

internal class JobBoundFlow<T>(
    flow: Marker2<T>,
    private val job: Job?
) : Marker2<T> by flow
