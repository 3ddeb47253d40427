/*
 * Minimal declaration container for a Java class, used when Kotlin reflection is unavailable.
 */
package unnamed

import kotlin.jvm.KotlinReflectionNotSupportedError
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KCallable

class ClassContainer(
        override val jClass: Class<*>,
        private val moduleName: String
) : ClassBasedDeclarationContainer {
    /**
     * Throws on every read, so callers cannot list members.
     */
    override val members: Collection<KCallable<*>>
        get() = throw KotlinReflectionNotSupportedError()

    /**
     * Compares only the class, so containers with different module names are equal.
     */
    override fun equals(other: Any?): Boolean =
            other is ClassContainer && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
}
