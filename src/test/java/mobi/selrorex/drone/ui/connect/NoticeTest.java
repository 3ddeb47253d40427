package mobi.selrorex.drone.ui.connect;

import static mobi.selrorex.drone.ui.connect.ConnectScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudServer;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @After
    public void tearDown() {
        reset();
    }

    /** The notice from the local server: its title is shown and its "v2" popup opens once. */
    @Test
    public void noticeTitleAndItsPopupOnce() throws Exception {
        CloudServer.start();
        CloudServer.addNotice("Flight app 2.1", "New route planning.", 2, "v2");
        noAircraft();
        agreedBefore();
        Activity activity = launch();
        View screen = screen(activity);
        for (int i = 0; i < 200 && text(screen, "highestPriorityTitleTextView").isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("Flight app 2.1", text(screen, "highestPriorityTitleTextView"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(SettingsStore.getPreferences(app()).getBoolean("v2", false));
    }
}
