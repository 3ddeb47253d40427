package mobi.selrorex.drone.data.flyrecord;

import static mobi.selrorex.drone.data.flyrecord.RecordsScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Import a record file (.txt JSON) and refuse one that is not a record, share one, delete one, clear the folder (count and totals with it). */
@RunWith(RobolectricTestRunner.class)
public class RecordFilesTest {
    @Test
    public void importShareDeleteClear() throws Exception {
        write(record("20261216090000.txt", 3));
        Activity activity = open();
        View screen = screen(activity);
        assertEquals("1", text(screen, "record_count_text"));

        // Import: the picker asks for a text file, the chosen file is copied in and listed.
        tap(screen, "import_fly_record");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(activity.getCacheDir(), "picked.txt");
        try (FileWriter out = new FileWriter(picked)) {
            out.write(new Gson().toJson(record("20261216100000.txt", 4)));
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        assertEquals("2", text(screen, "record_count_text"));
        assertTrue(new File(recordDir(), "20261216100000.txt").exists());

        // A file that is not a record, or names a file outside the folder, is refused.
        try (FileWriter out = new FileWriter(picked)) {
            out.write("{\"fileName\":\"../x.txt\",\"time\":\"t\",\"positionList\":[]}");
        }
        tap(screen, "import_fly_record");
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        assertEquals(activity.getString(com.rainbow.drone.R.string.fly_record_parsing_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(screen, "record_count_text"));

        // Share and delete: the row's long-press menu.
        menu(activity, 0, com.rainbow.drone.R.string.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        menu(activity, 0, com.rainbow.drone.R.string.delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(0);
        assertEquals("1", text(screen, "record_count_text"));
        assertEquals(1, recordDir().list().length);

        // Clear: confirmed, the folder empties and the count and totals go to zero.
        tap(screen, "folder_button");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(0, recordDir().list().length);
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals("0", text(screen, "record_count_text"));
        assertEquals("0.00 km", text(screen, "total_distance_text"));
        assertEquals("0 s", text(screen, "total_duration_text"));
    }

    /** Long-presses the row and picks the menu entry of that text. */
    private static void menu(Activity activity, int position, int entry) {
        row(activity, position).performLongClick();
        idle(0);
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (activity.getString(entry).equals(menu.getListView().getItemAtPosition(i).toString())) {
                menu.getListView().performItemClick(null, i, i);
                idle(0);
                return;
            }
        }
        throw new AssertionError("no menu entry " + activity.getString(entry));
    }
}
