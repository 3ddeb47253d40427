/*
 * Application base that keeps itself in a static field so code elsewhere can get a Context.
 */
package unnamed

import android.app.Application
import android.content.Context

import com.cySdkyc.clx.Helper

/**
 * Desc: 统一的Application
 */
open class DroneApplication : Application() {
    companion object {
        private var instance: Application? = null

        /**
         * Returns null until attachBaseContext has run.
         */
        fun getContext(): Context? {
            return instance
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        instance = this
    }

    /**加固*/
    fun installSecurity() {
        // Passes this application to Helper.install.
        Helper.install(this)
    }
}
