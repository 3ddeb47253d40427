/*
 * Declaration container that also exposes its backing Java Class object.
 */
package unnamed

import kotlin.reflect.KDeclarationContainer

public interface JavaClassProvider : KDeclarationContainer {
    public val javaClass: Class<*>
}
