/*
 * Builds the account section of settings. It inflates its preference resource, binds entries by
 * key, shows the login state in the login entry's summary, and routes clicks to login, logout, VIP
 * purchase, rating, store pages and brand-specific remote controller actions. Login and logout run
 * through UserAccountHelper callbacks, which push UI work onto mainHandler; that handler exists
 * only between onCreate and onDestroyView. Purchases go from the VIP dialog through startPurchase
 * to BillingLauncher, whose callbacks only log analytics events. Some entries are removed at bind
 * time depending on build flavor, brand and a stored flag, so later lookups of those keys return
 * null.
 */
package mobi.selrorex.drone.ui.setting.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowUserAccountState;
import com.rainbow.drone.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.billing.BillingLauncher;
import mobi.selrorex.drone.ui.home.VipBuyDialog;
import mobi.selrorex.drone.ui.setting.FindAircraftActivityEx;

import org.jetbrains.annotations.NotNull;

import unnamed.CameraSettingFragment;
import unnamed.LoginEventReporter;
import unnamed.FeedbackDialog;
import kotlin.Unit;
import unnamed.DroneApp;
import unnamed.FileSharingUtil;
import unnamed.LoginPromptDialog;
import unnamed.ToastHelper;
import unnamed.ResultCallback2;
import unnamed.UserAccountHelper;
import unnamed.FeatureFlags;
import unnamed.ResultCallback4;
import unnamed.SettingsStore;
import unnamed.FlapMonitor;
import unnamed.AnalyticsHelper;
import unnamed.RateDialog;
import unnamed.ErrorInfo;
import unnamed.Analytics2;
import unnamed.SessionManager;
import unnamed.Analytics;

public class AccountSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {
    public static final String TAG = CameraSettingFragment.class.getSimpleName();
    /**
     * Created on the main looper in onCreate and set to null in onDestroyView. It is null before
     * and after that window, and the login callbacks reach it through getMainHandler.
     */
    public Handler mainHandler;
    /**
     * Kept so showVipBuyDialog can avoid opening a second dialog while one is still attached.
     */
    public VipBuyDialog vipBuyDialog;
    public Preference loginPreference;
    public PreferenceScreen privacyPolicyScreen;
    public Preference feedbackPreference;
    public Preference findAircraftPreference;
    public Preference shareRecordPreference;
/**
 * Does nothing when the login feature flag is off or the entry is not bound. Each of the four
 * known account states maps to a string resource; any other state leaves resId at -1 and the
 * summary unchanged. A non-empty stored account name is added in brackets. For example, state
 * AUTHORIZED with account "pilot" gives the authorized text followed by "[pilot]".
 */
public final void updateLoginSummary() {
    try {
        if (!(FeatureFlags.INSTANCE.getSdkManager() != null && (loginPreference != null))) {
            return;
        }
        UserAccountHelper helper = UserAccountHelper.INSTANCE;
        RainbowUserAccountState state = helper.getAccountState();
        String account = SettingsStore.getString("87538c305a44df43d27b18e1c84cf0e0", "");
        int resId = -1;
        if (state == RainbowUserAccountState.NOT_LOGGED_IN) {
            resId = R.string.not_logged_in;
        } else {
            if (state == RainbowUserAccountState.NOT_AUTHORIZED) {
                resId = R.string.not_authorized;
            } else {
                if (state == RainbowUserAccountState.AUTHORIZED) {
                    resId = R.string.authorized;
                } else {
                    if (state == RainbowUserAccountState.TOKEN_OUT_OF_DATE) {
                        resId = R.string.taken_out_of_date;
                    }
                }
            }
        }
        if (resId != -1) {
            if (TextUtils.isEmpty(account)) {
                loginPreference.setSummary(getString(resId));
            } else {
                loginPreference.setSummary((getString(resId) + "[" + account + "]"));
            }
        }
    } catch (Exception ex) {
        // Any exception here is printed and swallowed, including getString failing on a fragment
        // that is no longer attached. A summary refresh therefore never crashes the screen.
        ex.printStackTrace();
    }
}
     /**
      * Must follow addPreferencesFromResource. The login, feedback, privacy, find-aircraft,
      * share-record and both remote controller entries are used without null checks, so they must
      * exist in the resource.
      */
     public final void bindPreferences() {
        loginPreference         = findPreference("login_key");
        feedbackPreference      = findPreference("feedback_setting");
         privacyPolicyScreen      = (PreferenceScreen)findPreference("privacy_policy");
         findAircraftPreference = findPreference("find_aircraft");
        shareRecordPreference = findPreference("share_dji_fly_record");
         Preference rmstartupPref = findPreference("dji_rc_pro_startup_app");
         Preference rmstopPref = findPreference("stop_dji_fly");
         // When isDjiBrand() is true, the two remote controller entries use this class's click
         // handler. Otherwise they are removed from the top-level screen and their keys resolve to
         // null afterward.
         if (DroneApp.isDjiBrand()) {
             rmstartupPref.setOnPreferenceClickListener(this);
             rmstopPref.setOnPreferenceClickListener(this);
         } else {
             getPreferenceScreen().removePreference(rmstartupPref);
             getPreferenceScreen().removePreference(rmstopPref);
         }
        shareRecordPreference.setOnPreferenceClickListener(this);
        loginPreference.setOnPreferenceClickListener(this);

        findPreference("vip_key").setOnPreferenceClickListener(this);
        findPreference("rate_key").setOnPreferenceClickListener(this);

        // The CN build drops the whole VIP group from the screen.
        if (DroneApp.isCnVersion()) {
            getPreferenceScreen().removePreference(findPreference("vip_group_key"));
        }
        // A stored boolean flag, false by default, hides the rating group. The null check covers
        // layouts that do not contain that group.
        if(SettingsStore.getBoolean("a48e26b1afe3428985696817cc927925", false)) {
            if (findPreference("rate_group_key") != null) {
                getPreferenceScreen().removePreference(findPreference("rate_group_key"));
            }
        }
        //隐私政策选项部分
        privacyPolicyScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Privacy opens through the help fragment's guarded path, using the link that
                // UrlType.PRIVACY resolves to for the current build. Returning true marks the
                // click as handled.
                HelpSettingFragment.openUrlOfType(getActivity(), HelpSettingFragment.UrlType.PRIVACY);
                return true;
            }
        });
        // Feedback and find-aircraft get their own anonymous listeners, so the class-level
        // onPreferenceClick never receives these keys.
        feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new FeedbackDialog(getActivity()).show();
                return false;
            }
        });
         findAircraftPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
             @Override
             public boolean onPreferenceClick(Preference preference) {
                 // Starts the find-aircraft screen as a separate activity from the hosting one.
                 Intent intent = new Intent(getActivity(), FindAircraftActivityEx.class);
                 getActivity().startActivity(intent);
                 return false;
             }
         });
         // These entries are optional: buy_out and download_mini3 get the shared handler only if
         // the resource contains them.
         Preference outPreference = findPreference("buy_out");
         if (outPreference !=null){
             outPreference.setOnPreferenceClickListener(this);

         }
        Preference mini3Preference = findPreference("download_mini3");
        if (mini3Preference !=null){
            mini3Preference.setOnPreferenceClickListener(this);
        }
    }
