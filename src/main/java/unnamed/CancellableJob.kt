/*
 * Extends a90 with a getter that returns a CancellationException.
 */
package unnamed

import java.util.concurrent.CancellationException

internal interface CancellableJob : a90 {
    fun getCancellationException2(): CancellationException
}
