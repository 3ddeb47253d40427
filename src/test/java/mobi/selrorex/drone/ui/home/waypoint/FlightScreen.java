package mobi.selrorex.drone.ui.home.waypoint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import java.time.Duration;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppContext;
import unnamed.SettingsStore;

/** From the launcher (agreed before, connected before) to the flight screen, against the stand-in aircraft. */
final class FlightScreen {
    final MainActivity main;

    private FlightScreen(MainActivity main) {
        this.main = main;
    }

    static FlightScreen open(String location) {
        System.setProperty("rainbow.aircraft.location", location);
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.initialize(app);
        SettingsStore.putBoolean("9be2b09dd05e01ca953758dfa2f53804bc8f9c16678752b8", true);
        AppContext.agree(app);
        SettingsStore.putInt("7ab2cb9dac3d81e5e5927870a1b147fc", 3);
        SettingsStore.putInt("1e2a1db64a5612d707b55b72eee5e2b0", 2);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity connect;
        try {
            connect = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle(2);
        connect.findViewById(R.id.enter_camera_view).performClick();
        idle(2);
        Intent next = shadowOf(connect).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(connect).getNextStartedActivity();
        }
        FlightScreen screen = new FlightScreen(Robolectric.buildActivity(MainActivity.class, next).setup().get());
        idle(2);
        return screen;
    }

    static void close() {
        dji.sdk.sdkmanager.DJISDKManager.getInstance().destroy();
        idle(0);
        System.clearProperty("rainbow.aircraft.location");
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the app's background work (saving, loading) finish and its results reach the screen. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(0);
        }
        idle(1);
    }

    /** Presses a button of the dialog on top. */
    static void press(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle(1);
    }

    /** Slides the slide-to-confirm bar of the dialog on top to its end. */
    static void slide() {
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_slider);
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(1);
    }

    WayPointMode mode() {
        return (WayPointMode) main.modeManager.getWayPointMode();
    }

    /** Taps a view of the waypoint toolbar (the time-lapse toolbar uses the same ids). */
    void tap(int id) {
        View view = main.findViewById(R.id.waypoint_layout).findViewById(id);
        if (view == null) throw new AssertionError("no view " + main.getResources().getResourceEntryName(id));
        view.performClick();
        idle(1);
    }

    /** Picks a card of the route-kind dialog (0: WayPoint). */
    void pickRoute(int position) {
        GridView grid = main.findViewById(R.id.route_card_grid_view);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle(1);
    }

    GoogleMap googleMap() {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.google_map)).getMapAsync(m -> map[0] = m);
        idle(0);
        return map[0];
    }

    void mapTap(double lat, double lng) {
        googleMap().performMapClick(new LatLng(lat, lng));
        idle(1);
    }
}
