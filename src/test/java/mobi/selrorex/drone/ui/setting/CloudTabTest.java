package mobi.selrorex.drone.ui.setting;

import static mobi.selrorex.drone.ui.setting.SettingScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.util.CloudClient;
import mobi.selrorex.drone.util.RainbowFiles;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudServer;
import unnamed.SettingsStore;

/**
 * On the local server: the cloud tab, opened the way a DJI remote
 * controller's user reaches it (account tab, "stop DJI Fly", import the cloud KMZ), lists the
 * user's cloud missions; opening one checks the cloud count and downloads it; the import menu's
 * cloud entry brings the ones kept on the phone up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTabTest {
    private Activity settings;
    private String user;

    @Before
    public void signedInOnADjiController() throws Exception {
        ShadowBuild.setBrand("DJI");
        // A new start of the app, with no aircraft known yet: the model that an earlier test's
        // aircraft left in DroneApp's static outlives the application here.
        unnamed.DroneApp.currentModel = com.example.base.dataModel.RainbowModel.UNKNOWN_AIRCRAFT;
        // A new DJI account per test, so each starts with its own cloud store.
        dji.sdk.useraccount.UserAccountManager.getInstance().logoutOfDJIUserAccount(error -> { });
        System.setProperty("rainbow.dji.account", "pilot" + System.nanoTime());
        agreedBefore();
        SettingsStore.putBoolean(FIRST_LAUNCH, true);
        settings = start(intent("SettingActivity"));
        click(shown(settings), "login_key");
        user = CloudClient.getUserId();
        assertFalse(user.isEmpty());
        post("{\"missionType\":0,\"data\":{\"name\":\"Field A\",\"route_type\":0,\"speed\":5,"
                + "\"way_point\":[{\"latitude\":22.5,\"longitude\":114.1,\"altitude\":50},{\"latitude\":22.501,\"longitude\":114.1,\"altitude\":50}]}}");
    }

    @After
    public void tearDown() {
        System.clearProperty("rainbow.dji.account");
        reset();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The cloud answers on the http client's threads: the screen runs on until the condition holds (at most 30 s). */
    private static void settle(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private View openCloudTab() throws Exception {
        click(shown(settings), "stop_dji_fly");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle(() -> find(settings.getWindow().getDecorView(), "Field A") != null);
        View row = find(settings.getWindow().getDecorView(), "Field A");
        assertNotNull("the cloud mission is listed", row);
        return row;
    }

    /** Opens the listed mission as KML; done tells when the cloud's answer has been handled. */
    private void openAsKml(View row, java.util.concurrent.Callable<Boolean> done) throws Exception {
        openAs(row, "cloud_kml", done);
    }

    private void openAs(View row, String kind, java.util.concurrent.Callable<Boolean> done) throws Exception {
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id(kind)) != null);
        ShadowDialog.getLatestDialog().findViewById(id(kind)).performClick();
        settle(done);
    }

    private String cloudCountLeft() throws Exception {
        return countLeft("cloud");
    }

    private String countLeft(String kind) throws Exception {
        try (Scanner in = new Scanner(new URL(CloudServer.start() + "/drone/V2/" + (kind.equals("kmz") ? "mission/kmz" : "mission/cloud") + "/remainingcount/get?userId=" + user).openStream())) {
            return in.useDelimiter("\\A").next().replaceAll(".*\"remainingCount\":(\\d+).*", "$1");
        }
    }

    private File saved() {
        return new File(LocalMissionManager.getInstance(settings).getMissionDir(LocalMissionManager.MissionType.WAYPOINT_MISSION, true), "Field A");
    }

    /** Listed, then opened: one cloud count used and the mission saved on the phone. */
    @Test
    public void cloudMissionListedAndDownloaded() throws Exception {
        openAsKml(openCloudTab(), () -> saved().length() > 0);
        assertEquals("2", cloudCountLeft());
        assertTrue(RainbowFiles.Companion.readTextFile(saved().getPath()).contains("\"name\":\"Field A\""));
    }

    /**
     * The import menu's cloud entry matches the cloud list with the phone's missions: the one kept
     * on the phone is brought up to the cloud's version, one only in the cloud is not fetched.
     */
    @Test
    public void cloudMissionsMatchingLocalOnesAreSynced() throws Exception {
        openAsKml(openCloudTab(), () -> saved().length() > 0);
        String id;
        try (Scanner in = new Scanner(new URL(CloudServer.start() + "/drone/V2/mission/query?userId=" + user).openStream())) {
            id = in.useDelimiter("\\A").next().replaceAll(".*\"missionId\":\"([^\"]+)\".*", "$1");
        }
        post("{\"missionId\":\"" + id + "\",\"missionType\":0,\"data\":{\"name\":\"Field A\",\"route_type\":0,\"speed\":7,"
                + "\"way_point\":[{\"latitude\":22.5,\"longitude\":114.1,\"altitude\":50},{\"latitude\":22.501,\"longitude\":114.1,\"altitude\":50}]}}");
        post("{\"missionType\":0,\"data\":{\"name\":\"Field B\",\"route_type\":0,\"way_point\":[]}}");
        tap(settings, "mission_file_import_enter");
        org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id("popupWindow_textview_web")).performClick();
        settle(() -> RainbowFiles.Companion.readTextFile(saved().getPath()).contains("\"speed\":7"));
        assertTrue(RainbowFiles.Companion.readTextFile(saved().getPath()).contains("\"speed\":7"));
        assertFalse(new File(saved().getParentFile(), "Field B").exists());
        assertFalse("the progress popup closes", org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().isShowing());
    }

    private void post(String mission) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(CloudServer.start() + "/drone/V2/mission/scanline/get")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userId", user)
                        .addFormDataPart("mission", mission).build()).build()).execute().close();
    }

    /** No cloud count left: the purchase dialog instead of the download. */
    @Test
    public void noCloudCountLeftIsRefused() throws Exception {
        CloudServer.setQuota("cloud", user, 0);
        openAsKml(openCloudTab(), () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().startsWith(settings.getString(com.rainbow.drone.R.string.please_go_and_purchase)));
        String shown = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        assertTrue(shown.startsWith(settings.getString(com.rainbow.drone.R.string.please_go_and_purchase)));
        assertFalse(saved().exists());
    }

    /** The model tab lists the user's modelling task with its node progress; delete removes it on the server. */
    @Test
    public void modelTaskListedProgressAndDeleted() throws Exception {
        OkHttpClient http = new OkHttpClient();
        String server = CloudServer.start();
        String node = http.newCall(new Request.Builder().url(server + "/task/new").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("name", "Farm model").build()).build()).execute().body().string();
        String uuid = node.replaceAll(".*\"uuid\":\"([^\"]+)\".*", "$1");
        String task = "{\"uuid\":\"" + uuid + "\",\"name\":\"Farm model\",\"dateCreated\":1,\"progress\":0,"
                + "\"modelType\":0,\"status\":{\"code\":20},\"imagesCount\":3}";
        http.newCall(new Request.Builder().url(server + "/drone/V2/model/task/add").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("userId", user).addFormDataPart("task", task).build()).build()).execute().close();
        openCloudTab();
        tap(settings, "mission_model");
        // The rows poll the node each time they redraw (every 10 s); it runs the task to completion.
        View[] row = new View[1];
        settle(() -> {
            row[0] = find(settings.getWindow().getDecorView(), "Farm model");
            while (row[0] != null && !row[0].hasOnLongClickListeners()) row[0] = (View) row[0].getParent();
            return row[0] != null && find(row[0], settings.getString(com.rainbow.drone.R.string.complete)) != null;
        });
        assertNotNull(find(row[0], settings.getString(com.rainbow.drone.R.string.complete)));
        row[0].performLongClick();
        idle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        settle(() -> settings.getString(com.rainbow.drone.R.string.delete_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(settings.getString(com.rainbow.drone.R.string.delete_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        try (Scanner in = new Scanner(new URL(server + "/task/" + uuid + "/info").openStream())) {
            throw new AssertionError("the node still has the task");
        } catch (java.io.FileNotFoundException removed) {
            // 404: gone from the node
        }
    }

    /** The model tab's tip links "Go to receive" to the app-VIP token, given once per device and then refused. */
    @Test
    public void modelTipClaimsTheVipTokenOnce() throws Exception {
        android.provider.Settings.System.putString(settings.getContentResolver(), "android_id", "a1b2c3d4");
        openCloudTab();
        tap(settings, "mission_model");
        TextView content = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView();
        android.text.Spanned text = (android.text.Spanned) content.getText();
        int at = text.toString().indexOf(settings.getString(com.rainbow.drone.R.string.go_to_receive));
        android.text.style.ClickableSpan link = text.getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0];
        String claimed = settings.getString(com.rainbow.drone.R.string.successfully_claimed);
        link.onClick(content);
        settle(() -> claimed.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(claimed, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        link.onClick(content);
        settle(() -> !claimed.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("This device has already received its token", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * The KMZ export of a cloud mission uses one export count. (The KMZ lands under
     * CloudClient.kmzDir, fixed when the class loads: the first test's folder in this process.)
     */
    @Test
    public void kmzExportUsesACount() throws Exception {
        openAs(openCloudTab(), "cloud_kmz", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> "2".equals(countLeft("kmz")));
        assertEquals("2", countLeft("kmz"));
    }

    /** KMZ tab: the cloud mission is listed there too; tapping it exports it as KMZ, using one export count. */
    @Test
    public void kmzTabListsTheCloudMissionAndExportsIt() throws Exception {
        openCloudTab();
        tap(settings, "mission_kmz");
        // The rows below the import record, the phone's KMZ files and the type rows: a tall list shows them all.
        View list = settings.findViewById(id("mission_recycler"));
        settle(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 8000);
            return find(list, "Field A") != null;
        });
        View row = find(list, "Field A");
        assertNotNull("the cloud mission is listed on the KMZ tab", row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        settle(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> "2".equals(countLeft("kmz")));
        assertEquals("2", countLeft("kmz"));
    }
}
