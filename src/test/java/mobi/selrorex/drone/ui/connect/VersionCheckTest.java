package mobi.selrorex.drone.ui.connect;

import static mobi.selrorex.drone.ui.connect.ConnectScreen.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.util.CloudClient;
import stubs.cloud.CloudServer;

/** The launcher asks the local server for the app version. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private static final String SAFETY = "{\"title\":\"Height\",\"content\":\"Keep below 120 m\",\"buttonText\":\"Got it\"}";

    @Before
    public void setUp() {
        BaseMode.nearNoFlyDistance = 1000;
        BaseMode.noFlyBlocking = false;
        // The check names the device by its android_id setting.
        Settings.System.putString(app().getContentResolver(), "android_id", "5e1f0c2a9b7d3e41");
        noAircraft();
        agreedBefore();
    }

    @After
    public void tearDown() {
        reset();
    }

    private static void awaitReply() throws InterruptedException {
        for (int i = 0; i < 200 && !BaseMode.noFlyBlocking; i++) {
            Thread.sleep(100);
            idle();
        }
        idle();
    }

    /** An app older than the latest version: the update dialog with the server's texts; the no-fly distance and safety texts are set. */
    @Test
    public void olderAppShowsUpdateDialogAndSetsLimits() throws Exception {
        CloudServer.setVersion("2.1", 500, true,
                "{\"title\":\"Version 2.1\",\"content\":\"Please update\",\"buttonText\":\"Get it\"}", SAFETY);
        launch();
        awaitReply();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("  Version 2.1", ((TextView) dialog.findViewById(id("tv_title"))).getText().toString());
        assertEquals("Get it", ((TextView) dialog.findViewById(id("btn_update"))).getText().toString());
        assertEquals(500, BaseMode.nearNoFlyDistance, 0);
        assertEquals("Height", CloudClient.safetyTitle);
        assertEquals("Keep below 120 m", CloudClient.safetyContent);
    }

    /** The current version (the manifest's 1.0): no dialog; a limit of 0 keeps the previous distance. */
    @Test
    public void currentAppShowsNoDialog() throws Exception {
        CloudServer.setVersion("1.0", 0, true, null, SAFETY);
        launch();
        awaitReply();
        assertTrue(BaseMode.noFlyBlocking);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || dialog.findViewById(id("tv_title")) == null);
        assertEquals(1000, BaseMode.nearNoFlyDistance, 0);
    }
}
