/*
 * Kotlin type that can also report its Java reflection type, possibly null.
 */
package unnamed

import java.lang.reflect.Type
import kotlin.reflect.KType

interface JavaAwareKType : KType {
    fun getJavaType(): Type?
}
