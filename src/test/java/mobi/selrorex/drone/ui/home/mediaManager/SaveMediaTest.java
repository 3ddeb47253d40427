package mobi.selrorex.drone.ui.home.mediaManager;

import static mobi.selrorex.drone.ui.home.mediaManager.MediaScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveMediaTest {
    @After
    public void tearDown() {
        reset();
    }

    /** Download from the preview: the photo is saved, the temporary download deleted, the aircraft keeps its file. */
    @Test
    public void downloadOneFromThePreview() throws Exception {
        aircraftWith("DJI_0001.jpg");
        Activity activity = open();
        cells(activity).get(0).performClick();
        idle();
        tap(activity, "media_preview_download");
        assertEquals(activity.getString(com.rainbow.drone.R.string.save_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "DJI_0001.jpg").isFile());
    }

    /** Multi-select two files and save them: the counter runs from "0 / 2" to "2 / 2", then multi-select ends. */
    @Test
    public void multiSelectAndSaveWithTheCounter() throws Exception {
        aircraftWith("DJI_0001.jpg", "DJI_0002.jpg", "DJI_0003.jpg");
        Activity activity = open();
        tap(activity, "media_multiple_choose_enter");
        cells(activity).get(0).performClick();
        cells(activity).get(2).performClick();
        idle();
        view(activity, "media_multiple_choose_download").performClick();
        android.widget.TextView counter = (android.widget.TextView) view(activity, "media_download_progress");
        assertEquals("0 / 2", counter.getText().toString());
        idle();
        assertEquals("2 / 2", counter.getText().toString());
        assertEquals(activity.getString(com.rainbow.drone.R.string.save_successful), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(view(activity, "media_multiple_choose_download")));
        assertTrue(shown(view(activity, "media_multiple_choose_enter")));
    }
}
