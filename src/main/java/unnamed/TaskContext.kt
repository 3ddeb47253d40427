/*
 * What a scheduled task carries besides its block: its mode (0 non-blocking, 1 probably
 * blocking) and the call made when it ends (kotlinx.coroutines.scheduling keeps its own internal).
 */
package unnamed

interface TaskContext {
    val taskMode: Int

    fun release()
}
