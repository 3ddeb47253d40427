package mobi.selrorex.drone.ui.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;
import unnamed.AppContext;
import unnamed.DroneApp;
import unnamed.SettingsStore;

/** From the launcher to the flight screen's waypoint mode, with the route kind picked and map taps. */
final class StorageScreen {
    final MainActivity main;
    final WayPointMode mode;
    final GoogleMap map;

    private StorageScreen(MainActivity main) {
        this.main = main;
        this.mode = (WayPointMode) main.modeManager.getCurrentMode();
        List<GoogleMap> ready = new ArrayList<>();
        ((MapView) main.findViewById(R.id.google_map)).getMapAsync(ready::add);
        idle();
        this.map = ready.get(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Agreed and connected on an earlier run; the launcher's "enter camera" opens the flight screen. */
    static StorageScreen launch() {
        reset();
        System.setProperty("rainbow.aircraft.location", "22.5,114.1");
        SettingsStore.initialize(app());
        SettingsStore.putBoolean("9be2b09dd05e01ca953758dfa2f53804bc8f9c16678752b8", true);
        AppContext.agree(app());
        SettingsStore.putInt("7ab2cb9dac3d81e5e5927870a1b147fc", 3);
        SettingsStore.putInt("1e2a1db64a5612d707b55b72eee5e2b0", 2);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity connect;
        try {
            connect = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        connect.findViewById(id("enter_camera_view")).performClick();
        idle();
        Intent next = shadowOf(connect).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(connect).getNextStartedActivity();
        }
        StorageScreen screen = new StorageScreen(Robolectric.buildActivity(MainActivity.class, next).setup().get());
        idle();
        return screen;
    }

    /**
     * The SDK stand-in, the remembered mode and FileProvider's roots (the app's folders, which
     * change with each test) are process-wide.
     */
    static void reset() {
        dji.sdk.sdkmanager.DJISDKManager.getInstance().destroy();
        DroneApp.setSelectedMode(null);
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        System.clearProperty("rainbow.aircraft.location");
        idle();
    }

    /** Picks a card of the route-kind dialog shown when the mode starts (0: free waypoints). */
    StorageScreen route(int card) {
        GridView grid = main.findViewById(R.id.route_card_grid_view);
        grid.performItemClick(grid.getChildAt(card), card, card);
        idle();
        return this;
    }

    StorageScreen tapMap(double lat, double lng) {
        map.performMapClick(new LatLng(lat, lng));
        idle();
        return this;
    }

    /** Taps a view of the waypoint mode's panel (the time-lapse panel reuses the same ids). */
    void tap(String name) {
        View view = main.findViewById(R.id.waypoint_layout).findViewById(id(name));
        if (view == null) {
            throw new AssertionError("no view " + name);
        }
        view.performClick();
        idle();
    }

    /** The save dialog's name field is filled and its positive button pressed. */
    static void save(String name) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("mission_name"))).setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** The latest confirm dialog's positive button. */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** The mission list opened by the import button; its rows by title. */
    MissionOpenDialog openList() {
        tap("waypoint_btn_import");
        return mode.missionOpenDialog;
    }

    /**
     * The row of the saved mission of that title in its kind's section (the last row of that
     * title: the recent-records section comes first). The list is laid out tall enough for all.
     */
    static View row(MissionOpenDialog list, String title) {
        RecyclerView rows = list.findViewById(R.id.mission_recycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 20000);
        View found = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.item_mission_name);
            if (name != null && title.contentEquals(name.getText())) {
                found = rows.getChildAt(i);
            }
        }
        return found;
    }

    /** Picks an entry of the latest item list dialog (a row's menu) by its text. */
    static void choose(String item) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i))) {
                items.performItemClick(items.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + item);
    }

    static String string(int res) {
        return app().getString(res);
    }

    static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    /** Lets the main looper run, and the io threads (whose results come back to it) finish. */
    static void idle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mobi.selrorex.drone.ui.home.FlightScreen.settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picker's content Uri for the file: the app's FileProvider names it, its bytes are served as read. */
    static android.net.Uri served(java.io.File file) {
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(app(), "com.rainbow.drone.fileprovider", file);
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return uri;
    }

    /** Replies of the cloud come on the http client's threads: the screen settles until the condition holds. */
    static void await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
        }
    }
}
