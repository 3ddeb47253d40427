/*
 * Abstract list base whose size and element lookup come from subclasses through computeSize and
 * getItem.
 */
package unnamed

abstract class IndexedList<E> : java.util.AbstractList<E>(), kotlin.jvm.internal.markers.KMutableList {
    
    final override fun removeAt(index: Int): E =
        getItem(index)
    
    abstract fun getItem(index: Int): E
    
    final override val size: Int
        get() = computeSize()
    
    abstract fun computeSize(): Int
}
