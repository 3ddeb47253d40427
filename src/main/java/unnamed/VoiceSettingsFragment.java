/*
 * Shows the voice prompt settings screen, loads each switch and number field from SettingsStore,
 * and writes edits back to it. onCreate inflates the preference XML and then calls
 * initPreferences. That method looks up the ten preferences by key, sets titles, seeds checked
 * states, summaries and editor text from stored values with fixed defaults, and registers this
 * fragment as change and click listener. onPreferenceChange then routes each edit by preference
 * key. Switches store their boolean directly, while the four number fields pass through
 * validateInput and per-field range checks before store, summary and text are updated together.
 */
package unnamed;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.rainbow.drone.R;

/**
 * Acts as the single listener for all ten preferences, so every edit arrives in onPreferenceChange
 * and is told apart only by its key.
 */
public class VoiceSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * These fields stay null until initPreferences fills them from the inflated hierarchy. The
     * EditTextPreference fields hold numbers as text, and the SwitchPreference fields hold on/off
     * flags.
     */
    public EditTextPreference electricThresholdPref;
    public EditTextPreference feedbackFrequencyPref;
    public SwitchPreference obstacleAvoidancePref;
    public EditTextPreference gpsWarningPref;
    public SwitchPreference batteryPromptPref;
    public SwitchPreference showVoicePromptPref;
    public EditTextPreference warningFrequencyPref;
    public SwitchPreference speedPromptPref;
    public SwitchPreference distancePromptPref;
    public SwitchPreference heightPromptPref;

    // Accepts non-empty input shorter than nine characters; otherwise shows a failure toast.
    public final boolean validateInput(String input) {
        // Allowing at most eight characters keeps every accepted numeric string, up to 99999999,
        // inside int range for the later parseInt calls.
        boolean valid = !TextUtils.isEmpty(input) && input.length() < 9;
        if (!valid) {
            // The toast reads resources through getActivity(), so this must run while the fragment
            // is attached to an activity.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /**
     * Must run after addPreferencesFromResource, because findPreference only finds keys in the
     * already inflated hierarchy. A key missing from the XML leaves its field null, and the first
     * setTitle or setChecked call on it throws.
     */
    public final void initPreferences() {
        this.showVoicePromptPref = (SwitchPreference) findPreference("show_voice_prompt");
        this.heightPromptPref = (SwitchPreference) findPreference("height_prompt");
        this.distancePromptPref = (SwitchPreference) findPreference("distance_prompt");
        this.speedPromptPref = (SwitchPreference) findPreference("speed_prompt");
        this.batteryPromptPref = (SwitchPreference) findPreference("battery_prompt");
        this.obstacleAvoidancePref = (SwitchPreference) findPreference("obstacle_avoidance");
        this.electricThresholdPref = (EditTextPreference) findPreference("electric_threshold");
        this.feedbackFrequencyPref = (EditTextPreference) findPreference("feedback_frequency");
        this.warningFrequencyPref = (EditTextPreference) findPreference("warning_frequency");
        this.gpsWarningPref = (EditTextPreference) findPreference("gps_warning");

        this.feedbackFrequencyPref.setTitle(getActivity().getResources().getString(R.string.feedback_freq));
        this.warningFrequencyPref.setTitle(getActivity().getResources().getString(R.string.warning_feedback_freq));
        this.electricThresholdPref.setTitle(getActivity().getResources().getString(R.string.electric_quantity_alarm));
        this.gpsWarningPref.setTitle(getActivity().getResources().getString(R.string.gps_warning_threshold));

        // Stored flags override the XML state. When nothing is stored, voice prompt, battery and
        // obstacle avoidance default to on, and height, distance and speed default to off.
        this.showVoicePromptPref.setChecked(SettingsStore.getBoolean("39529e73331da30fb58ed046f657a191", true));
        this.heightPromptPref.setChecked(SettingsStore.getBoolean("255109a875d0a83441986e7025f151afaee0785f30aac73d", false));
        this.distancePromptPref.setChecked(SettingsStore.getBoolean("42d6191ea3a96872162efc6fad8d07488fb22b096ddff8ed", false));
        this.speedPromptPref.setChecked(SettingsStore.getBoolean("2eeec1ef767b4e23b53e04bd175866509528d346d2a4053369a6448990d6054b", false));
        this.batteryPromptPref.setChecked(SettingsStore.getBoolean("199f551b3cc3cab36515cec9d2555fd707957f94840b9363", true));
        this.obstacleAvoidancePref.setChecked(SettingsStore.getBoolean("32b247534a1a8312598565b30225b8d357733212d5705f10", true));
        // Summaries show the stored numbers. The fallbacks are 20 for feedback frequency, 60 for
        // warning frequency, 30 for the battery alarm threshold and 5 for the GPS threshold.
        this.feedbackFrequencyPref.setSummary(String.valueOf(SettingsStore.getInt("50a2fc9c982879216764816f5beedc9ccf383b03e7854a53", 20)));
        this.warningFrequencyPref.setSummary(String.valueOf(SettingsStore.getInt("a7c99f171ccfde50fadbb78b3337069771c4bd9204b1a86a", 60)));
        this.electricThresholdPref.setSummary(String.valueOf(SettingsStore.getInt("a76c4afa1506d476bc554bb2b1f3f107d763faa3306c86d5", 30)));
        this.gpsWarningPref.setSummary(String.valueOf(SettingsStore.getInt("081f51c70575fc2ee878c16375700ee44a6fe737e1ef8a2d", 5)));

        // The editor text gets the same keys and defaults as the summaries, so each edit dialog
        // opens on the number already shown.
        this.feedbackFrequencyPref.setText(String.valueOf(SettingsStore.getInt("50a2fc9c982879216764816f5beedc9ccf383b03e7854a53", 20)));
        this.warningFrequencyPref.setText(String.valueOf(SettingsStore.getInt("a7c99f171ccfde50fadbb78b3337069771c4bd9204b1a86a", 60)));
        this.electricThresholdPref.setText(String.valueOf(SettingsStore.getInt("a76c4afa1506d476bc554bb2b1f3f107d763faa3306c86d5", 30)));
        this.gpsWarningPref.setText(String.valueOf(SettingsStore.getInt("081f51c70575fc2ee878c16375700ee44a6fe737e1ef8a2d", 5)));

        this.showVoicePromptPref.setOnPreferenceChangeListener(this);
        this.heightPromptPref.setOnPreferenceChangeListener(this);
        this.distancePromptPref.setOnPreferenceChangeListener(this);
        this.speedPromptPref.setOnPreferenceChangeListener(this);
        this.batteryPromptPref.setOnPreferenceChangeListener(this);
        this.obstacleAvoidancePref.setOnPreferenceChangeListener(this);
        this.electricThresholdPref.setOnPreferenceChangeListener(this);
        this.feedbackFrequencyPref.setOnPreferenceChangeListener(this);
        this.warningFrequencyPref.setOnPreferenceChangeListener(this);
        this.gpsWarningPref.setOnPreferenceChangeListener(this);

        this.electricThresholdPref.setOnPreferenceClickListener(this);
        // The editor text is copied back from the summary, which already holds the stored battery
        // threshold, so both show the same value.
        this.electricThresholdPref.setText(this.electricThresholdPref.getSummary().toString());

        this.feedbackFrequencyPref.setOnPreferenceClickListener(this);
        this.warningFrequencyPref.setOnPreferenceClickListener(this);
        this.gpsWarningPref.setOnPreferenceClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.voice_setting);
        initPreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isTrue;
        String key = preference.getKey();
        int value;

        // The switch is on the key string, so a preference whose key matches no case leaves
        // SettingsStore untouched.
        switch (key) {
            case "obstacle_avoidance":
                // Any value other than Boolean.TRUE stores false. The other five switch cases
                // below follow the same pattern, each with its own store key.
                isTrue = newValue.equals(Boolean.TRUE);
                if (isTrue) {
                    SettingsStore.putBoolean("32b247534a1a8312598565b30225b8d357733212d5705f10", true);
                } else {
                    SettingsStore.putBoolean("32b247534a1a8312598565b30225b8d357733212d5705f10", false);
                }
                break;

            case "distance_prompt":
                isTrue = newValue.equals(Boolean.TRUE);
                if (isTrue) {
                    SettingsStore.putBoolean("42d6191ea3a96872162efc6fad8d07488fb22b096ddff8ed", true);
                } else {
                    SettingsStore.putBoolean("42d6191ea3a96872162efc6fad8d07488fb22b096ddff8ed", false);
                }
                break;

            case "speed_prompt":
                isTrue = newValue.equals(Boolean.TRUE);
                if (isTrue) {
                    SettingsStore.putBoolean("2eeec1ef767b4e23b53e04bd175866509528d346d2a4053369a6448990d6054b", true);
                } else {
                    SettingsStore.putBoolean("2eeec1ef767b4e23b53e04bd175866509528d346d2a4053369a6448990d6054b", false);
                }
                break;

            case "height_prompt":
                isTrue = newValue.equals(Boolean.TRUE);
                if (isTrue) {
                    SettingsStore.putBoolean("255109a875d0a83441986e7025f151afaee0785f30aac73d", true);
                } else {
                    SettingsStore.putBoolean("255109a875d0a83441986e7025f151afaee0785f30aac73d", false);
                }
                break;

            case "battery_prompt":
                isTrue = newValue.equals(Boolean.TRUE);
                if (isTrue) {
                    SettingsStore.putBoolean("199f551b3cc3cab36515cec9d2555fd707957f94840b9363", true);
                } else {
                    SettingsStore.putBoolean("199f551b3cc3cab36515cec9d2555fd707957f94840b9363", false);
                }
                break;

            case "show_voice_prompt":
                isTrue = newValue.equals(Boolean.TRUE);
                if (isTrue) {
                    SettingsStore.putBoolean("39529e73331da30fb58ed046f657a191", true);
                } else {
                    SettingsStore.putBoolean("39529e73331da30fb58ed046f657a191", false);
                }
                break;

            // The battery alarm threshold accepts values up to 100. For example, "30" is stored
            // and echoed in summary and text. "150" passes validateInput but stops at the check
            // below, with no toast and nothing stored.
            case "electric_threshold":
                if (validateInput(newValue.toString())) {
                    if (TextUtils.isEmpty(newValue.toString())) {
                        break;
                    }
                    if (Integer.parseInt(newValue.toString()) > 100) {
                        break;
                    }
                    // Summary, editor text and SettingsStore are updated together, so the screen
                    // and the stored value stay in step; the success toast is shown last.
                    this.electricThresholdPref.setSummary(newValue.toString());
                    this.electricThresholdPref.setText(newValue.toString());
                    value = Integer.parseInt(newValue.toString());
                    SettingsStore.putInt("a76c4afa1506d476bc554bb2b1f3f107d763faa3306c86d5", value);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.successful), Toast.LENGTH_SHORT).show();
                }
                break;

            // Feedback frequency must be at least 20. For example, "15" shows the
            // minimum-frequency toast and stores nothing, while "25" updates summary, text and
            // store.
            case "feedback_frequency":
                if (validateInput(newValue.toString())) {
                    if (TextUtils.isEmpty(newValue.toString())) {
                        break;
                    }
                    if (newValue.toString().length() < 9) {
                        if (Integer.valueOf(newValue.toString()).intValue() < 20) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.speech_frequency_minimum), Toast.LENGTH_LONG).show();
                            break;
                        } else {
                            this.feedbackFrequencyPref.setSummary(newValue.toString());
                            this.feedbackFrequencyPref.setText(newValue.toString());
                            value = Integer.parseInt(newValue.toString());
                            SettingsStore.putInt("50a2fc9c982879216764816f5beedc9ccf383b03e7854a53", value);
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.successful), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                break;

            // Warning frequency has the same lower bound of 20 as feedback frequency, and no upper
            // bound beyond the eight-character limit from validateInput.
            case "warning_frequency":
                if (validateInput(newValue.toString())) {
                    if (TextUtils.isEmpty(newValue.toString())) {
                        break;
                    }
                    if (Integer.valueOf(newValue.toString()).intValue() < 20) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.speech_frequency_minimum), Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        this.warningFrequencyPref.setSummary(newValue.toString());
                        this.warningFrequencyPref.setText(newValue.toString());
                        value = Integer.parseInt(newValue.toString());
                        SettingsStore.putInt("a7c99f171ccfde50fadbb78b3337069771c4bd9204b1a86a", value);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.successful), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // The GPS threshold has no range check, so any value that validateInput accepts is
            // parsed and saved.
            case "gps_warning":
                if (validateInput(newValue.toString())) {
                    if (TextUtils.isEmpty(newValue.toString())) {
                        break;
                    }
                    SettingsStore.putInt("a76c4afa1506d47633842ede2733cf526764816f5beedc9ccf383b03e7854a53", Integer.parseInt(newValue.toString()));
                    this.gpsWarningPref.setSummary(newValue.toString());
                    this.gpsWarningPref.setText(newValue.toString());
                    value = Integer.parseInt(newValue.toString());
                    // This is the key that initPreferences reads back, so the new value shows up
                    // as summary and editor text the next time the screen loads.
                    SettingsStore.putInt("081f51c70575fc2ee878c16375700ee44a6fe737e1ef8a2d", value);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.successful), Toast.LENGTH_SHORT).show();
                }
                break;
        }

        // Switches are accepted as they are; the number fields set their own text when a value is
        // accepted, so a refused value does not become the editor's text.
        return !(preference instanceof EditTextPreference);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Marks every click on the four number fields as handled and does nothing else.
        return true;
    }
}
