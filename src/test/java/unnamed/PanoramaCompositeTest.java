package unnamed;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PanoramaCompositeTest {
    @After
    public void tearDown() {
        System.clearProperty("rainbow.aircraft.media.dir");
        close();
    }

    /** Two rows of 8 shot and downloaded: the overlay shows them laid in one image of two rows, the task's dialog previews and shares it, and the flip link saves a rotated copy to the gallery. */
    @Test
    public void showsSharesAndFlipsTheComposite() throws Exception {
        File media = Files.createTempDirectory("aircraft").toFile();
        System.setProperty("rainbow.aircraft.media.dir", media.getPath());
        MainActivity screen = open("22.5,114.1");
        PanoramaMode mode = PanoramaStitchTest.shootTwoRowsOf8(screen);
        View root = screen.getWindow().getDecorView();

        PanoramaStitchTest.openTask(mode, root);
        tap(root, R.id.panorama_high);
        tap(root, R.id.panorama_create_panorama);
        PanoramaStitchTest.answer(DialogInterface.BUTTON_NEGATIVE);   // download the photos
        await(() -> root.findViewById(R.id.share_button) != null && root.findViewById(R.id.share_button).isShown());
        DownloadTask task = DownloadReporter.INSTANCE.loadTaskList(RainbowMode.PANORAMA).getTaskList().get(0);
        File photos = new File(RainbowFiles.Companion.getPanoramaDirPath(), task.getName());
        Bitmap photo = BitmapFactory.decodeFile(photos.listFiles()[0].getPath());
        Bitmap shown = ((BitmapDrawable) ((ImageView) root.findViewById(R.id.panorama_image)).getDrawable()).getBitmap();
        assertEquals(8 * photo.getWidth(), shown.getWidth());
        assertEquals(2 * photo.getHeight(), shown.getHeight());

        PanoramaStitchTest.openTask(mode, root);                      // its dialog previews and shares it
        assertNotNull(((BitmapDrawable) ((ImageView) root.findViewById(R.id.panorama_picture)).getDrawable()).getBitmap());
        tap(root, R.id.panorama_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(task.getFilePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        tap(root, R.id.panorama_close);

        tap(root, R.id.panorama_flip);                                 // a rotated copy to the gallery
        assertEquals(screen.getString(R.string.panorama_download_flip_ok), ShadowToast.getTextOfLatestToast());
        task = DownloadReporter.INSTANCE.loadTaskList(RainbowMode.PANORAMA).getTaskList().get(0);
        assertTrue(task.getFilePath().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        PanoramaStitchTest.openTask(mode, root);                      // its dialog deletes it once the user agrees
        tap(root, R.id.panorama_delete);
        assertEquals("Delete?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        PanoramaStitchTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(DownloadReporter.INSTANCE.loadTaskList(RainbowMode.PANORAMA).getTaskList().isEmpty());
    }
}
