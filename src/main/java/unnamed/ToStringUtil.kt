/*
 * String helpers that describe objects for debugging by class name and identity hash.
 */
package unnamed

object ToStringUtil {
    
    @JvmStatic
    fun getClassSimpleName(obj: Any): String =
        obj.javaClass.simpleName
    
    @JvmStatic
    fun getHexAddress(obj: Any): String =
        Integer.toHexString(System.identityHashCode(obj))
    
    /**
     * Dispatched continuations format themselves; others get their own text plus the hex identity
     * hash, or the class name instead if toString throws.
     */
    @JvmStatic
    fun continuationToString(c: Continuation<*>): String =
        if (c is DispatchedContinuation<*>) c.toString()
        else runCatching { "$c@${getHexAddress(c)}" }
            .getOrElse { "${c::class.java.name}@${getHexAddress(c)}" }
}
