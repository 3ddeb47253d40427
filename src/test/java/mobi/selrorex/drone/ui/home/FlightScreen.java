package mobi.selrorex.drone.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;

import mobi.selrorex.drone.ui.connect.ConnectScreen;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.SettingsStore;

/** Reaches the flight screen the way the user does: launcher (agreed before) → "enter camera"; picks modes from its picker. */
public final class FlightScreen {
    private FlightScreen() {
    }

    /** The stand-in aircraft stands at lat,lng (null: no GPS fix). */
    public static MainActivity open(String location) {
        if (location != null) {
            System.setProperty("rainbow.aircraft.location", location);
        }
        ConnectScreen.agreedBefore();
        SettingsStore.putInt(ConnectScreen.CONNECT_COUNT, 2);
        Activity connect = ConnectScreen.launch();
        ConnectScreen.tap(ConnectScreen.screen(connect), "enter_camera_view");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, ConnectScreen.started(connect)).setup().get();
        idle(2);
        return screen;
    }

    public static void close() {
        ConnectScreen.reset();
        System.clearProperty("rainbow.aircraft.location");
    }

    /** Opens the mode picker on mode_layout and picks the mode of the given type; returns it. */
    public static <T extends BaseMode> T pick(MainActivity screen, Class<T> type) {
        screen.findViewById(com.rainbow.drone.R.id.mode_layout).performClick();
        PopupMenu picker = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < screen.modeManager.modes.size(); i++) {
            if (type.isInstance(screen.modeManager.modes.get(i))) {
                MenuItem item = picker.getMenu().getItem(i);
                shadowOf(picker).getOnMenuItemClickListener().onMenuItemClick(item);
                idle(1);
                return type.cast(screen.modeManager.getCurrentMode());
            }
        }
        throw new AssertionError("no mode " + type.getSimpleName());
    }

    public static void tap(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle(1);
    }

    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets real time pass with the looper's clock kept in step: the app's virtual-stick tasks run on timer threads in real time. */
    public static void fly(int seconds) {
        java.time.Clock clock = java.time.Clock.systemUTC();
        long last = clock.millis();
        long end = last + seconds * 1000L;
        while (last < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = clock.millis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Lets real time pass, 100 ms a step with the looper's clock in step, until the condition holds (a minute at most): io threads do the work. */
    public static void await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits until RxJava's io threads run nothing and the main looper has nothing due, three looks in a row (a minute at most): missions are saved, read and drawn again through them. */
    public static void settle() {
        for (int calm = 0, i = 0; calm < 3 && i < 1200; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(0);
            calm = ioBusy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : calm + 1;
        }
    }

    private static boolean ioBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith("RxCachedThreadScheduler")
                    && java.util.Arrays.stream(thread.getValue()).noneMatch(frame -> "getTask".equals(frame.getMethodName()))) {
                return true;
            }
        }
        return false;
    }

    /** Taps the map (the Google map view of the screen) at lat,lng. */
    public static void tapMap(MainActivity screen, double lat, double lng) {
        ((MapView) screen.findViewById(com.rainbow.drone.R.id.google_map)).getMapAsync(map -> map.performMapClick(new LatLng(lat, lng)));
        idle(1);
    }

    /** The overlay on top of the screen that holds a start button (route picker, ready-to-fly panel). */
    public static View panel(MainActivity screen) {
        ViewGroup root = screen.findViewById(com.rainbow.drone.R.id.root_layout);
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.findViewById(com.rainbow.drone.R.id.start_button) != null) {
                return child;
            }
        }
        return null;
    }

    /** Moves a seek bar as the user does. */
    public static void slide(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(1);
    }

    /** Confirms the dialogs that stand before a flight: warnings (Start), slide to take off, free flights left (Accept and Fly). */
    public static void confirmFlight() {
        for (int i = 0; i < 5; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            if (dialog instanceof MaterialDialog) {
                ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
            } else {
                slide(dialog.findViewById(dji.ux.R.id.seekbar_slider), 100);
            }
            idle(2);
        }
    }
}
