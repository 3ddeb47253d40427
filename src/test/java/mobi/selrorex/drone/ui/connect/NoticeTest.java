package mobi.selrorex.drone.ui.connect;

import static mobi.selrorex.drone.ui.connect.ConnectScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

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

    /** A notice without its createTime can't be read: it is passed over, and the app runs on. */
    @Test
    @SuppressWarnings("unchecked")
    public void anUnreadableNoticeIsPassedOver() throws Exception {
        CloudServer.start();
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "Flight app 2.2");
        notice.addProperty("content", "New route planning.");
        notice.addProperty("priority", 9);
        Field field = CloudServer.class.getDeclaredField("notices");
        field.setAccessible(true);
        List<JsonObject> notices = (List<JsonObject>) field.get(null);
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            synchronized (CloudServer.class) {
                notices.add(notice);
            }
            noAircraft();
            agreedBefore();
            View screen = screen(launch());
            for (int i = 0; i < 30 && crash[0] == null; i++) {
                Thread.sleep(100);
                idle();
            }
            assertNull(crash[0]);
            assertEquals("", text(screen, "highestPriorityTitleTextView"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            synchronized (CloudServer.class) {
                notices.remove(notice);
            }
        }
    }

    /** A notice that arrives after the user has left the screen opens no dialog on it. */
    @Test
    public void aNoticeAfterLeavingOpensNoDialog() throws Exception {
        CloudServer.start();
        CloudServer.addNotice("Flight app 2.3", "New route planning.", 1, "always");
        noAircraft();
        agreedBefore();
        Activity activity;
        synchronized (CloudServer.class) {
            activity = launch();
            activity.finish();
        }
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
