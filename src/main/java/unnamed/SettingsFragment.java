/*
 * Backs a preference screen inflated from R.xml.general_setting. initPreferences looks up each
 * preference, registers this fragment as its change listener and fills in summaries and selections
 * from SettingsStore, and onPreferenceChange then routes every edit by key. Simple choices are
 * written to SettingsStore at once. Remote-control, map and language changes go through a
 * confirmation dialog whose positive button calls the matching on...DialogAction method. Labels
 * and stored names are converted by array position, so the order of each resource array must match
 * the hard-coded name lists.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowAircraftMappingStyle;
import com.rainbow.drone.R;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Assigned after initPreferences runs in onCreate; the toasts use this field, while dialogs
     * and restarts call getActivity() directly.
     */
    public Activity activity;

    public ListPreference unitPreference;
    public SwitchPreference autoZoomPreference;
    public ListPreference remoteControlPreference;
    public SwitchPreference screenDimmedPreference;
    public ListPreference mapPreference;
    public ListPreference mapTypePreference;
    public ListPreference languagePreference;
    public ListPreference gpsFormatPreference;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initPreferences, which casts findPreference results and would get null
        // for keys not yet inflated.
        addPreferencesFromResource(R.xml.general_setting);
        initPreferences();
        activity = getActivity();
    }

    /**
     * Runs only for the positive button. The position of newValue in the list picks the mode name,
     * so index 1 gives ChineseMode, which switchMappingStyle then sends to the controller.
     */
    private void onRemoteControlDialogAction(Preference preference, Object newValue, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue((String) newValue);
            CharSequence[] values = new CharSequence[]{"AmericanMode", "ChineseMode", "JapaneseMode"};
            // The summary and selection change here, before the controller answers; only the
            // stored mode waits for success in onSwitchResult.
            updatePreferenceSummary(preference, newValue);
            String option = values[index].toString();
            switchMappingStyle(option);
        }
    }

    /**
     * On confirm, stores the map name chosen by position (index 0 gives AMap, index 1 gives
     * Mapbox) and passes the current activity to AppContext.setActivity.
     */
    private void onMapDialogAction(Preference preference, Object newValue, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            updatePreferenceSummary(preference, newValue);
            ListPreference listPreference = (ListPreference) preference;
            String[] values = new String[]{"AMap", "Mapbox"};

            int index = listPreference.findIndexOfValue((String) newValue);

            String mapValue = values[index];
            SettingsStore.putString("a4a58d454b34ddeb", mapValue);
            AppContext.setActivity(getActivity());
        }
    }

    /**
     * Stores the chosen position rather than the value, because initPreferences restores the
     * language by index, then asks LocaleManager to restart the app.
     */
    private void onLanguageDialogAction(Preference preference, Object newValue, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue((String) newValue);

            SettingsStore.putInt("bde917f97cd4da2a2c6fa8e9ec822c7f", index);
            LocaleManager.INSTANCE.restartApp(getActivity());
        }
    }

    /**
     * Callback from setAircraftMappingStyle. A null error means success, so SettingsSync is
     * applied and the mode name stored; on failure only a toast is shown and the stored mode keeps
     * its old value.
     */
    private void onSwitchResult(String defaultValue, ErrorInfo error) {

        if (error == null) {
            Toast.makeText(activity, R.string.switch_success, Toast.LENGTH_LONG).show();
            SettingsSync.instance.apply();
            SettingsStore.putString("820a0bd4655f6b5ca5800fa88a27b34e", defaultValue);

        } else {
            Toast.makeText(activity, R.string.switch_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds fields to XML keys, attaches this fragment as listener, then restores each control's
     * summary and selection from SettingsStore with fallbacks; every cast assumes the XML declares
     * the matching preference type.
     */
    public final void initPreferences() {
        unitPreference = (ListPreference) findPreference("unit_setting");
        remoteControlPreference = (ListPreference) findPreference("remote_control_setting");
        mapPreference = (ListPreference) findPreference("map");
        mapTypePreference = (ListPreference) findPreference("map_type");
        languagePreference = (ListPreference) findPreference("language_setting");
        gpsFormatPreference = (ListPreference) findPreference("gps_format_setting");

        screenDimmedPreference = (SwitchPreference) findPreference("show_screen_dimmed");
        autoZoomPreference = (SwitchPreference) findPreference("automatc_map_zooming");
        mapPreference.setEntries(R.array.map_name_en);

        // The map preference is taken off the screen, but its field, entries and listener stay
        // set.
        PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("general");
        preferenceGroup.removePreference(findPreference("map"));
        unitPreference.setOnPreferenceChangeListener(this);
        remoteControlPreference.setOnPreferenceChangeListener(this);
        mapPreference.setOnPreferenceChangeListener(this);
        mapTypePreference.setOnPreferenceChangeListener(this);
        languagePreference.setOnPreferenceChangeListener(this);
        screenDimmedPreference.setOnPreferenceChangeListener(this);
        autoZoomPreference.setOnPreferenceChangeListener(this);
        gpsFormatPreference.setOnPreferenceChangeListener(this);

        boolean autoZoom = SettingsStore.getBoolean("110299077a095a09135a9ad776f7a5cacd43533c3f6d1500", true);
        autoZoomPreference.setChecked(autoZoom);

        // Change summary and entry depending on user's selections.
        String unitValue = SettingsStore.getString("46e3f22cbf5dfaea57733212d5705f10", unitPreference.getEntries()[0].toString());
        // The stored unit is a display label; the fallback to entry 0 makes a fresh install show
        // the first unit.
        unitPreference.setSummary(unitValue);
        selectEntryForValue(unitPreference, unitValue);

        // The stored mode name maps to the remote_control_name label at the same position:
        // AmericanMode gives 0, ChineseMode 1, JapaneseMode 2, and any other string gives position
        // 3, so the array needs at least four entries.
        String defaultValue = SettingsStore.getString("820a0bd4655f6b5ca5800fa88a27b34e", "AmericanMode");
        String remoteStickValue;
        switch (defaultValue) {
            case "AmericanMode":
                remoteStickValue = getResources().getStringArray(R.array.remote_control_name)[0];
                break;
            case "ChineseMode":
                remoteStickValue = getResources().getStringArray(R.array.remote_control_name)[1];
                break;
            case "JapaneseMode":
                remoteStickValue = getResources().getStringArray(R.array.remote_control_name)[2];
                break;
            default:
                remoteStickValue = getResources().getStringArray(R.array.remote_control_name)[3];
        }
        remoteControlPreference.setSummary(remoteStickValue);
        selectEntryForValue(remoteControlPreference, remoteStickValue);

        // Stored format names are English and are swapped for the localized label at the same
        // position; UTM, written as format[3] in onPreferenceChange, reaches position 3 through
        // the default branch.
        String gpsFormatname = SettingsStore.getString("01860d9ce7358bd6437f02092196a620d9aec5421db58f60", "Decimal Degrees");
        switch (gpsFormatname) {
            case "Decimal Degrees":
                gpsFormatname = getResources().getStringArray(R.array.gps_format_name)[0];
                break;
            case "Decimal Minutes":
                gpsFormatname = getResources().getStringArray(R.array.gps_format_name)[1];
                break;
            case "Degrees Minutes Seconds":
                gpsFormatname = getResources().getStringArray(R.array.gps_format_name)[2];
                break;
            default:
                gpsFormatname = getResources().getStringArray(R.array.gps_format_name)[3];
                break;
        }

        gpsFormatPreference.setSummary(gpsFormatname);
        // selectEntryForValue matches labels, which is why the stored name was turned into a label
        // first.
        selectEntryForValue(gpsFormatPreference,gpsFormatname);
        String mapName0 = getResources().getStringArray(R.array.map_name)[0];
        String mapName1 = getResources().getStringArray(R.array.map_name)[1];
        // Only the exact string AMap selects map_name[0]; every other stored value, including
        // Mapbox, shows map_name[1].
        String map = SettingsStore.getString("a4a58d454b34ddeb", "AMap");
        String mapValue = mapName0;
        if (!map.equals("AMap")) mapValue = mapName1;
        mapPreference.setSummary(mapValue);
        selectEntryForValue(mapPreference, mapValue);

        // Map type is stored as its label (see onPreferenceChange), so the stored string feeds
        // straight into the label match below.
        String mapTypeValue = SettingsStore.getString("6a4840f3daa4631885696817cc927925", mapTypePreference.getEntries()[0].toString());
        mapTypePreference.setSummary(mapTypeValue);
        selectEntryForValue(mapTypePreference, mapTypeValue);

        CharSequence[] entries = languagePreference.getEntries();
        int index = SettingsStore.getInt("bde917f97cd4da2a2c6fa8e9ec822c7f", 100);
        // Default language index to match the current locale.
        if (index == 100) index = LocaleManager.INSTANCE.getLanguageIndex(getActivity());
        // Fall back to the first entry when no index is known.
        if (index == 100) index = 0;
        // The index goes straight into entries, so a saved or locale-derived index must be below
        // the entry count.
        languagePreference.setSummary(entries[index]);
        languagePreference.setValueIndex(index);
    }

    /**
     * Always returns true, so the framework accepts and persists every new value at once, even
     * while a confirmation dialog is still open or the product is disconnected.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "unit_setting":
                onUnitChanged(preference, newValue);
                return true;
            case "remote_control_setting":
                // The dialog is offered only with a connected product; switchMappingStyle checks
                // the connection again after confirmation.
                boolean connected = ProductManager.INSTANCE.isConnected();
                if (connected) {
                    // The lambda captures preference and newValue so the confirmed choice reaches
                    // onRemoteControlDialogAction together with the pressed button.
                    new MaterialDialog.Builder(getActivity()).title(R.string.confirm_switch)
                            .content(R.string.remote_control_stick_tips)
                            .negativeText(dji.ux.R.string.cancel).positiveText(dji.ux.R.string.ok)
                            .onAny(((dialog, which) -> SettingsFragment.this.onRemoteControlDialogAction(preference, newValue, dialog, which))).build().show();
                } else {
                    Toast.makeText(activity, R.string.product_disconnected, Toast.LENGTH_LONG).show();
                }
                return true;
            case "automatc_map_zooming":
                // equals(Boolean.TRUE) turns any false or non-Boolean value into false; the result
                // goes under the key initPreferences reads with default true.
                boolean boo = newValue.equals(Boolean.TRUE);
                if (boo) SettingsStore.putBoolean("110299077a095a09135a9ad776f7a5cacd43533c3f6d1500", true);
                else SettingsStore.putBoolean("110299077a095a09135a9ad776f7a5cacd43533c3f6d1500", false);
                return true;
            case "show_screen_dimmed":
                boolean boolValue = newValue.equals(Boolean.TRUE);
                if (boolValue) SettingsStore.putBoolean("5035a922515e4d1add6dae936ec9c907d3c50571bce7b57c", true);
                else SettingsStore.putBoolean("5035a922515e4d1add6dae936ec9c907d3c50571bce7b57c", false);
                return true;
            case "map":
                // Nothing is stored until the positive button; onMapDialogAction does the write.
                new MaterialDialog.Builder(getActivity()).title(R.string.change_map_title).content(R.string.change_map)
                        .negativeText(dji.ux.R.string.cancel).positiveText(dji.ux.R.string.ok)
                        .onAny(((dialog, which) -> SettingsFragment.this.onMapDialogAction(preference, newValue, dialog, which))).build().show();
                return true;
            case "map_type":
                updatePreferenceSummary(preference, newValue);
                ListPreference listPreference = (ListPreference) preference;
                // Stores the label for the chosen value, not the value itself, matching how
                // initPreferences reads it back.
                String mapTypeLabel = listPreference.getEntries()[listPreference.findIndexOfValue((String) newValue)].toString();
                SettingsStore.putString("6a4840f3daa4631885696817cc927925", mapTypeLabel);
                return true;
            case "language_setting":
                // The summary updates before the dialog, so it shows the pick even if the user
                // cancels; only the saved index and restart wait for confirmation.
                updatePreferenceSummary(preference, newValue);
                new MaterialDialog.Builder(getActivity()).title(R.string.change_language_title)
                        .content(R.string.change_language)
                        .negativeText(dji.ux.R.string.cancel).positiveText(dji.ux.R.string.ok)
                        .onAny(((dialog, which) -> SettingsFragment.this.onLanguageDialogAction(preference, newValue, dialog, which))).build().show();
                return true;
            case "gps_format_setting":
                updatePreferenceSummary(preference, newValue);
                ListPreference gpsFormatPreference = (ListPreference)  preference;
                // Positions must line up with the gps_format_setting list: choosing index 2 stores
                // Degrees Minutes Seconds.
                String[] format = new String[]{"Decimal Degrees", "Decimal Minutes", "Degrees Minutes Seconds","UTM"};
                int formatIndex = gpsFormatPreference.findIndexOfValue((String) newValue);
                SettingsStore.putString("01860d9ce7358bd6437f02092196a620d9aec5421db58f60", format[formatIndex]);
                return true;
            // Only refreshes the summary; nothing is stored.
            case "evaluation":
                updatePreferenceSummary(preference, newValue);
                return true;
            default:
                return true;
        }
    }

    /**
     * Shows the label paired with newValue and selects it. newValue must be one of the list's
     * values: an unknown value makes findIndexOfValue return -1 and the entries lookup throw.
     */
    public final void updatePreferenceSummary(Preference preference, Object newValue) {
        int index;
        ListPreference listPreference = (ListPreference) preference;
        CharSequence[] entries = listPreference.getEntries();
        index = listPreference.findIndexOfValue((String) newValue);
        listPreference.setSummary(entries[index]);
        listPreference.setValueIndex(index);
    }

    /**
     * Selects the entry whose label equals value. With no match the index stays 0, and with
     * duplicate labels the last match wins because the loop never breaks. For entries [A, B],
     * value B selects 1 and value C selects 0.
     */
    public final void selectEntryForValue(ListPreference preference, String value) {
        CharSequence[] entries = preference.getEntries();
        int index = 0;
        for (int i = 0; i < entries.length; i++) {
            if (TextUtils.equals(entries[i], value)) {
                index = i;
            }
        }
        preference.setValueIndex(index);
    }

    /**
     * Maps a mode name to a RainbowAircraftMappingStyle and, if a product is connected, asks
     * RemoteControllerHelper to apply it, with onSwitchResult handling the outcome; a name outside
     * the three cases leaves option null.
     */
    public final void switchMappingStyle(String defaultValue) {
        RainbowAircraftMappingStyle option = null;
        switch (defaultValue) {
            case "AmericanMode":
                option = RainbowAircraftMappingStyle.USA;
                break;
            case "ChineseMode":
                option = RainbowAircraftMappingStyle.CH;
                break;
            case "JapaneseMode":
                option = RainbowAircraftMappingStyle.JP;
                break;
        }

        boolean connected = ProductManager.INSTANCE.isConnected();
        if (connected) {
            // defaultValue is captured so onSwitchResult stores exactly the mode name that was
            // sent.
            RemoteControllerHelper.INSTANCE.setAircraftMappingStyle(option, error -> onSwitchResult(defaultValue, error));
        } else {
            Toast.makeText(activity, R.string.product_disconnected, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the chosen label only when it differs from the stored one; when nothing is stored,
     * the comparison uses position 0 of map_type_name.
     */
    public final void onUnitChanged(Preference preference, Object newValue) {
        ListPreference listPreference = (ListPreference) preference;
        CharSequence[] entries = listPreference.getEntries();
        int index = listPreference.findIndexOfValue((String) newValue);
        String[] unitName = getResources().getStringArray(R.array.map_type_name);
        String storedUnit = SettingsStore.getString("46e3f22cbf5dfaea57733212d5705f10", unitName[0]);
        if (!TextUtils.equals(storedUnit, entries[index])) {
            listPreference.setSummary(entries[index]);
            SettingsStore.putString("46e3f22cbf5dfaea57733212d5705f10", (String) entries[index]);
        }
    }
}
