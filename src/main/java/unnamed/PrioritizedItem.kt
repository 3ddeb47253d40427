/*
 * Base for items ordered by their priority key's timeout; subclasses supply the key and apply.
 */
package unnamed

abstract class PrioritizedItem {
    abstract val priorityKey: Decision<*>?

    fun lessThan(that: PrioritizedItem): Boolean {
        // A null key on either side makes the result false.
        val k1 = priorityKey ?: return false
        val k2 = that.priorityKey ?: return false
        return k1.timeoutMillis < k2.timeoutMillis
    }

    abstract fun apply(affected: Any?): Any?
    override fun toString(): String {
        return ToStringUtil.getClassSimpleName(this) + "@" + ToStringUtil.getHexAddress(this)
    }
}
