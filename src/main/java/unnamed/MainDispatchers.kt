/*
 * Builds the main-thread dispatcher from an async Handler on the main looper; if building it
 * throws, MAIN is null instead.
 */
@file:JvmName("MainDispatchers")

package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

@Volatile
private var choreographer: Choreographer? = null

@JvmField
val MAIN: HandlerDispatcher? = runCatching {
    HandlerDispatcherImpl(
        with(Looper.getMainLooper()) {
            createHandler(
                this,
                true
            )
        }
    )
}.getOrNull()

@VisibleForTesting
fun createHandler(looper: Looper, async: Boolean): Handler = if (async) {
    // Android 28 and later provide Handler.createAsync, which is looked up reflectively; failures
    // here are not caught, so through MAIN's runCatching they leave MAIN null.
    if (Build.VERSION.SDK_INT >= 28) {
        with(Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)) {
            return this.invoke(null, looper) as Handler
        }
    } else {
        // Older versions use the hidden (Looper, Callback, boolean) constructor with async set to
        // true; only its absence falls back to a plain Handler.
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async constructor.
            return Handler(looper)
        }
        constructor.newInstance(looper, null, true)
    }
} else {
    Handler(looper)
}
