/*
 * Chooses the coroutine Main dispatcher once, when the object is first used.
 */
package unnamed

import java.util.ServiceLoader
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

/**
 * Main dispatcher loading facility.
 * It loads the available [MainDispatcherFactory] instances, either through the fast loader
 * or through [ServiceLoader], and uses the one with the highest
 * [MainDispatcherFactory.loadPriority].
 * If no factory is found or loading fails, an error dispatcher is used instead.
 *
 * The computed result is stored in [dispatcher].
 */
@OptIn(InternalCoroutinesApi::class)
internal object MainDispatcherLoader {

    /**
     * The fast loader is used unless this system property is set to false.
     */
    private val FAST_SERVICE_LOADER_ENABLED = SystemProp.getBoolean("kotlinx.coroutines.fast.service.loader", default = true)

    /**
     * Exposed as a plain static field, so reads do not go through a getter.
     */
    @JvmField
    val dispatcher: MainCoroutineDispatcher = loadMainDispatcher()

    fun loadMainDispatcher(): MainCoroutineDispatcher {
        return try {
            val factories = if (FAST_SERVICE_LOADER_ENABLED) {
                FastServiceLoader.loadMainDispatcherFactory()
            } else {
                ServiceLoader.load(MainDispatcherFactory::class.java, MainDispatcherFactory::class.java.classLoader)
                    .iterator().asSequence().toList()
            }
            // An empty factory list gives null here and leads to the error dispatcher. On equal
            // priorities the first factory wins, and every factory is passed on to create.
            factories.maxByOrNull { it.loadPriority }?.tryCreateDispatcher(factories)
                ?: createMainDispatcherError()
        } catch (e: Throwable) {
            // Service loader can throw an exception as well
            createMainDispatcherError(e)
        }
    }
}
