/*
 * The aircraft's wireless-link quality for ConnectionMonitor: started on connect, stopped on
 * disconnect. Listeners hear the current level when they are added while it runs and when it
 * starts. SDK 4 reports no WLM level, so the level stays UNKNOWN.
 */
package unnamed

import com.example.base.dataModel.RainbowWlmLinkQualityLevel

object LinkQualityHelper {
    private val listeners = ArrayList<ValueReceiver<RainbowWlmLinkQualityLevel>>()
    private var running = false
    private val level = RainbowWlmLinkQualityLevel.UNKNOWN

    fun start() {
        running = true
        listeners.forEach { it.accept(level) }
    }

    fun stop() {
        running = false
        listeners.clear()
    }

    fun addListener(listener: ValueReceiver<RainbowWlmLinkQualityLevel>) {
        listeners.add(listener)
        if (running) listener.accept(level)
    }
}
