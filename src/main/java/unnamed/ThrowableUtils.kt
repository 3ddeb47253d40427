/*
 * Holds reflective helpers for Throwable. The nested object looks up the addSuppressed and
 * getSuppressed methods among Throwable's public methods once, the first time it is accessed.
 * addSuppressedReflective does nothing when the lookup found no matching method.
 */
package unnamed

import java.lang.reflect.Method
import kotlin.random.Random

open class ThrowableUtils {

    private object SuppressedMethods {
        @JvmField
        val ADD_SUPPRESSED_METHOD: Method?

        @JvmField
        val GET_SUPPRESSED_METHOD: Method?

        init {
            val methods = Throwable::class.java.methods
            ADD_SUPPRESSED_METHOD = methods.firstOrNull {
                // The match needs the name plus exactly one parameter of type Throwable.
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }

            // Matched by name only. The first public method with that name wins.
            GET_SUPPRESSED_METHOD = methods.firstOrNull { it.name == "getSuppressed" }
        }
    }

    open fun addSuppressedReflective(cause: Throwable, exception: Throwable) {
        val addSuppressed = SuppressedMethods.ADD_SUPPRESSED_METHOD
        addSuppressed?.invoke(cause, exception)
    }

    open fun createRandom(): Random {
        return DefaultRandom()
    }
}
