package mobi.selrorex.drone.ui.dialog;

import static mobi.selrorex.drone.ui.dialog.StorageScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rainbow.drone.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;

import mobi.selrorex.drone.ui.home.waypoint.KmlParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Importing KML files into the current route kind from the mission list's import menu. */
@RunWith(RobolectricTestRunner.class)
public class MissionImportTest {
    private static final String LINE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><name>line</name>"
            + "<LineString><coordinates>114.1,22.5,0 114.101,22.501,0 114.102,22.502,0</coordinates></LineString>"
            + "</Placemark></Document></kml>";

    @After
    public void tearDown() {
        reset();
    }

    /** The list's import menu, its entry, and the picker answered with the file. */
    private static void importFile(StorageScreen screen, int entry, File file) {
        MissionOpenDialog list = screen.openList();
        list.findViewById(R.id.mission_file_import_enter).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        idle();
        ShadowActivity activity = shadowOf(screen.main);
        Intent pick = activity.getNextStartedActivityForResult().intent;
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(served(file)));
        idle();
    }

    @Test
    public void aKmlLineBecomesTheWaypoints() throws Exception {
        StorageScreen screen = launch().route(0);
        File kml = new File(app().getExternalFilesDir(null), "route.kml");
        Files.write(kml.toPath(), LINE.getBytes("UTF-8"));
        importFile(screen, R.id.popupWindow_textview_kml, kml);
        assertEquals(3, screen.mode.waypointMap.size());
        assertEquals(22.502, screen.mode.waypointMap.get("waypoint3").getCoordinate().getLatitude(), 1e-9);
    }

    /** A file that is neither KML nor a mission of a known kind is refused. */
    @Test
    public void aFileOfNoKnownKindIsRefused() throws Exception {
        StorageScreen screen = launch().route(0);
        File json = new File(app().getExternalFilesDir(null), "other.json");
        Files.write(json.toPath(), "{\"name\":\"other\"}".getBytes("UTF-8"));
        importFile(screen, R.id.popupWindow_textview_kml, json);
        assertEquals(string(R.string.parsing_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.mode.waypointMap.isEmpty());
    }

    /** A KMZ (a zip around the KML) from the import menu's KMZ entry; a file that is no zip is refused. */
    @Test
    public void aKmzArchiveIsUnpackedIntoWaypointsAndABrokenOneRefused() throws Exception {
        StorageScreen screen = launch().route(0);
        File kmz = new File(app().getExternalFilesDir(null), "route.kmz");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(kmz))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("doc.kml"));
            zip.write(LINE.getBytes("UTF-8"));
        }
        importFile(screen, R.id.popupWindow_textview_kmz, kmz);
        assertEquals(3, screen.mode.waypointMap.size());
        assertEquals(22.501, screen.mode.waypointMap.get("waypoint2").getCoordinate().getLatitude(), 1e-9);

        File broken = new File(app().getExternalFilesDir(null), "broken.kmz");
        Files.write(broken.toPath(), "not a zip".getBytes("UTF-8"));
        importFile(screen, R.id.popupWindow_textview_kmz, broken);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(string(R.string.kmz_file_error_rainbow_cloud), ShadowToast.getTextOfLatestToast());
    }

    /** A file over 1 MB is told as large by its content, however little its stream has ready. */
    @Test
    public void aLargeFileIsToldByItsContent() {
        Uri uri = Uri.parse("content://routes/large.kml");
        shadowOf(app().getContentResolver()).registerInputStream(uri, new SequenceInputStream(
                new ByteArrayInputStream(new byte[1]), new ByteArrayInputStream(new byte[2 * 1024 * 1024])));
        assertTrue(new KmlParser().isLargeFile(uri));
    }
}
