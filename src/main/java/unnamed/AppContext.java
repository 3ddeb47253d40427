/*
 * The Application base of the app. On start it runs DroneApp on this application (event registry,
 * the .so and signature checks, the settings store), then registerComponents, where the base parts
 * are registered in ConfigProvider and subclasses add theirs. It gives the application context to
 * code anywhere and keeps the user's agreement.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.ref.WeakReference;

import mobi.selrorex.drone.ui.home.MapType;
import mobi.selrorex.drone.ui.home.view.mapview.AMapView;
import mobi.selrorex.drone.ui.home.view.mapview.ProxyMap;
import mobi.selrorex.drone.util.GPSConverter;

public class AppContext extends DroneApplication {
    private static final String AGREED_KEY = "user_agreement_accepted";
    private static boolean started;
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        installSecurity();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DroneApp droneApp = new DroneApp();
        droneApp.setApplication(this);
        droneApp.onCreate();
        registerComponents();
        started = true;
    }

    public void registerComponents() {
        ConfigProvider.register("proxy_map", ProxyMap.class);
        ConfigProvider.register("amap_view_class", AMapView.class);
        ConfigProvider.register("default_map_type", MapType.GOOGLE_MAP);
        ConfigProvider.register("gps_converter", new GPSConverter());
    }

    public static Context getContext() {
        return DroneApplication.Companion.getContext();
    }

    public static boolean isDebuggable() {
        Context context = getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isAgreed() {
        return SettingsStore.getBoolean(AGREED_KEY, false);
    }

    public static void agree(Context context) {
        SettingsStore.getPreferences(context).edit().putBoolean(AGREED_KEY, true).apply();
    }

    /**
     * Dangerous permissions are granted at run time from Android 6 on.
     */
    public static boolean shouldRequestPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The app has started and the user has agreed; the screens past the connect screen need both.
     */
    public static boolean isReady() {
        return started && isAgreed();
    }

    public static void setActivity(Activity current) {
        activity = new WeakReference<>(current);
    }
}
