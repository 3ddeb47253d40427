/*
 * Helpers that turn failures while loading the Main dispatcher into an error dispatcher instead of
 * a crash.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

/**
 * Because this is true, createMainDispatcherError always returns an error dispatcher.
 */
private val debugMode = true

// Wraps the failure into an error dispatcher; otherwise rethrows the cause or reports the missing module.
internal fun createMainDispatcherError(cause: Throwable? = null, errorHint: String? = null): MainDispatcherError {
    return if (debugMode) MainDispatcherError(cause, errorHint) else throw cause ?: missingMainDispatcher()
}

fun missingMainDispatcher(): Nothing =
    throw IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' " +
        "and ensure it has the same version as 'kotlinx-coroutines-core'")

/**
 * True when this dispatcher's dispatcher is the error placeholder.
 */
internal fun MainCoroutineDispatcher.isMissing() = immediate is MainDispatcherError

/**
 * Any Throwable thrown by create is caught and wrapped, together with the factory's own hint.
 */
internal fun MainDispatcherFactory.tryCreateDispatcher(factories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
    try {
        createDispatcher(factories)
    } catch (e: Throwable) {
        createMainDispatcherError(e, hintOnError())
    }
