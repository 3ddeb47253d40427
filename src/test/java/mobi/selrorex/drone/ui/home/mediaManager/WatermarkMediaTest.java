package mobi.selrorex.drone.ui.home.mediaManager;

import static mobi.selrorex.drone.ui.home.mediaManager.MediaScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.CheckBox;

import java.net.URL;
import java.util.Scanner;

import mobi.selrorex.drone.ui.setting.SettingActivity;
import mobi.selrorex.drone.util.CloudClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WatermarkMediaTest.TextCanvas.class)
public class WatermarkMediaTest {
    /** Keeps the lines drawn as text (the legacy canvas draws no glyphs). */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        static final java.util.List<String> lines = new java.util.ArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            lines.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("rainbow.dji.account");
        reset();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 200 && !app().getString(com.rainbow.drone.R.string.save_successful).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private static String watermarksLeft(String user) throws Exception {
        try (Scanner in = new Scanner(new URL(CloudServer.start() + "/drone/V2/watermark/remainingcount/get?userId=" + user).openStream())) {
            return in.useDelimiter("\\A").next().replaceAll(".*\"remainingCount\":(\\d+).*", "$1");
        }
    }

    /**
     * With the watermark box, a signed-out download first opens the sign-in; signed in, the download
     * is watermarked with the photo's address (the server's nearest place to its GPS) and saved, and
     * the server counts one watermark used.
     */
    @Test
    public void watermarkedDownloadAfterSignIn() throws Exception {
        System.setProperty("rainbow.dji.account", "pilot" + System.nanoTime());
        aircraftWith("DJI_0001.jpg");
        Activity activity = open();
        ((CheckBox) view(activity, "watermark_check_box")).setChecked(true);
        cells(activity).get(0).performClick();
        idle();
        tap(activity, "media_preview_download");
        Intent signIn = shadowOf(app()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), signIn.getComponent().getClassName());
        Robolectric.buildActivity(SettingActivity.class, signIn).setup().pause().stop().destroy();
        idle();
        String user = CloudClient.getUserId();
        assertFalse(user.isEmpty());
        assertEquals("3", watermarksLeft(user));
        tap(activity, "media_preview_download");
        settle();
        assertEquals(activity.getString(com.rainbow.drone.R.string.save_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("2", watermarksLeft(user));
        assertTrue(TextCanvas.lines.contains(activity.getString(com.rainbow.drone.R.string.address)
                + "Lok Ma Chau Road Lok Ma Chau Yuen Long New Territories Hong Kong HK"));
    }
}
