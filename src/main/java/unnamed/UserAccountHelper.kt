/*
 * Wraps the DJI UserAccountManager singleton for login, logout, account state and account name,
 * and converts the SDK's results into Rainbow types. When the manager is null, each call does
 * nothing and never fires its callback. Asynchronous SDK results reach callers through small
 * callback adapters, which map DJIError with DjiErrorConverter and account states with
 * EnumConverter.
 */
package unnamed

import android.content.Context

import com.example.base.dataModel.RainbowUserAccountState

import dji.common.error.DJIError
import dji.common.useraccount.UserAccountState
import dji.common.util.CommonCallbacks
import dji.sdk.useraccount.UserAccountManager

object UserAccountHelper {

    fun getManager(): UserAccountManager? = UserAccountManager.getInstance()

    fun getAccountState(): RainbowUserAccountState? {
        // Returns null both when the manager is missing and when it reports no state.
        return getManager()?.userAccountState?.let { ModelMapper.getRainbowEnum(it)
        }
    }

    fun login(context: Context, callback: ResultCallback4<RainbowUserAccountState?>?) {
        getManager()?.logIntoDJIUserAccount(context, LoginCallback(callback))
    }

    fun logout(callback: ResultCallback4<Boolean>) {
        getManager()?.logoutOfDJIUserAccount { onLogoutResult(callback, it) }
    }

    fun getLoggedInAccountName(callback: ResultCallback4<String?>?) {
        getManager()?.getLoggedInDJIUserAccountName(AccountNameCallback(callback))
    }

    fun destroy() {
        getManager()?.destroy()
    }

    private fun onLogoutResult(callback: ResultCallback4<Boolean>, e: DJIError?) {
        // A non-null error goes to onError, and only a null error reports success with true.
        e?.let {
            callback.onError(DjiErrorConverter.toRainbowError(it))
        } ?: callback.onSuccess(true)
    }

    class AccountNameCallback(private val callback: ResultCallback4<String?>?) :
        CommonCallbacks.CompletionCallbackWith<String?> {
        override fun onSuccess(accountName: String?) { callback?.onSuccess(accountName) }
        override fun onFailure(djiError: DJIError?) { callback?.onError(DjiErrorConverter.toRainbowError(djiError)) }
    }

    class LoginCallback(private val callback: ResultCallback4<RainbowUserAccountState?>?) : CommonCallbacks.CompletionCallbackWith<UserAccountState?> {
        override fun onSuccess(userState: UserAccountState?) {
            // A null state from the SDK is passed on as a null success value, not as an error.
            userState?.let {
                callback?.onSuccess(ModelMapper.getRainbowEnum(it))
            } ?: callback?.onSuccess(null)
        }

        override fun onFailure(djiError: DJIError?)  { callback?.onError(DjiErrorConverter.toRainbowError(djiError)) }

    }
}
