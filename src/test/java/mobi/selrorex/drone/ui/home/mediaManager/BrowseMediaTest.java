package mobi.selrorex.drone.ui.home.mediaManager;

import static mobi.selrorex.drone.ui.home.mediaManager.MediaScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.widget.ImageView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)

public class BrowseMediaTest {
    @After
    public void tearDown() {
        reset();
    }

    /** The grid shows the aircraft's files under a day header, each with its thumbnail; refresh reloads. */
    @Test
    public void gridOfTheAircraftsFilesGroupedByDay() throws Exception {
        aircraftWith("DJI_0001.jpg", "DJI_0002.jpg", "DJI_0003.mp4");
        Activity activity = open();
        assertEquals(3, cells(activity).size());
        assertEquals(1, headers(activity).size());
        for (android.view.View cell : cells(activity)) {
            assertNotNull(((ImageView) cell).getDrawable());
        }
        assertTrue(new File(folder, "DJI_0004.jpg").createNewFile());
        tap(activity, "media_refresh_file_list");
        assertEquals(4, cells(activity).size());
    }

    /** The loaded list is kept on disk: at the next start the user may keep it instead of reloading. */
    @Test
    public void cachedListShownAtTheNextStart() throws Exception {
        System.setProperty("rainbow.aircraft.model", "PHANTOM_4_PRO"); // no internal storage: the cache is offered
        aircraftWith("DJI_0001.jpg", "DJI_0002.jpg");
        Activity first = open();
        tap(first, "media_refresh_file_list");
        assertEquals(2, cells(first).size());
        controller.pause().stop().destroy();
        controller = null;
        assertTrue(new File(folder, "DJI_0002.jpg").delete());
        newProcess();
        Activity second = open();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(question);
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, cells(second).size());
    }

    /** Closed and opened again in one run: as at a new start, the cache is offered, and a reload lists the new file. */
    @Test
    public void secondOpeningInOneRunReloads() throws Exception {
        aircraftWith("DJI_0001.jpg", "DJI_0002.jpg");
        open();
        controller.pause().stop().destroy();
        controller = null;
        assertTrue(new File(folder, "DJI_0003.jpg").createNewFile());
        Activity second = open();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the second opening offers the cached list or a reload", question);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, cells(second).size());
    }
}
