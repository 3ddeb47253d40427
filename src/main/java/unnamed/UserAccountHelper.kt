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

    fun login(context: Context, sf: ResultCallback4<RainbowUserAccountState?>?) {
        getManager()?.logIntoDJIUserAccount(context, LoginCallback(sf))
    }

    fun logout(callbackWith: ResultCallback4<Boolean>) {
        getManager()?.logoutOfDJIUserAccount { onLogoutResult(callbackWith, it) }
    }

    fun getLoggedInAccountName(sf: ResultCallback4<String?>?) {
        getManager()?.getLoggedInDJIUserAccountName(AccountNameCallback(sf))
    }

    fun destroy() {
        getManager()?.destroy()
    }

    private fun onLogoutResult(sf: ResultCallback4<Boolean>, e: DJIError?) {
        // A non-null error goes to onError, and only a null error reports success with true.
        e?.let {
            sf.onError(DjiErrorConverter.toRainbowError(it))
        } ?: sf.onSuccess(true)
    }

    class AccountNameCallback(private val sf: ResultCallback4<String?>?) :
        CommonCallbacks.CompletionCallbackWith<String?> {
        override fun onSuccess(accountName: String?) { sf?.onSuccess(accountName) }
        override fun onFailure(djiError: DJIError?) { sf?.onError(DjiErrorConverter.toRainbowError(djiError)) }
    }

    class LoginCallback(private val sf: ResultCallback4<RainbowUserAccountState?>?) : CommonCallbacks.CompletionCallbackWith<UserAccountState?> {
        override fun onSuccess(userState: UserAccountState?) {
            // A null state from the SDK is passed on as a null success value, not as an error.
            userState?.let {
                sf?.onSuccess(ModelMapper.getRainbowEnum(it))
            } ?: sf?.onSuccess(null)
        }

        override fun onFailure(djiError: DJIError?)  { sf?.onError(DjiErrorConverter.toRainbowError(djiError)) }

    }
}
