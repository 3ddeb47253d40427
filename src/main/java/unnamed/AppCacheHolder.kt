/*
 * Holds one process-wide instance that keeps only the application context. getInstance creates it
 * lazily with double-checked locking on the volatile field. The activity lifecycle hooks have
 * empty bodies.
 */
package unnamed

import android.app.Activity
import android.content.Context

class AppCacheHolder(context: Context) {
    private val appContext = context.applicationContext

    fun onActivityCreated(activity: Activity?) {

    }

    fun onActivityDestroyed(activity: Activity?) {

    }

    companion object {
        @Volatile private var instance: AppCacheHolder? = null

        fun getInstance(context: Context): AppCacheHolder {
            return instance ?: synchronized(this) {
                // The second null check inside the lock makes sure that concurrent first callers
                // create only one instance.
                instance ?: AppCacheHolder(context.applicationContext).also { instance = it }
            }
        }
    }
}
