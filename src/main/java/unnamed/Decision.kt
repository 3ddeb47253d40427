/*
 * Records a single agreed result that can be set only once, even by racing threads. The first
 * compareAndSet from Undecided wins, and every later decide returns that winner. apply computes a
 * result only while still undecided, then always passes the agreed value to complete.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class Decision<T> : PrioritizedItem() {
    @Volatile
    private var _consensus: Any? = Undecided

    protected abstract fun computeResult(affected: T): Any?

    protected abstract fun complete(affected: T, failure: Any?)

    fun decide(decision: Any?): Any? {
        if (_consensus !== Undecided) {
            return _consensus
        }
        // If two threads decide A and B at once, only one CAS succeeds. The losing thread returns
        // the winner's value instead of its own.
        return if (consensusUpdater.compareAndSet(this, Undecided, decision)) {
            decision
        } else {
            _consensus
        }

    }

    override val priorityKey: Decision<*>
        get() = this

    open val timeoutMillis: Long
        get() = 0L

    @Suppress("UNCHECKED_CAST")
    final override fun apply(affected: Any?): Any? {
        var decision = _consensus
        if (decision === Undecided) {
            decision = decide(computeResult(affected as T))
        }
        complete(affected as T, decision)
        return decision
    }

    companion object {

        private val consensusUpdater = AtomicReferenceFieldUpdater.newUpdater<Decision<*>, Any>(Decision::class.java, Any::class.java, "_consensus")
    }
}