/**
 * Set by callers before onCreate. On non-CN builds onCreate uses it once to simulate a tap on the
 * login entry, then clears it.
 */
public boolean pendingLoginClick = false;
    /**
     * Starts the account login; the outcome arrives in the callback below. Exceptions thrown while
     * starting the login are printed and swallowed, so a failed start leaves the summary as it
     * was.
     */
    public final void startLogin() {
        try {
            UserAccountHelper.INSTANCE.login(getActivity(), new ResultCallback4<RainbowUserAccountState>() {
                @Override
                public void onError(@Nullable ErrorInfo errorInfo) {
                    if (errorInfo != null) {
                        LoginEventReporter.reportLoginFailure(errorInfo.getDescription());
                        // Only the exact description "Undefined Error" leads to the retry prompt.
                        // Any other failure is reported and goes no further.
                        if (!TextUtils.isEmpty(errorInfo.getDescription()) && TextUtils.equals(errorInfo.getDescription(), "Undefined Error")) {
                            // Posted through the main handler so the prompt dialog is built on the
                            // main looper.
                            Handler handler = getMainHandler(AccountSettingFragment.this);
                            if (handler != null) {
                                handler.post(() -> {
                                    showLoginPrompt();
                                });
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(RainbowUserAccountState rainbowUserAccountState) {
                    // 登录成功
                    LoginEventReporter.reportLoginSuccess();
                    // Example: a stored count of 2 becomes 3, is written back, and 3 is set as the
                    // loginCount user property. The count starts from 0 when nothing is stored.
                    int loginCount = SettingsStore.getInt("86fbdb013ba85a98d27b18e1c84cf0e0", 0) + 1;
                    SettingsStore.putInt("86fbdb013ba85a98d27b18e1c84cf0e0", loginCount);
                    Analytics Analytics_INSTANCE = Analytics.INSTANCE;
                    AnalyticsHelper.INSTANCE.setUserProperty("loginCount",loginCount);
                    Analytics_INSTANCE.logEvent("Login DJI account",null);
                    SessionManager.refresh();
                    // The handler is null once the view is destroyed. The check then skips the
                    // summary refresh.
                    if (getMainHandler(AccountSettingFragment.this) != null) {
                        getMainHandler(AccountSettingFragment.this).post(() -> {
                            refreshSummary();
                        });
                    }
                }
                // Confirming in the prompt starts a fresh login attempt with a new callback. The
                // lambda returns null because its callback type expects a return value.
                private void showLoginPrompt() {
                    LoginPromptDialog dialog = new LoginPromptDialog(getActivity());
                    dialog.setLoginCallback(() -> {
                        restartLogin();
                        return null;
                    });
                    dialog.show();
                }

                private Unit restartLogin() {
                    startLogin();
                    return null;
                }

                private void refreshSummary() {
                    updateLoginSummary();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setPendingLoginClick(boolean pending) {
        this.pendingLoginClick = pending;
    }
    /**
     * Builds the store details URL with the package as the id query parameter. It pins the intent
     * to the Play Store app package, so startActivity throws ActivityNotFoundException when that
     * app is absent.
     */
    public final void openPlayStoreListing(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("https://play.google.com/store/apps/details").buildUpon()
                .appendQueryParameter("id", packageName)
                .build();
        intent.setData(uri);
        intent.setPackage("com.android.vending");
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order is inflation, then handler creation, then binding. Binding needs the inflated
        // hierarchy, and the login started by the pending click posts its UI work through the
        // handler.
        addPreferencesFromResource(R.xml.my_setting);
        //remember to init mainhandler;
        mainHandler = new Handler(Looper.getMainLooper());
        bindPreferences();

        //first update login state
        updateLoginSummary();

        // The login key is read from a string resource here, not written as a literal, and it must
        // equal "login_key" for the click to take the login branch. This path is honoured only
        // outside the CN build and is cleared after one use.
        if (pendingLoginClick && !DroneApp.isCnVersion()) {
            onPreferenceClick(findPreference(getContext().getString(R.string.login_key)));
            pendingLoginClick = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message. Clearing the field makes
        // getMainHandler return null to later login callbacks.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * Static accessors used from the anonymous callbacks. They read the fields at call time, so
     * they see the handler after it has been set to null.
     */
    public static Handler getMainHandler(AccountSettingFragment instance){
        return instance.mainHandler;
    }

    public static  void updateLoginSummaryOf(AccountSettingFragment instance){
        instance.updateLoginSummary();
    }
    public static  void startLoginOf(AccountSettingFragment instance){
        instance.startLogin();
    }
    public static void startPurchaseOf(AccountSettingFragment instance, VipBuyDialog.VipType vipType){
        instance.startPurchase(vipType);
    }


    /**
     * Only feedback_setting changes update a summary, showing the new value's string form. Every
     * change is accepted by returning true.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        final String key = preference.getKey();
        switch (key) {
            case "feedback_setting":
                feedbackPreference.setSummary((newValue.toString()));
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Dispatches on the preference key and always returns false, which leaves any default click
     * processing to the framework.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(TextUtils.equals(preference.getKey(), "vip_key")) {
            showVipBuyDialog();
        } else if (TextUtils.equals(preference.getKey(), "rate_key")) {
            new RateDialog(getActivity()).show();
        } else if (TextUtils.equals(preference.getKey(), "login_key")) {
            // The account state is read first. For NOT_AUTHORIZED or AUTHORIZED a dialog asks
            // whether to log out and log in again; otherwise login starts directly.
            UserAccountHelper helper = UserAccountHelper.INSTANCE;
            if (helper.getAccountState() == RainbowUserAccountState.NOT_AUTHORIZED ||
                    helper.getAccountState() == RainbowUserAccountState.AUTHORIZED)
            {
                Context context = getContext();
                new MaterialDialog.Builder(context)
                        .title(context.getResources().getString(R.string.warn_text))
                        .content(context.getResources().getString(R.string.log_in_again))
                        .autoDismiss(false)
                        .positiveText(context.getResources().getString(dji.ux.R.string.ok))
                        .negativeText(context.getResources().getString(dji.ux.R.string.cancel))
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Positive dismisses the dialog and logs out; a successful logout
                                // clears the stored account name and starts a new login. Negative
                                // only dismisses.
                                switch (which) {
                                    case POSITIVE:
                                        dialog.dismiss();
                                        UserAccountHelper.INSTANCE.logout(new ResultCallback4<Boolean>() {
                                            @Override
                                            public void onError(@Nullable ErrorInfo errorInfo) {
                                                // A failed logout only shows a generic failure
                                                // toast, and the stored account name stays.
                                                ToastHelper.INSTANCE.showToast(context.getResources().getString(R.string.fail));
                                            }
                                            @Override
                                            public void onSuccess(Boolean success) {
                                                // A result of false does nothing: no toast and no
                                                // new login.
                                                if (success) {
                                                    SettingsStore.putString("87538c305a44df43d27b18e1c84cf0e0", "");
                                                    // 注销成功
                                                    startLogin();
                                                }
                                            }
                                        });
                                        break;
                                    case NEGATIVE:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        }).build().show();
            } else {
                startLogin();
            }
        } else if (TextUtils.equals(preference.getKey(), "buy_out")) {
            // Opens the pro package's store page pinned to the Play Store app, with the same steps
            // as openPlayStoreListing.
            Intent itt = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details").buildUpon()
                    .appendQueryParameter("id", "com.rainbow.drone.pro")
                    .build();
            itt.setData(uri);
            itt.setPackage("com.android.vending");

            startActivity(itt);
        } else if (TextUtils.equals(preference.getKey(), "share_dji_fly_record")) {
            // Hands the activity to the file sharing helper, which opens the flight record folder.
            FileSharingUtil.getInstance().openDjiFolder(getActivity());
        } else if (TextUtils.equals(preference.getKey(), "dji_rc_pro_startup_app")) {
            // The startup and stop dialogs are reachable only on brands where bindPreferences kept
            // these entries.
            FlapMonitor.showStartupDialog(getActivity());
        } else if (TextUtils.equals(preference.getKey(), "stop_dji_fly")) {
            FlapMonitor.showStopDialog(getActivity());
        } else if (TextUtils.equals(preference.getKey(), "buy_out")) {
            openPlayStoreListing("com.rainbow.drone.pro");
        } else if (TextUtils.equals(preference.getKey(), "download_mini3")) {
            // Opens the v5 package's store page for the download entry.
            openPlayStoreListing("com.rainbow.drone.v5");
        }
        return false;
    }

    /**
     * Returns early while a previous dialog is still attached, so repeated taps do not stack
     * dialogs. Otherwise it builds a new dialog, sends the chosen plan to startPurchase, and
     * attaches it to the activity's fragment_layout container, which must be a FrameLayout.
     */
    public final void showVipBuyDialog() {
        if(vipBuyDialog != null && vipBuyDialog.isAttached()) {
            return;
        }
        vipBuyDialog = new VipBuyDialog(getActivity());
        vipBuyDialog.setCallBack(new VipBuyDialog.BuyCallback() {
            @Override
            public void onPurchase(VipBuyDialog.VipType type) {
                startPurchaseOf(AccountSettingFragment.this,type);
            }
        });
        vipBuyDialog.setFrameLayoutRootView((FrameLayout)getActivity().findViewById(R.id.fragment_layout));
        vipBuyDialog.show();
    }
    /**
     * Launches billing with the source tag "setting". Both callbacks only log analytics events and
     * change no state in this fragment.
     */
    public final void startPurchase(VipBuyDialog.VipType type) {
        BillingLauncher.Companion.launchSubscription("setting", type, getActivity(), new ResultCallback2() {
            @Override
            public void onListReady(List<String> list, boolean isPurchased) {
                Analytics2.Companion.trackSuccess("purchase");
                Map<String, String> map = new HashMap<>();
                map.put("Subscription source", "Setting");
                // one entry per order ID
                for (int index = 0; index < list.size(); index++) {
                    // Example: three order IDs give the keys "Order ID", "Order ID 1" and "Order
                    // ID 2". An empty list logs only the source entry.
                    String keyOrderId = index > 0 ? ("Order ID " + (index)) : "Order ID";
                    map.put(keyOrderId, list.get(index));
                }
                // The same map is logged under "Purchased" when isPurchased is true and under
                // "Purchase success" when it is false.
                if (isPurchased) {
                    Analytics.INSTANCE.logEvent("Purchased", map);
                } else {
                    Analytics.INSTANCE.logEvent("Purchase success", map);
                }
            }

            @Override
            public void onCodeMessage(int code, @NotNull String msg) {
                Map<String, String> map = new HashMap<>();
                map.put("Subscription source", "Setting");
                // Example: code 7 with message "timeout" is stored as Reason "7 timeout".
                map.put("Reason", code + " " + msg);
                Analytics.INSTANCE.logEvent("Purchase fail", map);
            }
        });
    }

}
