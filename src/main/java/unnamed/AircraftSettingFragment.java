/*
 * Shows the aircraft settings screen as a preference list and turns user changes into calls on the
 * flight controller, gimbal, camera and fill-light helpers. onCreate inflates the XML and calls
 * bindPreferences, which finds each row, fills it from SettingsStore or from the drone, and
 * registers this fragment as change and click listener. onPreferenceChange and onPreferenceClick
 * then dispatch on the preference key. Hardware results come back through the post* methods, which
 * hop onto the main-looper handler; the show* methods then persist the value only on success and
 * toast the outcome. The handler is the shared lifeline: it is created in onCreate and nulled in
 * onDestroyView, so results that arrive later are dropped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowConnectionFailSafeBehavior;
import com.example.base.dataModel.RainbowFillLightMode;
import com.example.base.dataModel.RainbowGimbalMode;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import mobi.selrorex.drone.data.flyrecord.FlyRecordActivity;
import mobi.selrorex.drone.ui.setting.SettingGoHomeActivityEx;
import mobi.selrorex.drone.ui.setting.SettingImuActivity;
import mobi.selrorex.drone.ui.setting.SettingSimulatorLocationActivityEx;

public class AircraftSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Holds values in the current display unit (ft or m), while SettingsStore always keeps meters.
     */
    public EditTextPreference maxHeightPref;
    public EditTextPreference goHomeHeightPref;
    public EditTextPreference distancePref;
    public ListPreference videoSizePref;
    public SwitchPreference lte4gPref;
    public SwitchPreference missionWarningPref;
    public SwitchPreference takeOffVerifyPref;
    public SwitchPreference flightPathPref;
    public SwitchPreference aircraftLedPref, autoRthPref;
    /**
     * Main-looper handler used by every post* method and by runIfAttached; it is null after
     * onDestroyView, and each of those methods checks for that and drops the work.
     */
    public Handler handler;
    public int requestCounter = 0;

    /**
     * Filled by loadVideoSizes so that entry value String.valueOf(i) of videoSizePref maps to
     * element i. It stays null when the video_size row is removed in bindPreferences.
     */
    public VideoQuality[] resolutionOptions = null;

    public ListPreference failSafePref;

    public ListPreference auxiliaryLedPref;

    public ListPreference gimbalModePref;

    public SwitchPreference simulatorPref;

    public SwitchPreference moveStickPref;

    public final int requestCode = 1001;

    /**
     * These static accessors let HeightLimitFunction and HeightResultRunnable reach fragment
     * state.
     */
    public static ListPreference getAuxiliaryLedPref(AircraftSettingFragment fragment) {
        return fragment.auxiliaryLedPref;
    }

    public static EditTextPreference getMaxHeightPref(AircraftSettingFragment fragment) {
        return fragment.maxHeightPref;
    }

    public static Handler getHandler(AircraftSettingFragment fragment) {
        return fragment.handler;
    }

    public static VideoQuality[] getResolutionOptions(AircraftSettingFragment fragment) {
        return fragment.resolutionOptions;
    }

    public static ListPreference getVideoSizePref(AircraftSettingFragment fragment) {
        return fragment.videoSizePref;
    }

    /**
     * Delegates to runIfAttached, so the same attached and handler checks apply.
     */
    public static void postIfAttached(AircraftSettingFragment fragment, Runnable runnable) {
        fragment.runIfAttached(runnable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.aircraft_setting);
        handler = new Handler(Looper.getMainLooper());
        bindPreferences();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "video_size": {
                // getSelectedIndex has already updated the row's summary and selection. The index
                // is used as an enum ordinal through values()[index], so the entry order in the
                // XML list must match the order in which the enum declares its constants.
                int index = getSelectedIndex(preference, newValue);
                showVideoSize(resolutionOptions[index]);
            }
            return true;

            case "connect_fail_safe_behavior": {
                int index = getSelectedIndex(preference, newValue);
                setFailSafeBehavior(RainbowConnectionFailSafeBehavior.values()[index]);
            }
            return true;

            case "gimbal_mode_setting": {
                int index = getSelectedIndex(preference, newValue);
                setGimbalMode(RainbowGimbalMode.values()[index]);
            }
            return true;

            case "aircraft_max_height": {
                try {
                    // isValidInput shows a fail toast and rejects empty input or input of 9 or
                    // more characters. Any exception from formatting or parsing is caught and
                    // dropped, so the row keeps whatever the framework stores.
                    if (isValidInput(newValue.toString()) && !TextUtils.isEmpty(newValue.toString())) {
                        String heightText = NumberFormatter.format(newValue.toString());
                        if (!TextUtils.isEmpty(heightText)) {
                            int h = Integer.parseInt(heightText);
                            // setMaxHeight always takes meters; in imperial mode the feet entered
                            // are converted, and the (int) cast drops any fraction.
                            h = UnitConverter.INSTANCE.isImperial() ? (int) UnitConverter.INSTANCE.feetToMeters(h) : h;
                            setMaxHeight(h);
                        }
                    }
                } catch (Exception e) {

                }
            }
            return true;
            case "aircraft_go_home_height":
                if (isValidInput(newValue.toString()) && !TextUtils.isEmpty(newValue.toString())) {
                    // Unlike max height, this branch parses the raw text directly and has no
                    // try/catch around the parse.
                    int goHomeHeight = Integer.parseInt(newValue.toString());
                    goHomeHeight = UnitConverter.INSTANCE.isImperial() ? (int) UnitConverter.INSTANCE.feetToMeters(goHomeHeight) : goHomeHeight;
                    setGoHomeHeight(goHomeHeight);
                }
                return true;
            case "aircraft_distance":
                if (isValidInput(newValue.toString()) && !TextUtils.isEmpty(newValue.toString())) {
                    int distanceInput = Integer.parseInt(newValue.toString());
                    // The value is converted to meters the same way as heights, because
                    // setAircraftDistance and the stored value use meters.
                    distanceInput = UnitConverter.INSTANCE.isImperial() ? (int) UnitConverter.INSTANCE.feetToMeters(distanceInput) : distanceInput;
                    setAircraftDistance(distanceInput);
                }
                return true;


            case "simulator":
                // Switching on starts the simulator only when the product is connected and
                // aircraft info is known. Otherwise a toast names the cause, and false is returned
                // so the switch stays off.
                if (newValue.equals(true)) {
                    if (ProductManager.INSTANCE.isConnected() && ConnectionMonitor.getInstance().getAircraftInfo() != null) {
                        SimulatorManager.getInstance().openSimulator(ConnectionMonitor.getInstance().getAircraftInfo());
                    } else {
                        if (ProductManager.INSTANCE.isConnected()) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.can_not_fly), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.connect_warn), Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                } else {
                    SimulatorManager.getInstance().closeSimulator();
                }
                return true;


            case "lte_4g_enter":
                // The dialog's positive action stores the flag, sets the summary and checks the
                // switch itself. Any other action only leaves the switch unchecked.
                if (newValue.equals(true)) {
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.warn_text)
                            .content(R.string.lte_4g_enter_support_tip)
                            .negativeText(dji.ux.R.string.cancel).positiveText(dji.ux.R.string.ok)
                            .onAny((dialog, action) -> {
                                if (action == DialogAction.POSITIVE) {
                                    lte4gPref.setSummaryOn("[ON] " + getActivity().getString(R.string.show_lte_4g_enter_on_main_screen));
                                    SettingsStore.putBoolean("e3c7a9152f8d4b6e1a0c9d8f7e6b5a4321098765", true);
                                    lte4gPref.setChecked(true);
                                } else {
                                    lte4gPref.setChecked(false);
                                }
                            }).build().show();
                    return false;
                } else {
                    lte4gPref.setSummaryOff("[OFF] " + getActivity().getString(R.string.show_lte_4g_enter_on_main_screen));
                    SettingsStore.putBoolean("e3c7a9152f8d4b6e1a0c9d8f7e6b5a4321098765", false);
                    return true;
                }

            case "mission_start_warning":
                // These local-only switches need no hardware call: the summary gets an [ON] or
                // [OFF] prefix and the boolean is stored at once. bindPreferences reads the same
                // keys with default true.
                if (newValue.equals(true)) {
                    missionWarningPref.setSummaryOn("[ON] " + getActivity().getString(R.string.check_and_pop_up_warning_before_the_task_starts));
                    SettingsStore.putBoolean("648a364121902dbcca6d2ca78c95909c8fb22b096ddff8ed", true);
                } else {
                    missionWarningPref.setSummaryOff("[OFF] " + getActivity().getString(R.string.check_and_pop_up_warning_before_the_task_starts));
                    SettingsStore.putBoolean("648a364121902dbcca6d2ca78c95909c8fb22b096ddff8ed", false);
                }
                return true;


            case "move_stick":
                if (newValue.equals(true)) {
                    moveStickPref.setSummaryOn("[ON] " + getActivity().getString(R.string.the_task_can_be_ended_urgently_when_the_remote_control_is_operated));
                    SettingsStore.putBoolean("4576667691b47647408eb40c9da82114bb2e9e150f596a0d", true);
                } else {
                    moveStickPref.setSummaryOff("[OFF] " + getActivity().getString(R.string.the_task_can_be_ended_urgently_when_the_remote_control_is_operated));
                    SettingsStore.putBoolean("4576667691b47647408eb40c9da82114bb2e9e150f596a0d", false);
                }
                return true;

            case "take_off_verify":
                if (newValue.equals(true)) {
                    takeOffVerifyPref.setSummaryOn("[ON] " + getActivity().getString(R.string.slip_confirmation_is_required_before_takeoff));
                    SettingsStore.putBoolean("e4d89325c0313399054961b43fde3154", true);
                } else {
                    takeOffVerifyPref.setSummaryOff("[OFF] " + getActivity().getString(R.string.slip_confirmation_is_required_before_takeoff));
                    SettingsStore.putBoolean("e4d89325c0313399054961b43fde3154", false);
                }
                return true;


            case "flight_path":
                // Only the boolean is stored; unlike the other local switches, this row's summary
                // is left unchanged.
                if (newValue.equals(true)) {
                    SettingsStore.putBoolean("a226eb5a4970cd37239d1e8fc16bdb1c", true);
                } else {
                    SettingsStore.putBoolean("a226eb5a4970cd37239d1e8fc16bdb1c", false);
                }
                return true;

            case "aircraft_led": {
                // The switch moves at once because true is returned; setAircraftLed unchecks it
                // when the controller is missing, and showAircraftLedResult reverts it when the
                // request fails.
                if (newValue.equals(true)) {//Switch ON
                    setAircraftLed(true);
                    return true;
                } else {//Switch OFF
                    setAircraftLed(false);
                    return true;
                }
            }

            case "auxiliary_led": {
                // The index becomes a RainbowFillLightMode ordinal. The same ordinal is stored on
                // success and read back in bindPreferences.
                int index = getSelectedIndex(preference, newValue);
                setFillLightMode(RainbowFillLightMode.values()[index]);
            }
            return true;

            case "aircraft_auto_rth_reminder":
                // This flag lives in its own SharedPreferences file rather than in SettingsStore.
                // bindPreferences reads the same file and key, with default true.
                SharedPreferences prefs = getActivity().getSharedPreferences("AutoRTHReminderPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("auto_rth_reminder", newValue.equals(true));
                editor.apply();
                return true;

            // This key triggers no action and the change is simply accepted.
            case "calibration":
                if (newValue.equals(true)) {
                }
                return true;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals("flight_log")) {
            showFlightLogStatus();
        } else {
            if (TextUtils.equals(preference.getKey(), "aircraft_compass_calibrate")) {
                // Calibration needs both a connection and a flight controller. The result arrives
                // in showCompassResult, and an exception thrown while starting becomes a failure
                // toast.
                if (ProductManager.INSTANCE.isConnected() && !FlightControllerBridge.INSTANCE.isControllerMissing()) {
                    try {
                        FlightControllerBridge.INSTANCE.startCompassCalibration(error -> showCompassResult(error));
                    } catch (Exception e) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.compass_calibrate_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                } else {
                    Toast.makeText(getActivity(), R.string.connect_warn, Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (TextUtils.equals(preference.getKey(), "fly_record")) {
                Intent intent = new Intent(getActivity(), FlyRecordActivity.class);
                getActivity().startActivity(intent);
                return true;


            } else if (TextUtils.equals(preference.getKey(), "share_fly_record")) {
                // The share flow started here finishes in onActivityResult, which hands the result
                // back to FileSharingUtil.
                shareFlightRecord();
                return true;

            } else if (TextUtils.equals(preference.getKey(), "go_home_point")) {
                Intent intent = new Intent(getActivity(), SettingGoHomeActivityEx.class);
                getActivity().startActivity(intent);
                return true;


            } else if (TextUtils.equals(preference.getKey(), "aircraft_imu_calibrate")) {
                Intent intent = new Intent(getActivity(), SettingImuActivity.class);
                startActivity(intent);
                return true;
            } else if (TextUtils.equals(preference.getKey(), "simulator_location")) {
                Intent intent = new Intent(getActivity(), SettingSimulatorLocationActivityEx.class);
                getActivity().startActivity(intent);
                return true;


            }
        }
        return true;
    }


    /**
     * When not offline this shows the FeatureFlags message, and otherwise a disconnected notice.
     * Any exception while building the toast is printed and swallowed.
     */
    public final void showFlightLogStatus() {
        try {
            (!ProductManager.INSTANCE.isOffline() ? Toast.makeText(getActivity().getApplicationContext(), FeatureFlags.INSTANCE.getSdkManager().getFlycLogPath(), Toast.LENGTH_LONG) : Toast.makeText(getActivity().getApplicationContext(), R.string.disconnected, Toast.LENGTH_LONG)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the position of the new value among the entry values, then mirrors that position into
     * the summary and the selection. For example, with video entry values "0","1","2", the value
     * "2" gives index 2 and the third display name. A value not among the entry values gives -1,
     * and the array access then throws.
     */
    public final int getSelectedIndex(Preference preference, Object newValue) {
        ListPreference listPref = ((ListPreference) preference);
        CharSequence[] summary = listPref.getEntries();
        int index = listPref.findIndexOfValue((String) newValue);
        listPref.setSummary(summary[index]);
        listPref.setValueIndex(index);
        return index;
    }

    /**
     * Checks only the length, from 1 to 8 characters, and not whether the text is numeric. For
     * example, "123456789" has 9 characters, so it is rejected with a fail toast.
     */
    public final boolean isValidInput(String str) {
        if (TextUtils.isEmpty(str) || str.length() >= 9) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
            return false; // Invalid input
        }
        return true;
    }


    public final void bindPreferences() {
        maxHeightPref = (EditTextPreference) findPreference("aircraft_max_height");
        goHomeHeightPref = (EditTextPreference) findPreference("aircraft_go_home_height");
        distancePref = (EditTextPreference) findPreference("aircraft_distance");

        aircraftLedPref = (SwitchPreference) findPreference("aircraft_led");
        autoRthPref = (SwitchPreference) findPreference("aircraft_auto_rth_reminder");
        // The fail-safe and gimbal rows are found through string resources, while
        // onPreferenceChange matches literal keys. These resources must resolve to
        // "connect_fail_safe_behavior" and "gimbal_mode_setting" for those rows to be handled.
        failSafePref = (ListPreference) findPreference(getString(R.string.connect_fail_safe_behavior));
        auxiliaryLedPref = (ListPreference) findPreference("auxiliary_led");
        videoSizePref = (ListPreference) findPreference("video_size");
        gimbalModePref = (ListPreference) findPreference(getString(R.string.gimbal_mode_setting));
        simulatorPref = (SwitchPreference) findPreference("simulator");
        moveStickPref = (SwitchPreference) findPreference("move_stick");
        lte4gPref = (SwitchPreference) findPreference("lte_4g_enter");
        missionWarningPref = (SwitchPreference) findPreference("mission_start_warning");
        takeOffVerifyPref = (SwitchPreference) findPreference("take_off_verify");
        flightPathPref = (SwitchPreference) findPreference("flight_path");

        // The unit is chosen once per bind, so the titles keep this suffix until the screen is
        // rebuilt.
        String unit = UnitConverter.INSTANCE.isImperial() ? "ft" : "m";

        maxHeightPref.setTitle(getActivity().getResources().getString(R.string.max_altitude) + ": " + "(" + unit + ")");
        goHomeHeightPref.setTitle(getActivity().getResources().getString(R.string.go_home_height) + ": " + "(" + unit + ")");
        distancePref.setTitle(getActivity().getResources().getString(R.string.distance_limit) + ": " + "(" + unit + ")");
        maxHeightPref.setPositiveButtonText(getActivity().getResources().getString(R.string.action_settings) + " " + getActivity().getResources().getString(R.string.max_height));
        goHomeHeightPref.setPositiveButtonText(getActivity().getResources().getString(R.string.action_settings) + " " + getActivity().getResources().getString(R.string.go_home_height));
        distancePref.setPositiveButtonText(getActivity().getResources().getString(R.string.action_settings) + " " + getActivity().getResources().getString(R.string.max_distance));


        // Stored values are meters, with defaults of 30 for max height, 30 for go-home height and
        // 500 for distance. In imperial mode they are shown in feet, truncated by the int cast.
        if (UnitConverter.INSTANCE.isImperial()) {
            maxHeightPref.setSummary("" + (int) UnitConverter.INSTANCE.metersToFeet(SettingsStore.getInt("ddbbbf2fcc1f0762a26d2366ef3a36c7811fb753e1a78661", 30)));
            goHomeHeightPref.setSummary("" + (int) UnitConverter.INSTANCE.metersToFeet(SettingsStore.getInt("dab60cd9fbc0342fd4197c38e1c04055", 30)));
            distancePref.setSummary("" + (int) UnitConverter.INSTANCE.metersToFeet(SettingsStore.getInt("07abced9a65c2618ad26fcda3b35794223b927771c57ff51", 500)));
            maxHeightPref.setText("" + (int) UnitConverter.INSTANCE.metersToFeet(SettingsStore.getInt("ddbbbf2fcc1f0762a26d2366ef3a36c7811fb753e1a78661", 30)));
            goHomeHeightPref.setText("" + (int) UnitConverter.INSTANCE.metersToFeet(SettingsStore.getInt("dab60cd9fbc0342fd4197c38e1c04055", 30)));
            distancePref.setText("" + (int) UnitConverter.INSTANCE.metersToFeet(SettingsStore.getInt("07abced9a65c2618ad26fcda3b35794223b927771c57ff51", 500)));

        } else {
            maxHeightPref.setSummary("" + SettingsStore.getInt("ddbbbf2fcc1f0762a26d2366ef3a36c7811fb753e1a78661", 30));
            goHomeHeightPref.setSummary("" + SettingsStore.getInt("dab60cd9fbc0342fd4197c38e1c04055", 30));
            distancePref.setSummary("" + SettingsStore.getInt("07abced9a65c2618ad26fcda3b35794223b927771c57ff51", 500));
            maxHeightPref.setText("" + SettingsStore.getInt("ddbbbf2fcc1f0762a26d2366ef3a36c7811fb753e1a78661", 30));
            goHomeHeightPref.setText("" + SettingsStore.getInt("dab60cd9fbc0342fd4197c38e1c04055", 30));
            distancePref.setText("" + SettingsStore.getInt("07abced9a65c2618ad26fcda3b35794223b927771c57ff51", 500));
        }

        aircraftLedPref.setChecked(SettingsStore.getBoolean("b5da852b765517f8e0bcf8f09fa020bea7e98f6925612f7f", true));

        SharedPreferences prefs2 = getActivity().getSharedPreferences("AutoRTHReminderPrefs", Context.MODE_PRIVATE);
        autoRthPref.setChecked(prefs2.getBoolean("auto_rth_reminder", true));

        // The stored fail-safe ordinal, default 0, is used directly as an entry index. It must
        // therefore stay within the length of the entries array.
        int failSafeIndex = SettingsStore.getInt("1e2a1db64a5612d72048ff7b4b0a8905155d95f5bbed4d8b19c2c2acd5eaec47", 0);
        failSafePref.setSummary(failSafePref.getEntries()[failSafeIndex]);
        failSafePref.setValueIndex(failSafeIndex);
        failSafePref.setOnPreferenceChangeListener(this);


        // This starts an async query of the drone's downward fill light mode. It can later
        // overwrite the auxiliary LED index that is read from the store just below.
        observeGimbalMode();

        int auxiliaryLedIndex = SettingsStore.getInt("976453b0564294bb97739c697d4764a6", 0);
        auxiliaryLedPref.setSummary(auxiliaryLedPref.getEntries()[auxiliaryLedIndex]);
        auxiliaryLedPref.setValueIndex(auxiliaryLedIndex);
        auxiliaryLedPref.setOnPreferenceChangeListener(this);

        // The video size row exists only when DeviceCheck.isAir2S() is true. Elsewhere the row is
        // removed and resolutionOptions stays null, so the video_size branch never runs.
        if (DroneApp.isAir2S()) {
            loadVideoSizes();
            videoSizePref.setOnPreferenceChangeListener(this);
        } else {
            PreferenceGroup categoryAircraft = (PreferenceGroup) findPreference("aircraft");
            categoryAircraft.removePreference(findPreference("video_size"));
        }
        // The gimbal row starts from the stored ordinal, default 0. GimbalModeResultRunnable
        // updates that value only after a successful change.
        int gimbalModeIndex = SettingsStore.getInt("34edcb6417c0ea8fb54d1fd679ce0873", 0);
        gimbalModePref.setSummary(gimbalModePref.getEntries()[gimbalModeIndex]);
        gimbalModePref.setValueIndex(gimbalModeIndex);
        gimbalModePref.setOnPreferenceChangeListener(this);

        maxHeightPref.setOnPreferenceChangeListener(this);
        goHomeHeightPref.setOnPreferenceChangeListener(this);
        distancePref.setOnPreferenceChangeListener(this);
        aircraftLedPref.setOnPreferenceChangeListener(this);
        autoRthPref.setOnPreferenceChangeListener(this);

        maxHeightPref.setOnPreferenceClickListener(this);
        goHomeHeightPref.setOnPreferenceClickListener(this);
        distancePref.setOnPreferenceClickListener(this);

        simulatorPref.setOnPreferenceChangeListener(this);

        moveStickPref.setOnPreferenceChangeListener(this);

        // The LTE row is kept only when DeviceCheck.isFreeVersion() is true. Otherwise it is
        // removed and the field is nulled, so no change listener is ever attached to it.
        if (lte4gPref != null) {
            if (DroneApp.isFreeVersion()) {
                lte4gPref.setOnPreferenceChangeListener(this);
                lte4gPref.setChecked(SettingsStore.getBoolean("e3c7a9152f8d4b6e1a0c9d8f7e6b5a4321098765", false));
                if (SettingsStore.getBoolean("e3c7a9152f8d4b6e1a0c9d8f7e6b5a4321098765", false)) {
                    lte4gPref.setSummaryOn("[ON] " + getActivity().getString(R.string.show_lte_4g_enter_on_main_screen));
                } else {
                    lte4gPref.setSummaryOff("[OFF] " + getActivity().getString(R.string.show_lte_4g_enter_on_main_screen));
                }
            } else {
                PreferenceGroup category = lte4gPref.getParent();
                if (category != null) {
                    category.removePreference(lte4gPref);
                }
                lte4gPref = null;
            }
        }

        missionWarningPref.setOnPreferenceChangeListener(this);

        takeOffVerifyPref.setOnPreferenceChangeListener(this);

        flightPathPref.setOnPreferenceChangeListener(this);

        // The simulator switch reflects the live state from SimulatorController, not a stored
        // value.
        simulatorPref.setChecked(SimulatorController.INSTANCE.isSimulatorRunning());
        moveStickPref.setChecked(SettingsStore.getBoolean("4576667691b47647408eb40c9da82114bb2e9e150f596a0d", true));
        if (SettingsStore.getBoolean("4576667691b47647408eb40c9da82114bb2e9e150f596a0d", true)) {
            moveStickPref.setSummaryOn("[ON] " + getActivity().getString(R.string.the_task_can_be_ended_urgently_when_the_remote_control_is_operated));
        } else {
            moveStickPref.setSummaryOff("[OFF] " + getActivity().getString(R.string.the_task_can_be_ended_urgently_when_the_remote_control_is_operated));
        }
        missionWarningPref.setChecked(SettingsStore.getBoolean("648a364121902dbcca6d2ca78c95909c8fb22b096ddff8ed", true));
        if (SettingsStore.getBoolean("648a364121902dbcca6d2ca78c95909c8fb22b096ddff8ed", true)) {
            missionWarningPref.setSummaryOn("[ON] " + getActivity().getString(R.string.check_and_pop_up_warning_before_the_task_starts));
        } else {
            missionWarningPref.setSummaryOff("[OFF] " + getActivity().getString(R.string.check_and_pop_up_warning_before_the_task_starts));
        }
        takeOffVerifyPref.setChecked(SettingsStore.getBoolean("e4d89325c0313399054961b43fde3154", true));
        if (SettingsStore.getBoolean("e4d89325c0313399054961b43fde3154", true)) {
            takeOffVerifyPref.setSummaryOn("[ON] " + getActivity().getString(R.string.slip_confirmation_is_required_before_takeoff));
        } else {
            takeOffVerifyPref.setSummaryOff("[OFF] " + getActivity().getString(R.string.slip_confirmation_is_required_before_takeoff));
        }
        flightPathPref.setChecked(SettingsStore.getBoolean("a226eb5a4970cd37239d1e8fc16bdb1c", true));

        // These rows only take clicks, which onPreferenceClick dispatches by key.
        findPreference("aircraft_compass_calibrate").setOnPreferenceClickListener(this);
        findPreference("aircraft_imu_calibrate").setOnPreferenceClickListener(this);
        findPreference("fly_record").setOnPreferenceClickListener(this);
        findPreference("share_fly_record").setOnPreferenceClickListener(this);
        findPreference("go_home_point").setOnPreferenceClickListener(this);
        findPreference("simulator_location").setOnPreferenceClickListener(this);

        // The height and distance rows are fully set up and then removed from the "aircraft"
        // group, so they are not shown. Their objects stay referenced by the fields, and the
        // result handlers still write to them.
        if (maxHeightPref != null) {
            PreferenceGroup categoryAircraft = (PreferenceGroup) findPreference("aircraft");
            categoryAircraft.removePreference(maxHeightPref);
        }
        if (distancePref != null) {
            PreferenceGroup categoryAircraft = (PreferenceGroup) findPreference("aircraft");
            categoryAircraft.removePreference(distancePref);
        }
        if (goHomeHeightPref != null) {
            PreferenceGroup categoryAircraft = (PreferenceGroup) findPreference("aircraft");
            categoryAircraft.removePreference(goHomeHeightPref);
        }
    }

    /**
     * Posts only when the runnable is non-null, the fragment is added with an activity, and the
     * handler is alive; otherwise the work is dropped silently. Because it always posts, the work
     * runs on a later pass of the main loop, even when called from the main thread.
     */
    public final void runIfAttached(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (handler == null) {
            return;
        }
        handler.post(runnable);
    }


    /**
     * Takes a height in meters. concatMap runs step 1 and starts step 2 only after step 1
     * completes, so a cancelled warning ends the chain before any limit is sent. The observer
     * ignores every event, and the outcome is reported by HeightResultRunnable.
     */
    public final void setMaxHeight(int height) {
        try {
            FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
            if (!bridge.isControllerMissing()) {
                Observable.fromArray(1, 2).concatMap(new HeightLimitFunction(this, height)).subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {

                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                Toast.makeText(getActivity().getApplicationContext(), R.string.disconnected, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Takes a height in meters. The outcome reaches showGoHomeHeightResult through
     * postGoHomeHeightResult.
     */
    public final void setGoHomeHeight(final int height) {
        try {
            FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
            if (bridge.isControllerMissing()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.disconnected, Toast.LENGTH_LONG).show();
            } else {
                bridge.setGoHomeHeight(height, error -> postGoHomeHeightResult(height, error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void setAircraftLed(boolean enabled) {
        try {
            FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
            if (bridge.isControllerMissing()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.disconnected, Toast.LENGTH_LONG).show();
                // When the controller is missing, the switch is unchecked here instead of in a
                // result callback.
                aircraftLedPref.setChecked(false);
            } else {
                bridge.setLedsEnabled(enabled, error -> postAircraftLedResult(enabled, error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Nothing happens, not even a toast, when the product is not connected or the controller is
     * missing.
     */
    public final void setAircraftDistance(final int distance) {
        try {
            if (ProductManager.INSTANCE.isConnected()) {
                FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
                if (!bridge.isControllerMissing()) {
                    bridge.setMaxFlightRadius(distance, error -> postDistanceResult(distance, error));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No connection check is made here; the outcome reaches GimbalModeResultRunnable through
     * postGimbalModeResult.
     */
    public final void setGimbalMode(RainbowGimbalMode mode) {
        GimbalHelper.INSTANCE.setGimbalMode(mode, error -> postGimbalModeResult(mode, error));
    }

    /**
     * Opens the video size dialog for the selected quality; the row itself was already updated by
     * getSelectedIndex.
     */
    public final void showVideoSize(VideoQuality quality) {
        if (getActivity() == null) {
            return;
        }
        VideoSizeHelper.showVideoSizeDialog(getActivity(), quality);
    }

    public final void shareFlightRecord() {
        FileSharingUtil.getInstance().openDjiFolder(getActivity());
    }

    /**
     * On success the whole host activity is finished; on failure a toast adds the error
     * description to the failure text.
     */
    private void showCompassResult(ErrorInfo error) {
        if (error == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.compass_calibrate_failed) + error.getDescription(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only AUTO, ON and OFF are handled: each stores its ordinal and then updates the auxiliary
     * LED row through runIfAttached. Other modes and errors are ignored.
     */
    public final void observeGimbalMode() {
        FlightAssistantHelper.INSTANCE.getDownwardFillLightMode(new ResultCallback4<RainbowFillLightMode>() {
            @Override
            public void onSuccess(RainbowFillLightMode mode) {
                switch (mode) {
                    case AUTO:
                    case ON:
                    case OFF:
                        // The store is updated before the attach check, so it follows the drone
                        // even if the fragment has gone.
                        SettingsStore.putInt("976453b0564294bb97739c697d4764a6", mode.ordinal());
                        runIfAttached(() -> applyFillLightSummary(mode));
                        break;
                }
            }

            @Override
            public void onError(@Nullable ErrorInfo error) {

            }

            private void applyFillLightSummary(RainbowFillLightMode mode) {
                if (auxiliaryLedPref != null && auxiliaryLedPref.getEntries() != null) {
                    int index = mode.ordinal();
                    // The bounds check keeps an ordinal beyond the entries array from throwing.
                    if (index >= 0 && index < auxiliaryLedPref.getEntries().length) {
                        auxiliaryLedPref.setSummary(auxiliaryLedPref.getEntries()[index]);
                        auxiliaryLedPref.setValueIndex(index);
                    }
                }
            }
        });
    }


    /**
     * Entry values are the indices as strings, so a chosen value leads straight into
     * resolutionOptions. For example, three supported resolutions give the values "0","1","2". The
     * summary shows the first entry until the current quality arrives.
     */
    public final void loadVideoSizes() {
        CameraController cameraController = CameraController.INSTANCE;
        if (cameraController.isCameraConnected() && cameraController.getSupportedVideoResolutions().length > 0) {
            resolutionOptions = cameraController.getSupportedVideoResolutions();
            CharSequence[] displayNames = VideoSizeHelper.toDisplayNames(resolutionOptions);
            CharSequence[] entries = new CharSequence[resolutionOptions.length];
            for (int i = 0; i < resolutionOptions.length; i++) {
                entries[i] = String.valueOf(i);
            }
            videoSizePref.setEntryValues(entries);
            videoSizePref.setEntries(displayNames);
            videoSizePref.setSummary(videoSizePref.getEntries()[0]);

            cameraController.getVideoResolutionAndFrameRate(new ResultCallback4<VideoQuality>() {
                @Override
                public void onSuccess(VideoQuality quality) {
                    // indexOfQuality maps the camera's current quality back to a row, which then
                    // becomes the summary and the selected value.
                    int idx = VideoSizeHelper.indexOfQuality(resolutionOptions, quality);
                    videoSizePref.setSummary(videoSizePref.getEntries()[idx]);
                    videoSizePref.setValueIndex(idx);
                }

                @Override
                public void onError(@Nullable ErrorInfo error) {

                }
            });
        } else {
            // With no camera or no resolutions, a single "UNKNOWN" entry with a default
            // VideoQuality keeps index 0 valid for onPreferenceChange.
            resolutionOptions = new VideoQuality[]{new VideoQuality()};
            videoSizePref.setEntries(new CharSequence[]{"UNKNOWN"});
            videoSizePref.setEntryValues(new CharSequence[]{"0"});
            videoSizePref.setSummary(videoSizePref.getEntries()[0]);
        }
    }

    public final void setFillLightMode(RainbowFillLightMode mode) {
        FlightAssistantHelper assistantHelper = FlightAssistantHelper.INSTANCE;
        // A toast appears when the assistant is missing; otherwise the outcome reaches
        // showFillLightResult through postFillLightResult.
        if (assistantHelper.isAssistantMissing()) {
            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.disconnected), Toast.LENGTH_LONG).show();
        } else {
            assistantHelper.setDownwardFillLightMode(mode, error -> postFillLightResult(mode, error));
        }
    }


    public final void setFailSafeBehavior(RainbowConnectionFailSafeBehavior behavior) {
        // When the product is disconnected or the controller is missing, a toast is shown and the
        // row goes back to the stored behavior.
        if (ProductManager.INSTANCE.isConnected()) {
            FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
            if (!bridge.isControllerMissing()) {
                bridge.setConnectionFailSafeBehavior(behavior, error -> postFailSafeResult(behavior, error));
                return;
            }
        }
        Toast.makeText(getActivity().getApplicationContext(), R.string.disconnected, Toast.LENGTH_LONG).show();
        runIfAttached(() -> {
            int storedIndex = SettingsStore.getInt("1e2a1db64a5612d72048ff7b4b0a8905155d95f5bbed4d8b19c2c2acd5eaec47", 0);
            failSafePref.setSummary(failSafePref.getEntries()[storedIndex]);
            failSafePref.setValueIndex(storedIndex);
        });
    }


    private void postFillLightResult(RainbowFillLightMode mode, ErrorInfo error) {
        // Every post* method follows this pattern: it drops the result once onDestroyView has
        // nulled the handler, and otherwise it runs the show* method on the main looper.
        if (handler == null) {
            return;
        }
        handler.post(() -> showFillLightResult(error, mode));
    }

    private void showFillLightResult(ErrorInfo error, RainbowFillLightMode mode) {
        // The ordinal is stored only on success. On error the row still shows the selection that
        // getSelectedIndex applied, while the store keeps the old value.
        if (error == null) {
            SettingsStore.putInt("976453b0564294bb97739c697d4764a6", mode.ordinal());
            Toast.makeText(getActivity().getApplicationContext(), R.string.successful, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), error.getDescription(), Toast.LENGTH_LONG).show();
        }
    }

    private void postFailSafeResult(RainbowConnectionFailSafeBehavior behavior, ErrorInfo error) {
        if (handler == null) {
            return;
        }
        handler.post(() -> showFailSafeResult(error, behavior));
    }

    private void showFailSafeResult(ErrorInfo error, RainbowConnectionFailSafeBehavior behavior) {
        // The ordinal is stored only on success; that ordinal is what bindPreferences uses as the
        // fail-safe entry index.
        if (error == null) {
            SettingsStore.putInt("1e2a1db64a5612d72048ff7b4b0a8905155d95f5bbed4d8b19c2c2acd5eaec47", behavior.ordinal());
            Toast.makeText(getActivity().getApplicationContext(), R.string.successful, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), error.getDescription(), Toast.LENGTH_LONG).show();
        }
    }

    private void postGoHomeHeightResult(int height, ErrorInfo error) {
        if (handler == null) {
            return;
        }
        handler.post(() -> showGoHomeHeightResult(error, height));
    }

    private void showGoHomeHeightResult(ErrorInfo error, int height) {
        // The store keeps meters while the row shows the display unit. For example, 50 m is stored
        // as 50, and in imperial mode the row shows metersToFeet(50) truncated.
        if (error == null) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.successful, Toast.LENGTH_LONG).show();
            if (UnitConverter.INSTANCE.isImperial()) {
                goHomeHeightPref.setSummary("" + (int) UnitConverter.INSTANCE.metersToFeet(height));
                goHomeHeightPref.setText("" + (int) UnitConverter.INSTANCE.metersToFeet(height));
            } else {
                goHomeHeightPref.setSummary("" + height);
                goHomeHeightPref.setText("" + height);
            }
            SettingsStore.putInt("dab60cd9fbc0342fd4197c38e1c04055", height);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), error.getDescription(), Toast.LENGTH_LONG).show();
        }
    }

    private void postAircraftLedResult(boolean enabled, ErrorInfo error) {
        if (handler == null) {
            return;
        }
        handler.post(() -> showAircraftLedResult(error, enabled));
    }

    private void showAircraftLedResult(ErrorInfo error, boolean enabled) {
        // On success the new state is stored; on failure the switch goes back to the state it
        // had before the request.
        if (error == null) {
            Toast.makeText(getActivity(), R.string.successful, Toast.LENGTH_LONG).show();
            SettingsStore.putBoolean("b5da852b765517f8e0bcf8f09fa020bea7e98f6925612f7f", enabled);
        } else {
            aircraftLedPref.setChecked(!enabled);
            Toast.makeText(getActivity(), error.getDescription(), Toast.LENGTH_LONG).show();
        }
    }

    private void postDistanceResult(int distance, ErrorInfo error) {
        if (handler == null) {
            return;
        }
        handler.post(() -> showDistanceResult(error, distance));
    }

    private void showDistanceResult(ErrorInfo error, int distance) {
        // This mirrors showGoHomeHeightResult: meters are stored and the display unit is shown,
        // only after the drone accepts the value.
        if (error == null) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.successful, Toast.LENGTH_LONG).show();
            if (UnitConverter.INSTANCE.isImperial()) {
                distancePref.setSummary("" + (int) UnitConverter.INSTANCE.metersToFeet(distance));
                distancePref.setText("" + (int) UnitConverter.INSTANCE.metersToFeet(distance));
            } else {
                distancePref.setSummary("" + distance);
                distancePref.setText("" + distance);
            }
            SettingsStore.putInt("07abced9a65c2618ad26fcda3b35794223b927771c57ff51", distance);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), error.getDescription(), Toast.LENGTH_LONG).show();
        }
    }

    private void postGimbalModeResult(RainbowGimbalMode mode, ErrorInfo error) {
        if (handler == null) {
            return;
        }
        // Gimbal results use a separate Runnable class that does the same store-on-success and
        // toast work.
        handler.post(new GimbalModeResultRunnable(this, error, mode));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the result code and data to FileSharingUtil for handling
        FileSharingUtil.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
    }
}
