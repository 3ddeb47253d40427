/*
 * Keeps one EventLoop per thread in a ThreadLocal. getEventLoop creates the loop through
 * EventLoopFactory on first use on each thread, setEventLoop replaces it, and clearEventLoop drops
 * it so the next get creates a new one.
 */
package unnamed

object EventLoopHolder {
    private val eventLoopLocal = ThreadLocal<EventLoop?>()

    fun getEventLoop(): EventLoop {
        var eventLoop = eventLoopLocal.get()
        if (eventLoop == null) {
            eventLoop = createCurrentEventLoop()
            eventLoopLocal.set(eventLoop)
        }
        return eventLoop
    }

    fun clearEventLoop() {
        eventLoopLocal.set(null)
    }

    fun setEventLoop(eventLoop: EventLoop) {
        eventLoopLocal.set(eventLoop)
    }
}
