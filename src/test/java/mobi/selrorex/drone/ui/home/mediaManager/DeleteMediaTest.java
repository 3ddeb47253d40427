package mobi.selrorex.drone.ui.home.mediaManager;

import static mobi.selrorex.drone.ui.home.mediaManager.MediaScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeleteMediaTest {
    @After
    public void tearDown() {
        reset();
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Two files chosen and deleted on the aircraft; the grid reloads with the rest. */
    @Test
    public void deleteTheSelectionOnTheAircraft() throws Exception {
        aircraftWith("DJI_0001.jpg", "DJI_0002.jpg", "DJI_0003.jpg");
        Activity activity = open();
        tap(activity, "media_multiple_choose_enter");
        cells(activity).get(0).performClick();
        cells(activity).get(1).performClick();
        tap(activity, "media_multiple_choose_delete");
        confirm();
        assertEquals(1, names().length);
        assertEquals(1, cells(activity).size());
    }

    /** Delete from the preview: the file goes, the preview closes and the grid reloads. */
    @Test
    public void deleteFromThePreview() throws Exception {
        aircraftWith("DJI_0001.jpg", "DJI_0002.jpg");
        Activity activity = open();
        cells(activity).get(1).performClick();
        idle();
        tap(activity, "media_preview_delete");
        confirm();
        assertEquals(1, names().length);
        assertNull(activity.findViewById(id("media_preview_close")));
        assertEquals(1, cells(activity).size());
    }

    /** A file the aircraft lists but can't give ends in the download's error message. */
    @Test
    public void aMissingFileEndsInTheErrorMessage() throws Exception {
        aircraftWith("DJI_0001.jpg");
        Activity activity = open();
        cells(activity).get(0).performClick();
        idle();
        assertTrue(new java.io.File(folder, "DJI_0001.jpg").delete());
        tap(activity, "media_preview_download");
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith(activity.getString(com.rainbow.drone.R.string.save_fail) + ", "));
    }
}
