package mobi.selrorex.drone.ui.dialog;

import static mobi.selrorex.drone.ui.dialog.StorageScreen.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rainbow.drone.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.selrorex.drone.util.CloudClient;
import unnamed.SettingsStore;

/** Exporting a cloud mission as a KMZ from the mission list's KMZ tab, into the app's folder and over a mission file on the storage. */
@RunWith(RobolectricTestRunner.class)
public class KmzExportTest {
    private static final String TOWER = "{\"missionType\":0,\"data\":{\"name\":\"Tower\",\"route_type\":0,\"way_point\":["
            + "{\"latitude\":22.5,\"longitude\":114.1,\"altitude\":40},{\"latitude\":22.501,\"longitude\":114.101,\"altitude\":50}]}}";

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void aCloudMissionIsWrittenAsAKmzWithItsTemplateAndWaylines() throws Exception {
        StorageScreen screen = launch().route(0);
        SettingsStore.putString("87538c305a44df43d27b18e1c84cf0e0", "pilot");
        List<String> reply = Collections.synchronizedList(new ArrayList<>());
        new CloudClient().uploadWebWaypointMissionAsync(TOWER, r -> { reply.add(r); return null; });
        for (int i = 0; i < 200 && reply.isEmpty(); i++) {
            Thread.sleep(100);
        }
        MissionOpenDialog list = screen.openList();
        list.findViewById(R.id.mission_kmz).performClick();
        await(() -> row(list, "Tower") != null);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        row(list, "Tower").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The cloud's remaining export count (3 for a new user) is shown while the user is not paid.
        assertTrue(((android.widget.TextView) choose.findViewById(R.id.textview_kmz_count)).getText().toString().endsWith("3"));
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File kmz = new File(CloudClient.kmzHistoryDir, "Tower.kmz");
        await(kmz::isFile);
        assertTrue(kmz.isFile());
        List<String> names = new ArrayList<>();
        String waylines = "";
        try (ZipFile zip = new ZipFile(kmz)) {
            for (java.util.zip.ZipEntry entry : Collections.list(zip.entries())) {
                names.add(entry.getName());
                if (entry.getName().endsWith("waylines.wpml")) {
                    waylines = new String(zip.getInputStream(entry).readAllBytes(), "UTF-8");
                }
            }
        }
        assertTrue(names.toString(), names.contains("wpmz/template.kml"));
        assertTrue(waylines, waylines.contains("114.101,22.501"));

        // Then it replaces a mission file on the storage: the folder is asked for while none is granted,
        // its .kmz files are listed, and the one picked gets the export's bytes.
        File old = new File(app().getExternalFilesDir(null), "rc/waypoint/M1/M1.kmz");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes("UTF-8"));
        FolderProvider.base = app().getExternalFilesDir(null);
        Robolectric.setupContentProvider(FolderProvider.class, "test.folders");
        served(kmz);
        await(() -> shadowOf(screen.main).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(screen.main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        shadowOf(screen.main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("test.folders", "rc")));
        idle();
        View ok = screen.main.findViewById(R.id.linearlayout_kmz_ok);
        RecyclerView files = ((View) ok.getParent()).findViewById(R.id.recycler_view);
        files.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1000, 1000);
        assertEquals("M1.kmz", ((TextView) files.getChildAt(0)).getText().toString());
        files.getChildAt(0).performClick();
        ok.performClick();
        idle();
        assertArrayEquals(Files.readAllBytes(kmz.toPath()), Files.readAllBytes(old.toPath()));
    }
}
