package mobi.selrorex.drone.ui.connect;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.SettingsStore;

/** Starts the app's launcher activity from the manifest, as the start command does, and drives it by view id. */
public final class ConnectScreen {
    static final String AGREED = "9be2b09dd05e01ca953758dfa2f53804bc8f9c16678752b8";
    public static final String CONNECT_COUNT = "1e2a1db64a5612d707b55b72eee5e2b0";
    static final String SELECTED_MODEL = "80e184ed535b74ccddfeb043b1d0dfd6";
    static final String MENU_SHOWN = "7ab2cb9dac3d81e5e5927870a1b147fc";

    private ConnectScreen() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user has agreed on an earlier run; the automatic menu is already used up. */
    public static void agreedBefore() {
        SettingsStore.initialize(app());
        SettingsStore.putBoolean(AGREED, true);
        call("unnamed.AppContext", "agree", app());
        SettingsStore.putInt(MENU_SHOWN, 3);
    }

    /** No aircraft is attached. */
    static void noAircraft() {
        System.setProperty("rainbow.aircraft.model", "NONE");
    }

    /** The SDK stand-ins are process-wide: disconnect and sign out between tests. */
    public static void reset() {
        dji.sdk.sdkmanager.DJISDKManager.getInstance().destroy();
        dji.sdk.useraccount.UserAccountManager.getInstance().logoutOfDJIUserAccount(error -> { });
        System.clearProperty("rainbow.aircraft.model");
        idle();
    }

    public static Activity launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(launch);
    }

    static Activity start(Intent intent) {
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

    /**
     * Calls the app's own code by name (a Kotlin object's method on its INSTANCE), so that these
     * tests compile while classes of the connect path are still left out of the build; they are
     * skipped until then.
     */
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    public static void tap(View root, String name) {
        View view = root.findViewById(id(name));
        if (view == null) {
            throw new AssertionError("no view " + name);
        }
        view.performClick();
        idle();
    }

    static String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static View popup() {
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    /** The next screen or link the activity started; the system's permission request is passed over. */
    public static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }
}
