package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    @Test
    public void oneStoreBehindSettingsStringHelperAndTheScreens() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.initialize(app);
        // ConnectionMonitor writes the gimbal mode through StringHelper; the settings read it here.
        StringHelper.putInt("34edcb6417c0ea8fb54d1fd679ce0873", 2);
        assertEquals(2, SettingsStore.getInt("34edcb6417c0ea8fb54d1fd679ce0873", 0));
        SettingsStore.putBoolean("325ec759f93d4e0fad17364890e7f73e5ed299c321e7157c", false);
        assertTrue(!StringHelper.getBoolean("325ec759f93d4e0fad17364890e7f73e5ed299c321e7157c", true));
        assertEquals(2, SettingsStore.getPreferences(app).getInt("34edcb6417c0ea8fb54d1fd679ce0873", 0));

        // The language chosen in the settings (index 3, French) is applied when a screen starts.
        SettingsStore.putInt("bde917f97cd4da2a2c6fa8e9ec822c7f", 3);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals(Locale.FRENCH, screen.getResources().getConfiguration().getLocales().get(0));
    }
}
