package mobi.selrorex.drone.data.flyrecord;

import static mobi.selrorex.drone.data.flyrecord.RecordsScreen.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.CloudServer;

/**
 * The records' zips not yet on the server are uploaded to it. The screen starts the upload
 * only in the CN flavour (DroneApp.isCnVersion), so opening it here uploads nothing; the upload
 * step itself (the server's list, then each missing zip) sends what the server lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Test
    public void zipsNotOnTheServerAreUploaded() throws Exception {
        String server = CloudServer.start();
        // The records are the signed-in user's: the DJI account name the connect screen stores.
        dji.sdk.useraccount.UserAccountManager.getInstance().logIntoDJIUserAccount(app(), null);
        call("unnamed.UserAccountHelper", "getLoggedInAccountName", need("mobi.selrorex.drone.ui.connect.StringSaveCallback").getConstructor().newInstance());
        idle(0);
        String user = (String) call("unnamed.DroneApp", "getBestUuid");
        assertFalse(user.isEmpty());
        write(record("20261216090000.txt", 3));
        call("mobi.selrorex.drone.util.RainbowFiles", "zipFileToDirectory", new File(recordDir(), "20261216090000.txt").getPath(), recordDir().getPath());
        assertTrue(new File(recordDir(), "20261216090000.zip").exists());

        open();
        idle(2);
        assertEquals(false, call("unnamed.DroneApp", "isCnVersion"));
        assertEquals("[]", uploaded(server, user));

        Object client = need("mobi.selrorex.drone.util.CloudClient").getConstructor().newInstance();
        call("mobi.selrorex.drone.util.ZipUploader", "uploadFromJson", "{\"Data\":[]}", client, false);
        // The upload goes out on the HTTP client's own thread.
        for (int i = 0; i < 50 && !uploaded(server, user).contains("20261216090000.zip"); i++) {
            Thread.sleep(100);
            idle(0);
        }
        assertTrue(uploaded(server, user).contains("20261216090000.zip"));
    }

    private static String uploaded(String server, String user) throws Exception {
        try (Scanner in = new Scanner(new URL(server + "/drone/V2/flight/query?userId=" + user).openStream()).useDelimiter("\\A")) {
            String body = in.next();
            return body.substring(body.indexOf("\"Data\":") + 7, body.lastIndexOf('}'));
        }
    }

    /** A folder zipped by the app, an empty subfolder with it, unpacks as that folder again. */
    @Test
    public void aZippedFolderUnpacksWithItsEmptySubfolder() throws Exception {
        File folder = new File(recordDir(), "20261216100000");
        assertTrue(new File(folder, "photos").mkdirs());
        Files.write(new File(folder, "20261216100000.txt").toPath(), "{}".getBytes());
        call("mobi.selrorex.drone.util.RainbowFiles", "zipFileToDirectory", folder.getPath(), recordDir().getPath());
        File out = new File(app().getCacheDir(), "unzipped");
        call("mobi.selrorex.drone.util.RainbowFiles", "unzip", new File(recordDir(), "20261216100000.zip").getPath(), out.getPath() + "/");
        assertTrue(new File(out, "20261216100000/photos").isDirectory());
        assertTrue(new File(out, "20261216100000/20261216100000.txt").isFile());
    }

    /** A download that breaks off partway isn't reported as saved. */
    @Test
    public void aStreamThatBreaksOffIsNotSaved() {
        InputStream dropped = new SequenceInputStream(new ByteArrayInputStream(new byte[4096]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        assertEquals(false, call("mobi.selrorex.drone.util.RainbowFiles", "saveStreamToFile", dropped, recordDir().getPath(), "part.bin"));
    }
}
