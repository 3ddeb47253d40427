package mobi.selrorex.drone.ui.dialog;

import static mobi.selrorex.drone.data.mission.LocalMissionManager.MissionType.HOTPOINT_MISSION;
import static mobi.selrorex.drone.data.mission.LocalMissionManager.MissionType.WAYPOINT_MISSION;
import static mobi.selrorex.drone.ui.dialog.StorageScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.hotpoint.HotPointMode;

/** Saving, listing, opening, renaming, deleting and sharing missions from the flight screen's modes. */
@RunWith(RobolectricTestRunner.class)
public class MissionStorageTest {
    @After
    public void tearDown() {
        reset();
    }

    private static File dir(LocalMissionManager.MissionType type) {
        return new File(LocalMissionManager.getInstance(app()).getMissionDir(type, false));
    }

    private static File saved(String name) {
        return new File(dir(WAYPOINT_MISSION), name);
    }

    private static StorageScreen twoWaypoints() {
        return launch().route(0).tapMap(22.5, 114.1).tapMap(22.501, 114.101);
    }

    @Test
    public void saveWritesTheMissionItsCoverAndABackupOfTheLastFive() throws Exception {
        StorageScreen screen = twoWaypoints();
        screen.tap("waypoint_btn_save");
        save("Alpha");
        assertEquals(string(R.string.save_successful), ShadowToast.getTextOfLatestToast());
        String json = new String(Files.readAllBytes(saved("Alpha").toPath()));
        JSONArray points = new JSONObject(json).getJSONArray("way_point");
        assertEquals(2, points.length());
        assertEquals(22.501, points.getJSONObject(1).getDouble("latitude"), 1e-9);
        assertEquals(40.0, points.getJSONObject(1).getDouble("altitude"), 1e-9);
        assertTrue(new File(dir(WAYPOINT_MISSION), "cover/Alpha_cover.jpg").isFile());
        assertEquals(json, new String(Files.readAllBytes(new File(LocalMissionManager.localRecordPath, "Alpha").toPath())));
        for (String name : new String[] {"B", "C", "D", "E", "F"}) {
            screen.tap("waypoint_btn_save");
            save(name);
        }
        assertTrue(saved("F").isFile());
        assertEquals(5, new File(LocalMissionManager.localRecordPath).list().length);
    }

