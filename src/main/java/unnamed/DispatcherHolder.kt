/*
 * Exposes one shared DefaultThrowableUtils instance as a static field for Java.
 */
package unnamed

object DispatcherHolder {
    @JvmField
    val defaultDispatcher: ThrowableUtils = DefaultThrowableUtils()
}
