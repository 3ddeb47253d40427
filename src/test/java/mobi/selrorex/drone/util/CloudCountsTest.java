package mobi.selrorex.drone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;
import unnamed.SettingsStore;

/**
 * Issue 15 jobs 4 and 5 on the local server, through the CloudClient calls their screens make:
 * the waypoint mode's KML import (KmlImportPanel) asks for and counts imports, the model tab's
 * "Go to receive" link claims the app-VIP token (no code shows that tip on the model tab, so it is
 * called here directly), and the flight screen posts its no-fly-zone logs.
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
        for (int i = 0; i < 100 && box[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Boolean importAllowed() throws InterruptedException {
        Object[] answer = {null};
        new CloudClient().queryImportStatus(allowed -> answer[0] = allowed);
        waitFor(answer);
        return (Boolean) answer[0];
    }

    /** Each confirmed import uses one of the device's imports; with none left the import is refused. */
    @Test
    public void kmlImportsRunOut() throws Exception {
        CloudServer.setQuota("import", DEVICE, 1);
        assertTrue(importAllowed());
        new CloudClient().reportImportIncrement();
        for (int i = 0; i < 20 && importAllowed(); i++) {
            Thread.sleep(50);
        }
        assertEquals(false, importAllowed());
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

    /** The no-fly-zone log reaches the server's log. */
    @Test
    public void noFlyZoneLogPosted() throws Exception {
        new CloudClient().postLog(DEVICE + ", aircraft in no fly zone,aircraft:22.5,114.1");
        for (int i = 0; i < 40 && !CloudServer.logs().contains(DEVICE + ", aircraft in no fly zone,aircraft:22.5,114.1"); i++) {
            Thread.sleep(50);
        }
        assertTrue(CloudServer.logs().contains(DEVICE + ", aircraft in no fly zone,aircraft:22.5,114.1"));
    }
}
