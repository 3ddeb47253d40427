/*
 * Extends a90 with a getter that returns a CancellationException.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

interface CancellableJob : Job {
    fun getCancellationException2(): CancellationException
}
