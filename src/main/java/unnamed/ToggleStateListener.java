/*
 * Extends StateListener with setActive, which takes a flag and returns a boolean; RestrictTo
 * limits its use to the library, its group and subclasses.
 */
package unnamed;

import androidx.annotation.RestrictTo;

public interface ToggleStateListener extends StateListener {
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    boolean setActive(boolean active);

}
