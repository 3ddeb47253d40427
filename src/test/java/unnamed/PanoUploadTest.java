package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 15 job 6: a panorama's photos go to the stitching server, then its status is polled until
 * the stitched result is ready. PanoramaDialog starts both from the flight screen's panorama mode;
 * the test drives the PanoUploader calls it makes.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoUploadTest {
    private static void waitFor(Object[] box) throws InterruptedException {
        for (int i = 0; i < 100 && box[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void photosUploadedThenStitched() throws Exception {
        File dir = Files.createTempDirectory("pano").toFile();
        for (int i = 0; i < 10; i++) {
            Files.write(new File(dir, "IMG_" + i + ".jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
        }
        Object[] folder = {null};
        new PanoUploader(RuntimeEnvironment.getApplication(), new PanoUploader.UploadListener() {
            public void onProgress(int progress) { }
            public void onSuccess(String name) { folder[0] = name; }
            public void onError(String error) { folder[0] = error; }
        }).uploadImages(dir.getPath(), "P1", "P1", "");
        waitFor(folder);
        assertEquals(folder[0], PanoUploader.readOrCreateFolderName(dir.getPath()));

        PanoUploader.TaskStatus[] status = {null};
        for (int look = 0; look < 6 && (status[0] == null || !status[0].isComplete()); look++) {
            status[0] = null;
            new PanoUploader(RuntimeEnvironment.getApplication(), null).fetchTaskStatus((String) folder[0], new PanoUploader.TaskStatusListener() {
                public void onStatus(PanoUploader.TaskStatus s) { status[0] = s; }
                public void onError(String error) { throw new AssertionError(error); }
            });
            waitFor(status);
        }
        assertTrue(status[0].isComplete());
        assertTrue(status[0].buildResultUrl((String) folder[0]).contains((String) folder[0]));
    }
}
