// Parked outside src/test/java: KmlParser is left out until unnamed.AppContext builds. Move this file to
// src/test/java/mobi/selrorex/drone/ui/home/waypoint/ once KmlParser is in (it passed against KmlParser then).
package mobi.selrorex.drone.ui.home.waypoint;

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

import org.dom4j.DocumentException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ImportPoint;
import unnamed.KmlDocument;
import unnamed.KmzReader;

@RunWith(RobolectricTestRunner.class)
public class KmlParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>farm</name><Folder>\n"
            + "<Placemark><name>Tower</name><Point><coordinates>113.51,22.28,45.7</coordinates></Point></Placemark>\n"
            + "<Placemark><name>Road</name><LineString><coordinates>113.50,22.20 113.52,22.21,30</coordinates></LineString></Placemark>\n"
            + "<Placemark><name>Field</name><Polygon><outerBoundaryIs><LinearRing><coordinates>\n"
            + "  113.50,22.20 113.51,22.20 113.51,22.21 113.50,22.20\n"
            + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>\n"
            + "</Folder></Document></kml>";

    @Test
    public void pointsLineAndPolygonComeBackWithTheirCoordinates() throws Exception {
        File file = tmp.newFile("farm.kml");
        Files.write(file.toPath(), KML.getBytes(StandardCharsets.UTF_8));

        List<KmlDocument> placemarks = new KmlParser().parseFile(file);

        assertEquals(3, placemarks.size());
        ImportPoint tower = placemarks.get(0).getPlacemarks().get(0);
        assertEquals("Tower", placemarks.get(0).getName());
        assertEquals(22.28, tower.getCoordinate().getLatitude(), 1e-9);
        assertEquals(113.51, tower.getCoordinate().getLongitude(), 1e-9);
        assertEquals(45, tower.getHeight());

        List<ImportPoint> road = placemarks.get(1).getFolders().get(0).getItems();
        assertEquals(2, road.size());
        assertEquals(22.21, road.get(1).getCoordinate().getLatitude(), 1e-9);
        assertEquals(30, road.get(1).getHeight());

        List<ImportPoint> field = placemarks.get(2).getStyles().get(0).getPoints();
        assertEquals(4, field.size());
        assertEquals(113.51, field.get(2).getCoordinate().getLongitude(), 1e-9);
        assertEquals(22.21, field.get(2).getCoordinate().getLatitude(), 1e-9);
        assertEquals(6, placemarks.get(2).getAllPlacemarks().size() + placemarks.get(1).getAllPlacemarks().size());
    }

    @Test
    public void aKmzIsUnpackedAndItsKmlParsed() throws Exception {
        File kmz = tmp.newFile("farm.kmz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(kmz))) {
            zip.putNextEntry(new ZipEntry("doc.kml"));
            zip.write(KML.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("../escape.kml"));
            zip.write(KML.getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = Uri.fromFile(kmz);
        assertEquals("farm.kmz", KmzReader.resolveName(RuntimeEnvironment.getApplication(), uri));
        List<File> extracted = new ArrayList<>();
        KmzReader.readKmz(RuntimeEnvironment.getApplication(), uri, new KmzReader.KmzCallback() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onExtracted(List<File> list) {
                extracted.addAll(list);
            }
        });
        assertEquals(1, extracted.size());
        assertEquals(3, new KmlParser().parseFile(extracted.get(0)).size());
    }

    @Test
    public void aMalformedFileIsRefused() throws Exception {
        Throwable broken = parseOffMainThread("broken.kml", "<kml><Document><Placemark>");
        assertTrue(broken instanceof DocumentException);
        Throwable empty = parseOffMainThread("empty.kml", "<kml><Document/></kml>");
        assertEquals("KML parsing failed", empty.getMessage());
    }

    /** parseFileAsync off the main thread reports inline; returns what onError got (null on success). */
    private Throwable parseOffMainThread(String name, String text) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Throwable[] error = new Throwable[1];
        Thread thread = new Thread(() -> new KmlParser().parseFileAsync(file, new KmlParser.ParseCallback() {
            @Override
            public void onSuccess(List<KmlDocument> kmlDocuments) {
            }

            @Override
            public void onError(Throwable e) {
                error[0] = e;
            }
        }));
        thread.start();
        thread.join();
        return error[0];
    }
}