    @Test
    public void anEmptyNameIsNotSavedAndAChangedMissionIsOfferedForSavingBeforeTheRouteKindChanges() {
        StorageScreen screen = twoWaypoints();
        screen.tap("waypoint_btn_save");
        save("");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(saved("").isFile());
        ShadowDialog.getLatestDialog().dismiss();

        screen.tap("switch_waypoint_mode_btn");
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.task_modified), ask.getTitleView().getText().toString());
        save("Gamma");
        assertTrue(saved("Gamma").isFile());
    }

    /** The list shows the mission under its kind; opened, it is redrawn with its stored resume index. */
    @Test
    public void openingASavedMissionRedrawsItsWaypoints() throws Exception {
        StorageScreen screen = twoWaypoints();
        screen.tap("waypoint_btn_save");
        save("Alpha");
        screen.tap("waypoint_btn_clear");
        confirm();
        assertTrue(screen.mode.waypointMap.isEmpty());
        // as if saved after a flight stopped at waypoint 2
        String json = new String(Files.readAllBytes(saved("Alpha").toPath()));
        Files.write(saved("Alpha").toPath(), json.replace("\"lastMissionWayointIndex\":-1", "\"lastMissionWayointIndex\":2").getBytes());
        MissionOpenDialog list = screen.openList();
        View alpha = row(list, "Alpha");
        RecyclerView rows = list.findViewById(R.id.mission_recycler);
        String section = null;
        for (int i = 0; rows.getChildAt(i) != alpha; i++) {
            TextView header = rows.getChildAt(i).findViewById(R.id.cloud_separate);
            section = header != null ? header.getText().toString() : section;
        }
        assertEquals(string(WAYPOINT_MISSION.getValue()), section);
        alpha.performClick();
        StorageScreen.await(() -> screen.mode.waypointMap.size() == 2);
        assertEquals(2, screen.mode.waypointMap.size());
        assertEquals(2, screen.mode.currentIndex);
        assertEquals(22.501, screen.mode.waypointMap.get("waypoint2").getCoordinate().getLatitude(), 1e-9);
    }

    @Test
    public void aRowsMenuRenamesAndDeletesTheFile() {
        StorageScreen screen = twoWaypoints();
        screen.tap("waypoint_btn_save");
        save("Alpha");
        MissionOpenDialog list = screen.openList();
        row(list, "Alpha").performLongClick();
        choose(string(R.string.rename));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ShadowAlertDialog) shadowOf(ask)).getView()).setText("Beta");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(saved("Alpha").exists());
        assertTrue(saved("Beta").isFile());

        row(list, "Beta").performLongClick();
        choose(string(R.string.delete));
        idle();
        assertFalse(saved("Beta").exists());
        assertNull(row(list, "Beta"));
    }

    @Test
    public void theHotpointModeSavesThroughTheSameRepository() throws Exception {
        StorageScreen screen = launch().route(0);
        screen.main.findViewById(R.id.mode_layout).performClick();
        PopupMenu picker = ShadowPopupMenu.getLatestPopupMenu();
        List<?> modes = screen.main.modeManager.modes;
        for (int i = 0; i < picker.getMenu().size(); i++) {
            MenuItem item = picker.getMenu().getItem(i);
            if (modes.get(item.getItemId()) instanceof HotPointMode) {
                shadowOf(picker).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        idle();
        screen.tapMap(22.5, 114.1);
        screen.main.findViewById(R.id.hotpoint_btn_save).performClick();
        idle();
        save("Orbit");
        String json = new String(Files.readAllBytes(new File(dir(HOTPOINT_MISSION), "Orbit").toPath()));
        assertEquals(22.5, new JSONObject(json).getDouble("latitude"), 1e-9);
    }

    /** Two waypoint missions saved, "Left" and "Right". */
    private static StorageScreen savedLeftAndRight() {
        StorageScreen screen = twoWaypoints();
        screen.tap("waypoint_btn_save");
        save("Left");
        screen.tap("waypoint_btn_save");
        save("Right");
        return screen;
    }

    @Test
    public void severalSelectedMissionsAreSharedTogether() {
        StorageScreen screen = savedLeftAndRight();
        MissionOpenDialog list = screen.openList();
        list.findViewById(R.id.mission_multiple_choose_enter).performClick();
        row(list, "Left").performClick();
        row(list, "Right").performClick();
        list.findViewById(R.id.mission_multiple_choose_share).performClick();
        idle();
        Intent share = shadowOf(screen.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<android.net.Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertTrue(files.get(0).getPath().endsWith("/Left") || files.get(1).getPath().endsWith("/Left"));
    }

    /** Multi-select delete: with nothing picked it asks for a pick; the two picked leave the disk once confirmed. */
    @Test
    public void severalSelectedMissionsAreDeletedTogether() {
        StorageScreen screen = savedLeftAndRight();
        MissionOpenDialog list = screen.openList();
        list.findViewById(R.id.mission_multiple_choose_enter).performClick();
        list.findViewById(R.id.mission_multiple_choose_delete).performClick();
        assertEquals(string(R.string.please_select_a_task), ShadowToast.getTextOfLatestToast());
        row(list, "Left").performClick();
        row(list, "Right").performClick();
        list.findViewById(R.id.mission_multiple_choose_delete).performClick();
        confirm();
        assertFalse(saved("Left").exists());
        assertFalse(saved("Right").exists());
    }

    /** A new task under a saved name asks before overwriting it; confirmed, the file holds the route as it is now. */
    @Test
    public void aNewTaskUnderAnExistingNameIsSavedOnlyAfterTheOverwritePrompt() throws Exception {
        StorageScreen screen = twoWaypoints();
        screen.tap("waypoint_btn_save");
        save("Alpha");
        screen.tapMap(22.502, 114.102).tap("import_kml");
        save("Alpha");
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.task_override_reminder), ask.getTitleView().getText().toString());
        assertEquals(2, new JSONObject(new String(Files.readAllBytes(saved("Alpha").toPath()))).getJSONArray("way_point").length());
        confirm();
        assertFalse(ask.isShowing());
        assertEquals(3, new JSONObject(new String(Files.readAllBytes(saved("Alpha").toPath()))).getJSONArray("way_point").length());
    }
}
