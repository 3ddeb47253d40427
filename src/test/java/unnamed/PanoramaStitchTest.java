package unnamed;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rainbow.drone.R;

import java.io.File;
import java.nio.file.Files;

import mobi.selrorex.drone.data.mission.DownloadTask;
import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.util.RainbowFiles;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanoramaStitchTest {
    @After
    public void tearDown() {
        System.clearProperty("rainbow.aircraft.media.dir");
        close();
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        fly(3);
    }

    /** Two rows of 8 shot; from the task list the photos are downloaded into the task's folder, then stitched by the panorama server and its result opened. */
    @Test
    public void downloadsAndStitchesTheShot() throws Exception {
        File media = Files.createTempDirectory("aircraft").toFile();
        System.setProperty("rainbow.aircraft.media.dir", media.getPath());
        MainActivity screen = open("22.5,114.1");
        PanoramaMode mode = shootTwoRowsOf8(screen);
        View root = screen.getWindow().getDecorView();
        assertEquals(16, media.list().length);

        openTask(mode, root);
        tap(root, R.id.panorama_high);
        tap(root, R.id.panorama_create_panorama);
        answer(DialogInterface.BUTTON_NEGATIVE);              // download the photos
        DownloadTask task = null;
        for (int i = 0; i < 60 && (task == null || task.isDownloaded() != 3); i++) {
            fly(1);
            task = DownloadReporter.INSTANCE.loadTaskList(RainbowMode.PANORAMA).getTaskList().get(0);
        }
        assertEquals(3, task.isDownloaded());
        File photos = new File(RainbowFiles.Companion.getPanoramaDirPath(), task.getName());
        assertEquals(16, photos.list().length);

        tap((View) root.findViewById(R.id.download_button).getParent(), R.id.close); // close the download view

        boolean stitched = false;                              // the stitched result opened in a viewer
        for (int look = 0; look < 20 && !stitched; look++) {  // first uploaded, then looked at until stitched
            openTask(mode, root);
            tap(root, R.id.panorama_high);
            tap(root, R.id.panorama_create_panorama);
            answer(DialogInterface.BUTTON_POSITIVE);
            fly(look == 0 ? 15 : 3);
            String folder = PanoUploader.readOrCreateFolderName(photos.getPath());
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                stitched |= next.getDataString() != null && next.getDataString().contains(folder);
            }
        }
        assertTrue(stitched);
    }

    /** In the air, panorama picked, a photo more per column (two rows of 8), shot to the end. */
    static PanoramaMode shootTwoRowsOf8(MainActivity screen) {
        FlightControllerBridge.INSTANCE.startTakeoff(null);
        PanoramaMode mode = pick(screen, PanoramaMode.class);
        View root = screen.getWindow().getDecorView();
        tap(mode.panoramaLayout, R.id.panorama_setting);
        tap(root, R.id.add_photo_per_column);
        tap(root, R.id.close_button);
        tap(mode.panoramaLayout, R.id.panorama_start);
        tap(root, R.id.start_button);
        idle(80);
        return mode;
    }

    static void openTask(PanoramaMode mode, View root) {
        tap(mode.panoramaLayout, R.id.panorama_tasks);
        RecyclerView rows = mode.taskDialog.findViewById(R.id.mission_recycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 5000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.item_mission_name) != null) {
                rows.getChildAt(i).performClick();
                break;
            }
        }
        idle(1);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null && prompt.isShowing()) {
            answer(DialogInterface.BUTTON_NEGATIVE);          // no cloud help: the task's overlay
        }
    }
}
