// Stand-in for the DJI Mobile SDK 4 class dji.sdk.useraccount.UserAccountManager: sign-in succeeds with the account named by a setting.
package dji.sdk.useraccount;

import android.content.Context;

import dji.common.error.DJIError;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;

/** The account name is the setting {@code rainbow.dji.account} (default "pilot"). */
public class UserAccountManager {
    private static UserAccountManager instance;
    private UserAccountState state = UserAccountState.NOT_LOGGED_IN;
    private String accountName;

    public static synchronized UserAccountManager getInstance() {
        if (instance == null) instance = new UserAccountManager();
        return instance;
    }

    public void logIntoDJIUserAccount(Context context, CommonCallbacks.CompletionCallbackWith<UserAccountState> callback) {
        accountName = System.getProperty("rainbow.dji.account", "pilot");
        state = UserAccountState.AUTHORIZED;
        CallbackUtils.onSuccess(callback, state);
    }

    public void logoutOfDJIUserAccount(CommonCallbacks.CompletionCallback callback) {
        if (state == UserAccountState.NOT_LOGGED_IN) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        state = UserAccountState.NOT_LOGGED_IN;
        accountName = null;
        CallbackUtils.onResult(callback, null);
    }

    public void getLoggedInDJIUserAccountName(CommonCallbacks.CompletionCallbackWith<String> callback) {
        if (accountName == null) CallbackUtils.onFailure(callback, DJIError.COMMON_EXECUTION_FAILED);
        else CallbackUtils.onSuccess(callback, accountName);
    }

    public UserAccountState getUserAccountState() {
        return state;
    }

    public void destroy() {
    }
}
