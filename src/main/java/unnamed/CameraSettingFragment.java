/*
 * Builds the camera settings screen from an XML preference resource and keeps each entry in step
 * with stored app flags and the connected camera. onCreate inflates the preferences, creates a
 * main-looper Handler and then runs initPreferences. initPreferences reads saved values, queries
 * the camera for storage location and camera mode, hides entries the current device or build
 * cannot use, and registers this fragment as the change listener. Every later edit goes through
 * onPreferenceChange, which updates list summaries, writes flags or sends commands to
 * CameraController. Camera commands answer through callbacks, and their outcome is shown as a
 * toast.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.base.dataModel.RainbowCameraMode;
import com.example.base.dataModel.RainbowModel;
import com.example.base.dataModel.RainbowStorageLocation;
import com.example.base.dataModel.RainbowVideoFileFormat;
import com.rainbow.drone.R;

public class CameraSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public ListPreference videoFormatPref;
    public ListPreference whiteBalancePref;
    public ListPreference storagePositionPref;
    public SwitchPreference cameraControlsPref;
    public ListPreference fullScreenModePref;
    public SwitchPreference showZoomPref;
    public SwitchPreference highPixelPref;

    public SwitchPreference shootOnPhonePref;
    public SwitchPreference rightDialPref;

    /**
     * Bound to the main looper so camera callbacks can post toasts onto the UI thread; cleared in
     * onDestroyView.
     */
    public Handler mainHandler;

    /**
     * A null ErrorInfo means success and shows the generic success string; otherwise the error's
     * own description is shown.
     */
    private void showToast(ErrorInfo errorInfo) {
        if (errorInfo == null)
            Toast.makeText(getActivity().getApplicationContext(), R.string.successful, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getActivity().getApplicationContext(), errorInfo.getDescription(), Toast.LENGTH_LONG).show();
    }

    private void postShowToast(final ErrorInfo errorInfo) {
        if (mainHandler == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(errorInfo);
            }
        });
    }

    /**
     * Unlike showToast, a failure here shows only the generic fail string and never the error
     * description.
     */
    private void showSwitchResult(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.successful, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
        }
    }

    private void postShowSwitchResult(final ErrorInfo errorInfo) {
        if (mainHandler == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showSwitchResult(errorInfo);
            }
        });
    }

    /**
     * Looks up newValue among the list's values, shows the matching entry as the summary, selects
     * it, and returns its index for callers to map to a camera setting; newValue must be one of
     * the list's values, because an unknown value gives index -1 and the entries lookup then
     * fails. Example: values {"a","b"} and newValue "b" give index 1, so the summary becomes
     * entries[1].
     */
    public final int updateListSummary(Preference p, Object newValue) {
        ListPreference listPref = (ListPreference) p;
        CharSequence[] entries = listPref.getEntries();
        int index = listPref.findIndexOfValue((String) newValue);   //新当前值代表的下标
        listPref.setSummary(entries[index]);
        listPref.setValueIndex(index);
        return index;
    }

    /**
     * 初始化各配置项的状态
     */
    public final void initPreferences() {
        videoFormatPref = (ListPreference) findPreference("video_file_format");
        storagePositionPref = (ListPreference) findPreference("camera_storage_position");
        whiteBalancePref = (ListPreference) findPreference("white_balance");
        fullScreenModePref = (ListPreference) findPreference("full_screen_enter_mode");
        cameraControlsPref = (SwitchPreference) findPreference("camera_controls_show");
        shootOnPhonePref = (SwitchPreference) findPreference("shoot_on_phone");
        rightDialPref = (SwitchPreference) findPreference("right_dial_custom");
        showZoomPref = (SwitchPreference) findPreference("show_camera_zoom");
        highPixelPref = (SwitchPreference) findPreference("camera_high_pixel");

        // The stored flag defaults to true, so with nothing saved the controls switch starts on.
        cameraControlsPref.setChecked(StringHelper.getBoolean("325ec759f93d4e0fad17364890e7f73e5ed299c321e7157c", true));

        if (StringHelper.getBoolean("325ec759f93d4e0fad17364890e7f73e5ed299c321e7157c", true)) {
            // Only the summary for the current state is set here; onPreferenceChange sets the
            // other one when the switch is toggled.
            cameraControlsPref.setSummaryOn("[ON] " + getActivity().getResources().getString(R.string.how_camera_control_subtitle));
        } else {
            cameraControlsPref.setSummaryOff("[OFF] " + getActivity().getResources().getString(R.string.how_camera_control_subtitle));

        }

        shootOnPhonePref.setChecked(StringHelper.getBoolean("1864cb02df80f64c474e82263b62dff5", false));
        if (StringHelper.getBoolean("1864cb02df80f64c474e82263b62dff5", false)) {
            shootOnPhonePref.setSummaryOn("[ON] " + getActivity().getResources().getString(R.string.captured_mobile_phone_storage_subtitle));
        } else {
            shootOnPhonePref.setSummaryOff("[OFF] " + getActivity().getResources().getString(R.string.captured_mobile_phone_storage_subtitle));
        }

        showZoomPref.setChecked(StringHelper.getBoolean("0cea3f5614cbc589d41c9fde8678cb7785696817cc927925", false));
        // The right dial flag is kept in its own "customFunctionPrefs" file, not through
        // StringHelper, and defaults to true; the "right_dial_custom" case writes to the same
        // file.
        SharedPreferences rightDialPreferences = getContext().getSharedPreferences("customFunctionPrefs", Context.MODE_PRIVATE);
        boolean rightDialCustomType = rightDialPreferences.getBoolean("right_dial_custom", true);
        rightDialPref.setChecked(rightDialCustomType);

        // Listeners are added only after the initial values are set, so the setChecked calls above
        // do not trigger onPreferenceChange.
        videoFormatPref.setOnPreferenceChangeListener(this);
        storagePositionPref.setOnPreferenceChangeListener(this);
        whiteBalancePref.setOnPreferenceChangeListener(this);
        fullScreenModePref.setOnPreferenceChangeListener(this);
        cameraControlsPref.setOnPreferenceChangeListener(this);
        shootOnPhonePref.setOnPreferenceChangeListener(this);
        rightDialPref.setOnPreferenceChangeListener(this);
        showZoomPref.setOnPreferenceChangeListener(this);
        highPixelPref.setOnPreferenceChangeListener(this);

        // Video format and white balance are not read back from the camera and always reopen
        // showing their first entry, whatever was chosen before.
        videoFormatPref.setValueIndex(0);
        whiteBalancePref.setValueIndex(0);

        // Holds the index saved by the "full_screen_enter_mode" case, default 0, which is used
        // directly as a position in the entries array.
        int fsModeIndex = StringHelper.getInt("8967b06339ff00dca87d9f0c3fb289d6145706066fb71324", 0);
        String fsMode = fullScreenModePref.getEntries()[fsModeIndex].toString();
        fullScreenModePref.setSummary(fsMode);
        fullScreenModePref.setValueIndex(fsModeIndex);
        // Without a connection or storage-location support, the first storage entry is shown and
        // the camera is not asked.
        if (!ProductManager.INSTANCE.isConnected()||!CameraController.INSTANCE.isInternalStorageSupported()) {
            String[] cameraStoragePositionName = getResources().getStringArray(R.array.camera_storage_position_name);
            storagePositionPref.setValueIndex(0);
            storagePositionPref.setSummary(cameraStoragePositionName[0]);
        } else {
            CameraController.INSTANCE.getStorageLocation(new ResultCallback4<RainbowStorageLocation>() {
                private final String[] storageNames = getResources().getStringArray(R.array.camera_storage_position_name);

                @Override
                public void onError(@Nullable ErrorInfo errorInfo) {
                    storagePositionPref.setValueIndex(0);
                    storagePositionPref.setSummary(storageNames[0]);
                }

                @Override
                public void onSuccess(RainbowStorageLocation rainbowStorageLocation) {
                    // SDCARD maps to entry 0 and every other location to entry 1, the same order
                    // the change handler uses when it maps back.
                    if (rainbowStorageLocation == RainbowStorageLocation.SDCARD) {
                        storagePositionPref.setValueIndex(0);
                        storagePositionPref.setSummary(storageNames[0]);
                    } else {
                        storagePositionPref.setValueIndex(1);
                        storagePositionPref.setSummary(storageNames[1]);
                    }
                }
            });
        }

        // The high-pixel switch stays only when connected to one of the three listed models;
        // otherwise it is removed from the "camera_setting_key" group.
        if (!ProductManager.INSTANCE.isConnected()||(ProductManager.INSTANCE.getCurrentModel() != RainbowModel.MAVIC_AIR_2 && ProductManager.INSTANCE.getCurrentModel() != RainbowModel.DJI_MINI_3 &&  ProductManager.INSTANCE.getCurrentModel() != RainbowModel.DJI_MINI_3_PRO)) {
            PreferenceGroup category = (PreferenceGroup) this.findPreference("camera_setting_key");
            category.removePreference(highPixelPref);
        } else {
            CameraController.INSTANCE.getCameraMode(new CameraModeListener() {
                @Override
                public void onError(@Nullable ErrorInfo errorInfo) {
                    // If the camera mode cannot be read, the switch is removed, just as it is for
                    // an unsupported model.
                    PreferenceGroup category = (PreferenceGroup) CameraSettingFragment.this.findPreference("camera_setting_key");
                    category.removePreference(highPixelPref);
                }

                @Override
                public void onCameraModeChanged(@NonNull RainbowCameraMode rainbowCameraMode) {
                    // Mirrors the current mode into the stored flag and the switch: on only for
                    // PHOTO_HIGH_RESOLUTION, off for any other mode.
                    boolean highResolution = false;
                    if (rainbowCameraMode == RainbowCameraMode.PHOTO_HIGH_RESOLUTION) {
                        highResolution = true;
                    }
                    StringHelper.putBoolean("0ea037a01673ad1a68c7a9fb04f55b46b16286c85d453f93", highResolution);
                    highPixelPref.setChecked(highResolution);
                }
            });

        }

        // The right dial option is removed when DeviceCheck.isNotFreeVersion() is true, so its
        // change case only runs in other builds.
        if (DroneApp.isNotFreeVersion()) {
            PreferenceGroup category = (PreferenceGroup) this.findPreference("camera_setting_key");
            category.removePreference(rightDialPref);
        }
    }

    /**
     * Checks the connection and camera first and shows a disconnected toast at once; otherwise the
     * result comes back through the callback and is posted to the main thread. Any exception is
     * only printed, so the user gets no message for it.
     */
    public final void setVideoFormat(RainbowVideoFileFormat format) {
        try{
            if (!ProductManager.INSTANCE.isConnected()||CameraController.INSTANCE.isCameraNull()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.disconnected, Toast.LENGTH_LONG).show();
            } else {
                CameraController.INSTANCE.setVideoFileFormat(format, new ResultCallback3() {
                    @Override
                    public void onResult(@Nullable ErrorInfo errorInfo) {
                        postShowToast(errorInfo);
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The white balance list index is sent as the preset number, and the result appears as a plain
     * success or fail toast.
     */
    public final void setWhiteBalance(int whiteBalancePreset) {
        try {
            if (ProductManager.INSTANCE.isOffline()||CameraController.INSTANCE.isCameraNull()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.disconnected, Toast.LENGTH_LONG).show();
            } else {
                CameraController.INSTANCE.setWhiteBalancePreset(whiteBalancePreset, new ResultCallback3() {
                    @Override
                    public void onResult(@Nullable ErrorInfo errorInfo) {
                        postShowSwitchResult(errorInfo);
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before initPreferences, since every findPreference call
        // there needs them, and the handler must exist before any change can post a toast.
        addPreferencesFromResource(R.xml.camera_setting);
        mainHandler = new Handler(Looper.getMainLooper());
        initPreferences();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mainHandler != null) {
            // Drops queued toast runnables so none runs after the view is gone.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * Chooses the action by preference key. Each case reacts to the proposed value before the
     * framework stores it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "video_file_format": {
                int index = updateListSummary(preference, newValue);
                // Entry 0 is MOV and any other index is MP4; for example, choosing the second
                // entry (index 1) sends MP4.
                RainbowVideoFileFormat format = index == 0 ? RainbowVideoFileFormat.MOV : RainbowVideoFileFormat.MP4;
                setVideoFormat(format);
                break;
            }
            case "white_balance": {
                int index = updateListSummary(preference, newValue);
                setWhiteBalance(index);
                break;
            }
            case "camera_storage_position": {
                // When storage location cannot be changed, the summary is left as it was and only
                // a failure toast is shown, but the method still returns true.
                if (!ProductManager.INSTANCE.isConnected()||!CameraController.INSTANCE.isInternalStorageSupported()) {
                    ToastHelper.INSTANCE.showToastFromResource(R.string.switch_fail);
                } else {
                    int index = updateListSummary(preference, newValue);
                    // Index 0 maps to SDCARD and anything else to INTERNAL_STORAGE, matching the
                    // mapping used when the screen opens.
                    RainbowStorageLocation storageLocation = index == 0 ?
                            RainbowStorageLocation.SDCARD : RainbowStorageLocation.INTERNAL_STORAGE;
                    CameraController.INSTANCE.setStorageLocation(storageLocation, new ResultCallback3() {
                        @Override
                        public void onResult(@Nullable ErrorInfo errorInfo) {
                            if (errorInfo != null) {
                                ToastHelper.INSTANCE.showToastFromResource(R.string.switch_fail);
                            } else {
                                ToastHelper.INSTANCE.showToastFromResource(R.string.switch_success);
                            }
                        }
                    });
                    break;
                }
                break;
            }
            case "full_screen_enter_mode": {
                int index = updateListSummary(preference, newValue);
                // The index is saved rather than the value string, and initPreferences reads it
                // back as a position in the entries array.
                StringHelper.putInt("8967b06339ff00dca87d9f0c3fb289d6145706066fb71324", index);
                break;
            }
            case "camera_controls_show": {
                // Updates the summary text for the new state and saves the flag that
                // initPreferences reads when the screen opens again.
                Boolean operationPanelStatus = false;
                if (newValue.equals(true)) {
                    cameraControlsPref.setSummaryOn("[ON] " + getActivity().getResources().getString(R.string.how_camera_control_subtitle));
                    operationPanelStatus = true;
                } else {
                    cameraControlsPref.setSummaryOff("[OFF] " + getActivity().getResources().getString(R.string.how_camera_control_subtitle));
                }
                StringHelper.putBoolean("325ec759f93d4e0fad17364890e7f73e5ed299c321e7157c", operationPanelStatus);
                break;
            }
            case "shoot_on_phone": {
                Boolean shootOnPhoneStatus = false;
                if (newValue.equals(true)) {
                    shootOnPhonePref.setSummaryOn("[ON] " + getActivity().getResources().getString(R.string.captured_mobile_phone_storage_subtitle));
                    shootOnPhoneStatus = true;
                } else {
                    shootOnPhonePref.setSummaryOff("[OFF] " + getActivity().getResources().getString(R.string.captured_mobile_phone_storage_subtitle));
                }
                StringHelper.putBoolean("1864cb02df80f64c474e82263b62dff5", shootOnPhoneStatus);
                break;
            }
            case "show_camera_zoom": {
                // Only saves the flag; no camera command is sent for zoom display.
                if (newValue.equals(true)) {
                    StringHelper.putBoolean("0cea3f5614cbc589d41c9fde8678cb7785696817cc927925", true);
                } else {
                    StringHelper.putBoolean("0cea3f5614cbc589d41c9fde8678cb7785696817cc927925", false);
                }
                break;
            }
            case "right_dial_custom": {
                // Writes the same file and key that initPreferences reads; apply() saves in the
                // background without waiting.
                SharedPreferences rightDialPreferences = getContext().getSharedPreferences("customFunctionPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = rightDialPreferences.edit();
                editor.putBoolean("right_dial_custom", newValue.equals(true));
                editor.apply();
                break;
            }

            case "camera_high_pixel": {
                // Switching on first sets PHOTO_NORMAL, and only if that succeeds requests
                // PHOTO_HIGH_RESOLUTION; if either step fails, the switch is turned back off and
                // the stored flag is set to false.
                if (newValue.equals(true)) {
                    CameraController.INSTANCE.setCameraMode(RainbowCameraMode.PHOTO_NORMAL, new ResultCallback3() {
                        @Override
                        public void onResult(@Nullable ErrorInfo errorInfo) {
                            if (errorInfo == null) {
                                CameraController.INSTANCE.setCameraMode(RainbowCameraMode.PHOTO_HIGH_RESOLUTION, new ResultCallback3() {
                                    @Override
                                    public void onResult(@Nullable ErrorInfo errorInfo) {
                                        if (errorInfo == null) {
                                            // AppContext is used instead of the activity because
                                            // this callback can run after the fragment has gone.
                                            Toast.makeText(AppContext.getContext(),
                                                    AppContext.getContext().getResources().getString(R.string.setting_successfully),
                                                    Toast.LENGTH_SHORT).show();
                                            StringHelper.putBoolean("0ea037a01673ad1a68c7a9fb04f55b46b16286c85d453f93", true);
                                        } else {
                                            highPixelPref.setChecked(false);
                                            Toast.makeText(AppContext.getContext(),
                                                    AppContext.getContext().getResources().getString(R.string.setting_failed),
                                                    Toast.LENGTH_SHORT).show();
                                            StringHelper.putBoolean("0ea037a01673ad1a68c7a9fb04f55b46b16286c85d453f93", false);
                                        }
                                    }
                                });
                            } else {
                                StringHelper.putBoolean("0ea037a01673ad1a68c7a9fb04f55b46b16286c85d453f93", false);
                                highPixelPref.setChecked(false);
                                Toast.makeText(AppContext.getContext(),
                                        AppContext.getContext().getResources().getString(R.string.setting_failed),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Switching off asks for PHOTO_NORMAL. On failure the switch is turned back on
                    // and the flag kept true, because the camera presumably stays in high
                    // resolution.
                    CameraController.INSTANCE.setCameraMode(RainbowCameraMode.PHOTO_NORMAL, new ResultCallback3() {
                        @Override
                        public void onResult(@Nullable ErrorInfo errorInfo) {
                            if (errorInfo == null) {
                                StringHelper.putBoolean("0ea037a01673ad1a68c7a9fb04f55b46b16286c85d453f93", false);
                                Toast.makeText(AppContext.getContext(),
                                        AppContext.getContext().getResources().getString(R.string.setting_successfully),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                StringHelper.putBoolean("0ea037a01673ad1a68c7a9fb04f55b46b16286c85d453f93", true);
                                highPixelPref.setChecked(true);
                                Toast.makeText(AppContext.getContext(),
                                        AppContext.getContext().getResources().getString(R.string.setting_failed),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
            }
        }
        // Always true, so the framework accepts and stores every new value, even when a camera
        // command later fails.
        return true;
    }

    /**
     * Click handling is a no-op; returning false leaves the click to the default preference
     * behavior.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
