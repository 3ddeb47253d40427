/*
 * Creates an h9 event loop bound to the calling thread.
 */
package unnamed

internal fun createCurrentEventLoop(): sq = h9(Thread.currentThread())
