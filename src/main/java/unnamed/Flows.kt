/*
 * Adapts a ValueListener to a Marker2 with no Job attached.
 */
package unnamed

internal fun <T> ValueListener<T>.asFlow(): Marker2<T> = JobBoundFlow(this, null)
