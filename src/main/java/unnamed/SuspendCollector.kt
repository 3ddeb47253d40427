/*
 * Suspending value sink whose CustomIterable overload simply forwards the iterable's iterator to
 * emitAll.
 */
package unnamed

abstract class SuspendCollector<T> {

  abstract suspend fun emit(value: T)

  abstract suspend fun emitAll(iterator: Iterator<T>)

  suspend fun emitAll(iterable: CustomIterable<T>) {
    emitAll(iterable.iterator())
  }
}
