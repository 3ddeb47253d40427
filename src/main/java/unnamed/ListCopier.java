/*
 * Snapshot of a collection as a new list, so a caller can walk it while the source changes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListCopier {

    private ListCopier() {
    }

    public static <T> List<T> copy(Collection<? extends T> source) {
        return new ArrayList<>(source);
    }
}
