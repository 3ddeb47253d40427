package mobi.selrorex.drone.ui.dialog;

import static mobi.selrorex.drone.ui.dialog.StorageScreen.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.selrorex.drone.data.kml.LocalKmlManager;
import mobi.selrorex.drone.data.shpFile.ParsingShpManagerTest;
import mobi.selrorex.drone.ui.home.waypoint.KmlImportPanel;
import stubs.cloud.CloudServer;

/**
 * The KML library (the waypoint mode's panel of stored KML files, imported against the cloud's import count) and the
 * SHP library (the panel of stored shapefiles).
 */
@RunWith(RobolectricTestRunner.class)
public class KmlLibraryTest {
    @After
    public void tearDown() {
        reset();
    }

    /**
     * A whole stored file is imported (the panel closes, each field drawn on the map) while the cloud's count lasts (one here);
     * the import used it, so the next try shows only the limit notice. The file is in the library
     * before the route kind is picked: picking it (again through the switch button) opens the panel.
     */
    @Test
    public void aLibraryFileIsImportedWhileTheCloudCountLasts() throws Exception {
        StorageScreen screen = launch();
        // The device id the import count is kept under (Robolectric has none of its own).
        Settings.System.putString(app().getContentResolver(), "android_id", "a1b2c3d4");
        CloudServer.setQuota("import", "a1b2c3d4", 1);
        String polygon = "<Placemark><name>%s</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                + "114.1,22.5,0 114.101,22.5,0 114.101,22.501,0 114.1,22.5,0</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>";
        Files.write(new File(LocalKmlManager.INSTANCE.getKmlDirectory(), "fields.kml").toPath(),
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
                        + String.format(polygon, "north") + String.format(polygon, "south") + "</Document></kml>").getBytes("UTF-8"));
        screen.route(0);
        List<String> titles = new ArrayList<>();
        for (int time = 0; time < 2; time++) {
            if (time > 0) {
                screen.tap("switch_waypoint_mode_btn");
                screen.route(0);
            }
            KmlImportPanel panel = screen.mode.wayPointFlightDialog;
            await(() -> panel.fileAdapter.getItemCount() > 0);
            panel.blendSwitch.setChecked(true);
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            firstRow(panel).performClick();
            await(() -> ShadowDialog.getLatestDialog() != before);
            titles.add(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
            confirm();
            if (time == 0) {
                assertEquals(View.GONE, panel.getVisibility());
                assertEquals(2, screen.map.getPolygons().size());
            }
        }
        assertEquals(Arrays.asList(string(R.string.import_confirm_title), string(R.string.import_limit_title)), titles);
    }

    /**
     * The SHP library's import button takes a shapefile's .shp, .shx and .dbf from the picker; the library then
     * lists the set, a tapped set is read from its files, and a tapped line of it becomes the route's waypoints.
     */
    /** After the library has been opened, back closes the open route-kind chooser and then leaves the flight screen. */
    @Test
    public void backLeavesTheFlightScreenAfterTheLibraryWasOpened() {
        StorageScreen screen = launch().route(0);
        assertNotNull(screen.mode.wayPointFlightDialog);
        screen.tap("switch_waypoint_mode_btn");
        assertNotNull(screen.main.findViewById(R.id.route_card_grid_view));
        screen.main.onBackPressed();
        idle();
        assertNull(screen.main.findViewById(R.id.route_card_grid_view));
        assertFalse(screen.main.isFinishing());
        screen.main.onBackPressed();
        assertTrue(screen.main.isFinishing());
    }

    @Test
    public void anImportedShapefileLineBecomesTheWaypoints() throws Exception {
        StorageScreen screen = launch().route(0);
        KmlImportPanel panel = importShapefile(screen, ParsingShpManagerTest.writeShapefile(app().getExternalFilesDir(null), "roads", 3,
                new double[][][]{{{114.1, 22.5}, {114.101, 22.501}, {114.102, 22.502}}}, "Road"));
        assertEquals(1, panel.fileAdapter.getItemCount());
        firstRow(panel).performClick();
        idle();
        firstRow(panel).performClick();
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(3, screen.mode.waypointMap.size());
        assertEquals(22.502, screen.mode.waypointMap.get("waypoint3").getCoordinate().getLatitude(), 1e-9);
    }

    /** The SHP library's import button; the shapefile's files picked. Returns the library panel. */
    static KmlImportPanel importShapefile(StorageScreen screen, File[] files) {
        screen.tap("import_shp");
        KmlImportPanel panel = screen.mode.kmlImportDialog;
        panel.findViewById(R.id.kml_import_button).performClick();
        ClipData picked = ClipData.newRawUri("shp", served(files[0]));
        for (int i = 1; i < files.length; i++) {
            picked.addItem(new ClipData.Item(served(files[i])));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(screen.main).receiveResult(shadowOf(screen.main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        idle();
        return panel;
    }

    static View firstRow(KmlImportPanel panel) {
        panel.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        panel.recyclerView.layout(0, 0, 1000, 2000);
        return panel.recyclerView.getChildAt(0);
    }
}
