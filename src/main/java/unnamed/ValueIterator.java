/*
 * Subtype of the raw Iterator type that adds no methods of its own.
 */
package unnamed;

import java.util.Iterator;

public interface ValueIterator extends Iterator {
}
