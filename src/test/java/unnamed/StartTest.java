package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void settingsLanguageAndTheAgreementAtFirstStart() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.initialize(app);
        // ConnectionMonitor writes the gimbal mode through StringHelper; the settings read it here.
        StringHelper.putInt("34edcb6417c0ea8fb54d1fd679ce0873", 2);
        assertEquals(2, SettingsStore.getInt("34edcb6417c0ea8fb54d1fd679ce0873", 0));
        assertEquals(2, SettingsStore.getPreferences(app).getInt("34edcb6417c0ea8fb54d1fd679ce0873", 0));

        // The language chosen in the settings (index 3, French) is applied when a screen starts.
        SettingsStore.putInt("bde917f97cd4da2a2c6fa8e9ec822c7f", 3);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals(Locale.FRENCH, screen.getResources().getConfiguration().getLocales().get(0));

        // First run: the agreement can't be dismissed; Agree is reported to the screen.
        boolean[] agreed = {false};
        new AgreementDialog(screen, new AgreementDialog.Listener() {
            public void onAgree() { agreed[0] = true; }
            public void onDecline() { screen.finish(); }
        }).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreed[0]);
        assertFalse(screen.isFinishing());
    }
}
