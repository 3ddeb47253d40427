/*
 * Abstract list base whose size, element lookup and removal come from subclasses through
 * computeSize, getItem and removeAt.
 */
package unnamed

abstract class IndexedList<E> : java.util.AbstractList<E>(), kotlin.jvm.internal.markers.KMutableList {
    
    abstract override fun removeAt(index: Int): E
    
    abstract fun getItem(index: Int): E
    
    final override val size: Int
        get() = computeSize()
    
    abstract fun computeSize(): Int
}
