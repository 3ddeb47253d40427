package mobi.selrorex.drone.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.Preference;

import com.rainbow.drone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsStore;

/**
 * The voice tab. A typed value goes through the preference's change listener as the edit
 * dialog's OK does; values past the bounds the code checks are refused and nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsTest {
    private static final String FEEDBACK_FREQUENCY = "50a2fc9c982879216764816f5beedc9ccf383b03e7854a53";
    private static final String ELECTRIC_THRESHOLD = "a76c4afa1506d476bc554bb2b1f3f107d763faa3306c86d5";

    /** What the edit dialog's OK does with the typed text. */
    private static void type(Preference preference, String text) {
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, text);
    }

    @Test
    public void frequencyAndThresholdBounds() {
        SettingScreen.agreedBefore();
        // The voice tab of the settings screen, opened from the launcher's menu.
        Activity screen = SettingScreen.start(SettingScreen.intent("SettingActivity"));
        SettingScreen.tap(screen, "voice");
        android.preference.PreferenceFragment voice = SettingScreen.shown(screen);
        shadowOf(Looper.getMainLooper()).idle();

        Preference frequency = voice.findPreference("feedback_frequency");
        type(frequency, "15");
        assertEquals(screen.getString(R.string.speech_frequency_minimum), ShadowToast.getTextOfLatestToast());
        assertEquals(20, SettingsStore.getInt(FEEDBACK_FREQUENCY, 20));
        type(frequency, "45");
        assertEquals(45, SettingsStore.getInt(FEEDBACK_FREQUENCY, 20));
        assertEquals("45", frequency.getSummary().toString());

        Preference threshold = voice.findPreference("electric_threshold");
        type(threshold, "150");
        assertEquals(30, SettingsStore.getInt(ELECTRIC_THRESHOLD, 30));
        type(threshold, "25");
        assertEquals(25, SettingsStore.getInt(ELECTRIC_THRESHOLD, 30));
    }
}
