/*
 * Adds a suppressed exception through the default dispatcher, skipping self-suppression.
 */
package unnamed

fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        DispatcherHolder.defaultDispatcher.addSuppressedReflective(this, exception)
    }
}
