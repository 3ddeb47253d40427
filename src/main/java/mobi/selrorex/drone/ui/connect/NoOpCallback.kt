/*
 * Result callback that ignores both outcomes, for callers needing no reply.
 */
package mobi.selrorex.drone.ui.connect

import unnamed.ErrorInfo
import unnamed.ResultCallback4

class NoOpCallback : ResultCallback4<String?> {
    override fun onSuccess(result: String?) {
    }

    override fun onError(error: ErrorInfo?) {
    }

}
