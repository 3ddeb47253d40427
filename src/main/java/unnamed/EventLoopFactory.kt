/*
 * Creates an h9 event loop bound to the calling thread.
 */
package unnamed

internal fun createCurrentEventLoop(): EventLoop = h9(Thread.currentThread())
