package mobi.selrorex.drone.ui.dialog;

import static mobi.selrorex.drone.ui.dialog.StorageScreen.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.selrorex.drone.data.kml.LocalKmlManager;
import mobi.selrorex.drone.data.shpFile.ParsingShpManagerTest;
import mobi.selrorex.drone.ui.home.waypoint.KmlImportPanel;

/** A polygon file as the Mapping kind's survey area (a class of its own: the KML and SHP libraries keep their files for the JVM). */
@RunWith(RobolectricTestRunner.class)
public class MappingAreaImportTest {
    @After
    public void tearDown() {
        reset();
    }

    /**
     * In the Mapping kind a polygon becomes the survey area, its ring's corners the area's (the closing point
     * dropped): a library KML's polygon tapped in its file's list, then a polygon of an imported shapefile.
     */
    @Test
    public void aPolygonFileBecomesTheMappingArea() throws Exception {
        StorageScreen screen = launch();
        Files.write(new File(LocalKmlManager.INSTANCE.getKmlDirectory(), "field.kml").toPath(),
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><name>field</name>"
                        + "<Polygon><outerBoundaryIs><LinearRing><coordinates>114.1,22.5,0 114.101,22.5,0 114.101,22.501,0 114.1,22.501,0 114.1,22.5,0"
                        + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>").getBytes("UTF-8"));
        screen.route(1);
        KmlImportPanel panel = screen.mode.wayPointFlightDialog;
        await(() -> panel.fileAdapter.getItemCount() > 0);
        KmlLibraryTest.firstRow(panel).performClick();
        idle();
        KmlLibraryTest.firstRow(panel).performClick();
        idle();
        assertEquals("[22.5,114.1, 22.5,114.101, 22.501,114.101, 22.501,114.1]", corners(screen));

        KmlImportPanel shp = KmlLibraryTest.importShapefile(screen, ParsingShpManagerTest.writeShapefile(app().getExternalFilesDir(null), "ponds", 5,
                new double[][][]{{{114.102, 22.5}, {114.103, 22.5}, {114.103, 22.502}, {114.102, 22.5}}}, "Pond"));
        KmlLibraryTest.firstRow(shp).performClick();
        idle();
        KmlLibraryTest.firstRow(shp).performClick();
        idle();
        assertEquals("[22.5,114.102, 22.5,114.103, 22.502,114.103]", corners(screen));
    }

    private static String corners(StorageScreen screen) {
        List<String> corners = new ArrayList<>();
        for (unnamed.Coordinate c : screen.mode.areaPathConfig.getAreaPoints().values()) {
            corners.add(c.getLatitude() + "," + c.getLongitude());
        }
        return corners.toString();
    }
}
