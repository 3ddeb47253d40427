/*
 * The ThrowableUtils that DispatcherHolder holds by default: the base behaviour, nothing overridden.
 */
package unnamed

class DefaultThrowableUtils : ThrowableUtils()
