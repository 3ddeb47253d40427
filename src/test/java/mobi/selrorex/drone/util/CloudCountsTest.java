package mobi.selrorex.drone.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SettingsStore;

/**
 * Issue 15 job 4, the app-VIP token: MissionOpenDialog's tip adds its "Go to receive" link only on
 * the model tab, and no code shows the tip there (the cloud tab's tip carries the words, not the
 * link), so no screen reaches it from the launcher; the test makes the call that link makes.
 * (The KML import count: KmlLibraryTest; the no-fly-zone log: FlyZoneTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCountsTest {
    private static final String DEVICE = "a1b2c3d4";

    @Before
    public void signedIn() {
        SettingsStore.initialize(RuntimeEnvironment.getApplication());
        SettingsStore.putString("87538c305a44df43d27b18e1c84cf0e0", "pilot");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", DEVICE);
    }

    private static void waitFor(Object[] box) throws InterruptedException {
        for (int i = 0; i < 400 && box[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app-VIP token is given once per device; a second claim gets the server's refusal. */
    @Test
    public void vipTokenClaimedOnce() throws Exception {
        String[] results = new String[2];
        for (int i = 0; i < 2; i++) {
            Object[] answer = {null};
            new CloudClient().fetchAppVipToken(new CloudClient.VoidResultListener() {
                public void onSuccess2() { answer[0] = "ok"; }
                public void onError(String error) { answer[0] = error; }
            });
            waitFor(answer);
            results[i] = (String) answer[0];
        }
        assertEquals("ok", results[0]);
        assertEquals("This device has already received its token", results[1]);
    }
}
