package mobi.selrorex.drone.ui.dialog;

import static mobi.selrorex.drone.ui.dialog.StorageScreen.*;
import static org.junit.Assert.*;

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
import mobi.selrorex.drone.ui.home.waypoint.KmlImportPanel;
import stubs.cloud.CloudServer;

/** The KML library: the waypoint mode's panel of stored KML files, imported against the cloud's import count. */
@RunWith(RobolectricTestRunner.class)
public class KmlLibraryTest {
    @After
    public void tearDown() {
        reset();
    }

    /**
     * A whole stored file is imported (the panel closes, each field drawn on the map) while the cloud's count lasts (one here);
     * the import used it, so the next try shows only the limit notice. The file is in the library
     * before the route kind is picked: picking it opens the panel, which lists the folder once.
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
            screen.tap("import_shp");
            KmlImportPanel panel = screen.mode.wayPointFlightDialog;
            await(() -> panel.fileAdapter.getItemCount() > 0);
            panel.blendSwitch.setChecked(true);
            panel.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            panel.recyclerView.layout(0, 0, 1000, 2000);
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            panel.recyclerView.getChildAt(0).performClick();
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
}
