/*
 * Completion handler that forwards each cause passed to invoke, possibly null, to the wrapped
 * function.
 */
package unnamed

class ThrowableHandler (val handler : Mapper <Throwable? , Unit>) : AbstractCompletionHandler () {
    override fun invoke (cause : Throwable?) {
        handle (cause);
    }

    override fun handle (cause : Throwable?) {
        handler (cause);
    }
}
