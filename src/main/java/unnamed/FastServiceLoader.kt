/*
 * Finds the MainDispatcherFactory implementations on the class path (kotlinx-coroutines-android
 * registers its Android factory as a service); the library keeps its own loader internal.
 */
package unnamed

import java.util.ServiceLoader
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.MainDispatcherFactory

@OptIn(InternalCoroutinesApi::class)
internal object FastServiceLoader {
    fun loadMainDispatcherFactory(): List<MainDispatcherFactory> {
        val service = MainDispatcherFactory::class.java
        return ServiceLoader.load(service, service.classLoader).toList()
    }
}
