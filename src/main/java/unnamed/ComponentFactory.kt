/*
 * Factories that build a Component, with an order value and an optional description. Each factory
 * receives the full factory list when it creates its Component.
 */
package unnamed

import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.MainCoroutineDispatcher

interface ComponentFactory {

    fun getOrder(): Int

    fun getDescription(): String?

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun create(allFactories: List<ComponentFactory>): MainCoroutineDispatcher

}
