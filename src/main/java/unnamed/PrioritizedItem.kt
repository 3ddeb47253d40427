/*
 * Base for items ordered by their priority key's timeout; subclasses supply the key and apply.
 */
package unnamed

abstract class PrioritizedItem {
    abstract fun getPriorityKey(): Fraction<*>?

    fun lessThan(that: PrioritizedItem): Boolean {
        // A null key on either side makes the result false.
        val k1 = getPriorityKey() ?: return false
        val k2 = that.getPriorityKey() ?: return false
        return k1.getTimeoutMillis() < k2.getTimeoutMillis()
    }

    abstract fun apply(affected: Any?): Any?
    override fun toString(): String {
        return ToStringUtil.className(this) + "@" + ToStringUtil.hexAddress(this)
    }
}
