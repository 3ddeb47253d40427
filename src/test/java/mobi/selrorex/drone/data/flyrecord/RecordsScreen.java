package mobi.selrorex.drone.data.flyrecord;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import mobi.selrorex.drone.ui.connect.ConnectScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.SettingsStore;

/**
 * Opens the flight records screen with the intent the connect menu sends and drives it by view id.
 * The screen's classes wait for the app's Application (AppContext) to be in the build; until then
 * these tests are skipped.
 */
final class RecordsScreen {
    private RecordsScreen() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the records read on the IO thread reach the main thread. */
    static void settle() {
        mobi.selrorex.drone.ui.home.FlightScreen.settle();
    }

    /** The connect menu's "fly_record" item, tapped on the launcher screen. */
    static Activity open() {
        need("unnamed.FlyRecordListFragment");
        // A new start of the app: FileProvider's cached roots (a static) still name an earlier
        // test's folders.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SettingsStore.initialize(app());
        ConnectScreen.agreedBefore();
        Activity connect = ConnectScreen.launch();
        ConnectScreen.tap(ConnectScreen.screen(connect), "menu");
        ConnectScreen.tap(shadowOf(app()).getLatestPopupWindow().getContentView(), "fly_record");
        Intent intent = ConnectScreen.started(connect);
        Activity activity = Robolectric.buildActivity(type(intent.getComponent().getClassName()), intent).setup().get();
        settle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> type(String name) {
        return (Class<? extends Activity>) need(name);
    }

    static Class<?> need(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException notBuilt) {
            assumeTrue(name + " is not in the build yet", false);
            return null;
        }
    }

    /** Calls the app's code by name (a Kotlin object's method on its INSTANCE, a companion's on Companion). */
    static Object call(Object target, String method, Object... args) {
        try {
            Class<?> owner = target instanceof String ? need((String) target) : target.getClass();
            Object self = target instanceof String ? null : target;
            if (self == null) {
                for (String holder : new String[] {"INSTANCE", "Companion"}) {
                    try {
                        self = owner.getField(holder).get(null);
                        owner = self.getClass();
                        break;
                    } catch (NoSuchFieldException statics) {
                        // a Java class: static methods
                    }
                }
            }
            for (java.lang.reflect.Method candidate : owner.getMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    return candidate.invoke(self, args);
                }
            }
            throw new AssertionError("no method " + owner.getName() + "." + method);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static File recordDir() {
        File dir = new File(app().getExternalFilesDir(null), "Rainbow/flyRecord");
        dir.mkdirs();
        return dir;
    }

    /** A record of a straight flight north, one position a second, 10 m apart. */
    static FlyRecord record(String name, int seconds) {
        FlyRecord record = new FlyRecord();
        record.setFileName(name);
        record.setTime("2026-12-16 09:00:00");
        record.setAircraftMode("Mavic Air 2");
        record.setPositionList(new ArrayList<>());
        for (int i = 0; i < seconds; i++) {
            FlyRecord.Position p = new FlyRecord.Position();
            p.setLatitude(22.5 + i * 0.00009);
            p.setLongitude(114.1);
            p.setHomeLatitude(22.5);
            p.setHomeLongitude(114.1);
            p.setAltitude(20 + i);
            p.setHs(10);
            p.setYaw(i);
            p.setRainbowModeName("Waypoint");
            record.getPositionList().add(p);
        }
        record.setDuration(seconds);
        record.setMileage(10.0 * (seconds - 1));
        record.setAltitude(20 + seconds - 1);
        return record;
    }

    static File write(FlyRecord record) throws IOException {
        File file = new File(recordDir(), record.getFileName());
        try (FileWriter out = new FileWriter(file)) {
            out.write(new Gson().toJson(record));
        }
        return file;
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    static View view(View root, String name) {
        View view = root.findViewById(id(name));
        if (view == null) {
            throw new AssertionError("no view " + name);
        }
        return view;
    }

    static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    static void tap(View root, String name) {
        view(root, name).performClick();
        idle(0);
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) view(screen(activity), "record_list");
    }

    /** The row at position, laid out. */
    static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
