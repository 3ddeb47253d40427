package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KmzReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theKmlEntriesAreUnpackedAndAnythingElseIsRetried() throws Exception {
        File kmz = tmp.newFile("farm.kmz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(kmz))) {
            zip.putNextEntry(new ZipEntry("doc.kml"));
            zip.write("<kml/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("files/icon.png"));
            zip.write(new byte[]{1, 2});
            zip.putNextEntry(new ZipEntry("../escape.kml"));
            zip.write("<kml/>".getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = Uri.fromFile(kmz);
        assertEquals("farm.kmz", KmzReader.resolveName(RuntimeEnvironment.getApplication(), uri));

        List<File> extracted = new ArrayList<>();
        int[] retries = new int[1];
        KmzReader.KmzCallback callback = new KmzReader.KmzCallback() {
            @Override
            public void onRetry() {
                retries[0]++;
            }

            @Override
            public void onExtracted(List<File> list) {
                extracted.addAll(list);
            }
        };
        KmzReader.readKmz(RuntimeEnvironment.getApplication(), uri, callback);
        assertEquals(1, extracted.size());
        assertEquals("<kml/>", new String(Files.readAllBytes(extracted.get(0).toPath()), StandardCharsets.UTF_8));
        assertTrue(extracted.get(0).getPath().startsWith(RuntimeEnvironment.getApplication().getCacheDir().getPath()));

        File notZip = tmp.newFile("notzip.kmz");
        Files.write(notZip.toPath(), "plain text".getBytes(StandardCharsets.UTF_8));
        KmzReader.readKmz(RuntimeEnvironment.getApplication(), Uri.fromFile(notZip), callback);
        assertEquals(1, retries[0]);
    }
}
