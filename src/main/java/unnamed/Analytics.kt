/*
 * The app's event log: once started with the application, each event is written with its
 * parameters to the log under the tag Analytics.
 */
package unnamed

import android.app.Application
import android.util.Log

object Analytics {
    private var application: Application? = null

    fun start(application: Application?) {
        this.application = application
    }

    fun logEvent(event: String, params: Map<String, *>?) {
        if (application != null) {
            Log.i("Analytics", if (params == null) event else "$event $params")
        }
    }
}
