/*
 * Shows a settings screen with six side tabs, each of which swaps a preference fragment into the
 * fragment_layout container. The chosen tab turns blue and the other five are reset to black.
 * onCreate binds the tab views and picks the first fragment from a stored flag and the "openhelp"
 * extra. It then replays a tab click when a "login" or "login_dji" extra is present, so that
 * fragment gets its pending-login flag. A billing connection is opened only when billing is not
 * already ready, and billingStarted records this so onDestroy tears down only that connection.
 */
package mobi.selrorex.drone.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.rainbow.drone.R;

import mobi.selrorex.drone.billing.BillingManager;
import mobi.selrorex.drone.ui.setting.fragment.AccountSettingFragment;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;

import unnamed.AircraftSettingFragment;
import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.CameraSettingFragment;
import unnamed.FileSharingUtil;
import unnamed.SettingBinding;
import unnamed.SettingsFragment;
import unnamed.SettingsStore;
import unnamed.StatusListener;
import unnamed.VoiceSettingsFragment;

public class SettingActivity extends BaseActivity implements StatusListener {


    /**
     * Tab views copied from the binding in onCreate; every tab switch recolors all six, so they
     * must be assigned before the first click or the initial selection runs.
     */
    public LinearLayout myLayout;
    public LinearLayout cameraLayout;
    public LinearLayout aircraftLayout;
    public LinearLayout generalLayout;
    public LinearLayout voiceLayout;
    public LinearLayout helpLayout;
    /**
     * True only when onCreate itself opened the billing connection; a connection that was already
     * ready when this screen opened is not destroyed here.
     */
    public boolean billingStarted = false;

