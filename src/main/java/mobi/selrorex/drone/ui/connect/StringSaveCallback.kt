/*
 * Stores the account name passed to onSuccess in SettingsStore, null included; errors are dropped.
 */
package mobi.selrorex.drone.ui.connect

import unnamed.ErrorInfo
import unnamed.ResultCallback4
import unnamed.SettingsStore

/**
 * userName保存任务回调
 */
class StringSaveCallback : ResultCallback4<String?> {
    override fun onSuccess(result: String?) {
        SettingsStore.putString("87538c305a44df43d27b18e1c84cf0e0", result)
    }

    override fun onError(error: ErrorInfo?) {
        // ignore
    }
}
