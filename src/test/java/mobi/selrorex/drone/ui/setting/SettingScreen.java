package mobi.selrorex.drone.ui.setting;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.SettingsStore;

/**
 * Opens the settings screens with the intents the connect menu and the tabs send, and drives them
 * by view id and preference key. Screens and app classes are named, not linked, so the tests
 * compile while the settings path is still left out of the build; they are skipped until then.
 */
final class SettingScreen {
    static final String PKG = "mobi.selrorex.drone.ui.setting.";
    static final String FIRST_LAUNCH = "2adadf052fc03cb757f87f658394f96968868030ddd57a14";

    private SettingScreen() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user agreed on the connect screen, and the SDK stand-in registered. */
    static void agreedBefore() {
        SettingsStore.initialize(app());
        call("unnamed.AppContext", "agree", app());
        DJISDKManager.getInstance().registerApp(app(), null);
        idle();
    }

    /** The stand-in aircraft connects, at a known position. */
    static Aircraft connect() {
        System.setProperty("rainbow.aircraft.location", "22.5,114.1");
        DJISDKManager.getInstance().startConnectionToProduct();
        idle();
        return (Aircraft) DJISDKManager.getInstance().getProduct();
    }

    static void reset() {
        DJISDKManager.getInstance().destroy();
        System.clearProperty("rainbow.aircraft.location");
        idle();
    }

    /** Screens the tests name, opened the user's way: {connect menu item, settings tab, tab item}. */
    private static final java.util.Map<String, String[]> PATHS = java.util.Map.of(
            "SettingActivity", new String[] {"setting"}, "FindAircraftActivityEx", new String[] {"find_aircraft"},
            "SettingGoHomeActivityEx", new String[] {"setting", "aircraft", "go_home_point"},
            "SettingSimulatorLocationActivityEx", new String[] {"setting", "aircraft", "simulator_location"},
            "SettingImuActivity", new String[] {"setting", "aircraft", "aircraft_imu_calibrate"});
    private static final java.util.Set<Intent> NAMED = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    static Intent intent(String screen) {
        Intent intent = new Intent().setClassName(app(), PKG + screen);
        NAMED.add(intent);
        return intent;
    }

    /** A screen the test named is reached through the launcher; an intent the app sent is opened as it is. */
    static Activity start(Intent intent) {
        String[] path = NAMED.remove(intent) ? PATHS.get(intent.getComponent().getClassName().replace(PKG, "")) : null;
        return build(path == null ? intent : fromLauncher(intent, path));
    }

    /** Launcher → connect menu → item ("help" where the test asks for openhelp) → tab → tab item; the started intent with the test's extras. */
    private static Intent fromLauncher(Intent wanted, String[] path) {
        // The launcher connects the aircraft; where the test has none attached yet, none is there.
        String model = System.getProperty("rainbow.aircraft.model");
        boolean none = DJISDKManager.getInstance().getProduct() == null;
        if (none) {
            System.setProperty("rainbow.aircraft.model", "NONE");
        }
        try {
            return viaMenu(wanted, path);
        } finally {
            if (none && model == null) {
                System.clearProperty("rainbow.aircraft.model");
            } else if (none) {
                System.setProperty("rainbow.aircraft.model", model);
            }
        }
    }

    private static Intent viaMenu(Intent wanted, String[] path) {
        mobi.selrorex.drone.ui.connect.ConnectScreen.agreedBefore();
        Activity from = mobi.selrorex.drone.ui.connect.ConnectScreen.launch();
        mobi.selrorex.drone.ui.connect.ConnectScreen.tap(mobi.selrorex.drone.ui.connect.ConnectScreen.screen(from), "menu");
        String item = wanted.getBooleanExtra("openhelp", false) ? "help" : path[0];
        mobi.selrorex.drone.ui.connect.ConnectScreen.tap(shadowOf(app()).getLatestPopupWindow().getContentView(), item);
        Intent next = mobi.selrorex.drone.ui.connect.ConnectScreen.started(from);
        if (path.length > 1) {
            from = build(next);
            tap(from, path[1]);
            click(shown(from), path[2]);
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null || !wanted.getComponent().equals(next.getComponent())) {
            throw new AssertionError("the launcher's path did not open " + wanted.getComponent().getClassName() + ": " + next);
        }
        return next.putExtras(wanted);
    }

    private static Activity build(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException notBuilt) {
            assumeTrue(intent.getComponent().getClassName() + " is not in the build yet", false);
            return null;
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The next screen the activity started, opened. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen started");
        }
        return start(next);
    }

    /** A static method, or a Kotlin object's method, of the app by name. */
    static Object call(String type, String method, Object... args) {
        try {
            Class<?> owner = Class.forName(type);
            Object target = null;
            try {
                target = owner.getField("INSTANCE").get(null);
            } catch (NoSuchFieldException statics) {
                // a Java class: static methods
            }
            for (java.lang.reflect.Method candidate : owner.getMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    return candidate.invoke(target, args);
                }
            }
            throw new AssertionError("no method " + type + "." + method);
        } catch (ClassNotFoundException notBuilt) {
            assumeTrue(type + " is not in the build yet", false);
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    static void tap(Activity activity, String name) {
        View view = activity.findViewById(id(name));
        if (view == null) {
            throw new AssertionError("no view " + name);
        }
        view.performClick();
        idle();
    }

    /** The tab's fragment shown in the settings screen. */
    static PreferenceFragment shown(Activity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(id("fragment_layout"));
    }

    /** What the list or edit dialog's OK, or a switch's flip, does with the new value. */
    static void change(PreferenceFragment tab, String key, Object value) {
        Preference preference = tab.findPreference(key);
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
        idle();
    }

    static void click(PreferenceFragment tab, String key) {
        Preference preference = tab.findPreference(key);
        if (preference.getOnPreferenceClickListener() != null) {
            preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        } else {
            tab.onPreferenceTreeClick(tab.getPreferenceScreen(), preference);
        }
        idle();
    }
}