    public SettingBinding binding;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileSharingUtil.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Help and my return early because they must set a pending flag on the new fragment instance
     * after it is shown; the other four tabs break to the shared showFragment call. Unknown ids
     * return before that call, so prsf is never null when it is shown.
     */
    public void onClick(View view) {
        PreferenceFragment prsf = null;
        switch (view.getId()) {
            case R.id.exit_setting:
                onBackPressed();
                return;
            case R.id.help:
                myLayout.setBackgroundColor(Color.BLACK);
                cameraLayout.setBackgroundColor(Color.BLACK);
                aircraftLayout.setBackgroundColor(Color.BLACK);
                generalLayout.setBackgroundColor(Color.BLACK);
                voiceLayout.setBackgroundColor(Color.BLACK);
                helpLayout.setBackgroundResource(R.color.color_blue);
                HelpSettingFragment helpSettingFragment = new HelpSettingFragment();
                showFragment(helpSettingFragment);
                // The extra comes from the launching intent, which does not change, so every later
                // click on this tab in the same activity sets the pending flag again.
                if(!TextUtils.isEmpty(getIntent().getStringExtra("login"))) {
                    helpSettingFragment.setWechatLoginPending(true);
                }
                return;
            case R.id.my:
                myLayout.setBackgroundResource(R.color.color_blue);
                cameraLayout.setBackgroundColor(Color.BLACK);
                aircraftLayout.setBackgroundColor(Color.BLACK);
                generalLayout.setBackgroundColor(Color.BLACK);
                voiceLayout.setBackgroundColor(Color.BLACK);
                helpLayout.setBackgroundColor(Color.BLACK);
                AccountSettingFragment accountSettingFragment = new AccountSettingFragment();
                showFragment(accountSettingFragment);
                // Same pattern as the help tab, keyed on "login_dji" and setting the account
                // fragment's pending login click instead.
                if(!TextUtils.isEmpty(getIntent().getStringExtra("login_dji"))) {
                    accountSettingFragment.setPendingLoginClick(true);
                }
                return;
            case R.id.aircraft:
                myLayout.setBackgroundColor(Color.BLACK);
                cameraLayout.setBackgroundColor(Color.BLACK);
                aircraftLayout.setBackgroundResource(R.color.color_blue);
                generalLayout.setBackgroundColor(Color.BLACK);
                voiceLayout.setBackgroundColor(Color.BLACK);
                helpLayout.setBackgroundColor(Color.BLACK);
                prsf = new AircraftSettingFragment();
                break;
            case R.id.general:
                myLayout.setBackgroundColor(Color.BLACK);
                cameraLayout.setBackgroundColor(Color.BLACK);
                aircraftLayout.setBackgroundColor(Color.BLACK);
                generalLayout.setBackgroundResource(R.color.color_blue);
                voiceLayout.setBackgroundColor(Color.BLACK);
                helpLayout.setBackgroundColor(Color.BLACK);
                prsf = new SettingsFragment();
                break;
            case R.id.camera:
                myLayout.setBackgroundColor(Color.BLACK);
                cameraLayout.setBackgroundResource(R.color.color_blue);
                aircraftLayout.setBackgroundColor(Color.BLACK);
                generalLayout.setBackgroundColor(Color.BLACK);
                voiceLayout.setBackgroundColor(Color.BLACK);
                helpLayout.setBackgroundColor(Color.BLACK);
                prsf = new CameraSettingFragment();
                break;
            case R.id.voice:
                myLayout.setBackgroundColor(Color.BLACK);
                cameraLayout.setBackgroundColor(Color.BLACK);
                aircraftLayout.setBackgroundColor(Color.BLACK);
                generalLayout.setBackgroundColor(Color.BLACK);
                voiceLayout.setBackgroundResource(R.color.color_blue);
                helpLayout.setBackgroundColor(Color.BLACK);
                prsf = new VoiceSettingsFragment();
                break;
            default:
                return;
        }
        showFragment(prsf);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The binding must be inflated and set as content before the six tab fields are read from
        // it.
        this.binding = SettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        this.myLayout = binding.my;
        this.cameraLayout = binding.camera;
        this.aircraftLayout = binding.aircraft;
        this.generalLayout = binding.general;
        this.voiceLayout = binding.voice;
        this.helpLayout = binding.help;
        this.myLayout.setOnClickListener(this::onClick);
        this.binding.camera.setOnClickListener(this::onClick);
        this.binding.aircraft.setOnClickListener(this::onClick);
        this.binding.general.setOnClickListener(this::onClick);
        this.binding.voice.setOnClickListener(this::onClick);
        this.binding.help.setOnClickListener(this::onClick);
        this.binding.exitSetting.setOnClickListener(this::onClick);

        // finish() does not end this method; the rest of onCreate still runs, and the billing
        // block below checks isReady again on its own.
        if(!AppContext.isReady()){
            finish();
        }

        Analytics.INSTANCE.logEvent("SETTING_ACTIVITY", null);
        Intent intent = getIntent();
        // The flag is read before it is written. On the first launch scrollToDo is false and the
        // help tab opens, and the flag is then stored as true. Later launches open the account tab
        // unless the intent carries openhelp=true.
        boolean scrollToDo = SettingsStore.getBoolean("2adadf052fc03cb757f87f658394f96968868030ddd57a14");
        if (!scrollToDo) {
            SettingsStore.putBoolean("2adadf052fc03cb757f87f658394f96968868030ddd57a14", true);
        }
        // Each branch colors only the two tabs that can be selected first; the remaining four are
        // reset to black after the branch.
        if (scrollToDo && (intent == null || !intent.getBooleanExtra("openhelp", false))) {
            showFragment(new AccountSettingFragment());
            this.myLayout.setBackgroundResource(R.color.color_blue);
            helpLayout.setBackgroundColor(Color.BLACK);
        }else{
            showFragment(new HelpSettingFragment());
            this.helpLayout.setBackgroundResource(R.color.color_blue);
            myLayout.setBackgroundColor(Color.BLACK);
        }
        cameraLayout.setBackgroundColor(Color.BLACK);
        aircraftLayout.setBackgroundColor(Color.BLACK);
        generalLayout.setBackgroundColor(Color.BLACK);
        voiceLayout.setBackgroundColor(Color.BLACK);

        // A "login" extra takes precedence over "login_dji". The replayed click shows a new
        // fragment that replaces the one chosen just above.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("login"))){
            onClick(helpLayout);
        }else if(!TextUtils.isEmpty(getIntent().getStringExtra("login_dji"))){
            onClick(myLayout);
        }

        if(AppContext.isReady() && !BillingManager.Companion.getInstance().isBillingReady()) {
            BillingManager.Companion.getInstance().startConnection(this);
            billingStarted = true;
        }

    }

    public final void showFragment(PreferenceFragment fragment) {
        // commitAllowingStateLoss lets a replacement be requested after state is saved without
        // throwing, at the cost of possibly losing that change when the activity is restored.
        getFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        if(billingStarted) {
            BillingManager.Companion.getInstance().destroy();
        }
        super.onDestroy();
    }

    /**
     * All three StatusListener callbacks are empty, so this activity ignores these notifications.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onResult(boolean locked) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Purchases are queried on every resume while the app context is ready, whether or not
        // this activity started the connection.
        if(AppContext.isReady()) {
            BillingManager.Companion.getInstance().queryPurchases();
        }
    }
}
