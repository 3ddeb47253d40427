package mobi.selrorex.drone.ui.setting;

import static mobi.selrorex.drone.ui.setting.SettingScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import dji.common.camera.SettingsDefinitions;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import mobi.selrorex.drone.ui.connect.ConnectScreen;
import mobi.selrorex.drone.ui.home.FlightScreen;
import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.Finger;
import org.robolectric.annotation.Config;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsStore;

/** Settings screens reached from the launcher: connect screen menu → setting (or find aircraft), against the stand-in aircraft. */
@RunWith(RobolectricTestRunner.class)
public class SettingLauncherTest {
    private Activity connectScreen;

    @After
    public void tearDown() {
        FlightScreen.close();
        System.clearProperty("rainbow.aircraft.model");
    }

    /** Launcher (agreed before, aircraft at 22.5,114.1) → menu item; returns the screen it opened. */
    private Activity fromMenu(String item) {
        System.setProperty("rainbow.aircraft.location", "22.5,114.1");
        ConnectScreen.agreedBefore();
        connectScreen = ConnectScreen.launch();
        connect();
        ConnectScreen.tap(ConnectScreen.screen(connectScreen), "menu");
        ConnectScreen.tap(shadowOf(app()).getLatestPopupWindow().getContentView(), item);
        return start(ConnectScreen.started(connectScreen));
    }

    private static Aircraft aircraft() {
        return (Aircraft) dji.sdk.sdkmanager.DJISDKManager.getInstance().getProduct();
    }

    private static GoogleMap map(Activity screen) {
        GoogleMap[] map = {null};
        ((MapView) screen.findViewById(R.id.google_map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    private static Object field(Camera owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = Camera.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Map type and automatic zoom are stored where the flight screen reads them; the language is confirmed,
     * the app restarts, and the restarted screens show it.
     */
    @Test
    public void generalMapTypeZoomAndLanguage() {
        Activity settings = fromMenu("setting");
        tap(settings, "general");
        change(shown(settings), "map_type", "Standard");
        change(shown(settings), "automatc_map_zooming", false);
        assertFalse(SettingsStore.getBoolean("110299077a095a09135a9ad776f7a5cacd43533c3f6d1500", true));
        change(shown(settings), "language_setting", "3");
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            throw new AssertionError("the app did not exit to restart");
        } catch (SecurityException exited) {
            // restartApp started the launcher and ended the process
        } finally {
            System.setSecurityManager(none);
        }
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()).getComponent(), restart.getComponent());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity restarted = start(restart);
        assertEquals("fr", restarted.getResources().getConfiguration().locale.getLanguage());

        ConnectScreen.tap(ConnectScreen.screen(restarted), "enter_camera_view");
        MainActivity flight = org.robolectric.Robolectric.buildActivity(MainActivity.class, ConnectScreen.started(restarted)).setup().get();
        idle();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(flight).getMapType());
    }

    /**
     * The aircraft tab's links open fly records, the go-home point and the simulator location; the
     * simulator switch starts the stand-in's simulator; a map tap on the location screen stores the point and restarts
     * the running simulator there; switching off stops it.
     */
    @Test
    public void aircraftLinksAndSimulator() {
        Activity settings = fromMenu("setting");
        FlightController fc = aircraft().getFlightController();
        tap(settings, "aircraft");
        String[][] links = {{"fly_record", "mobi.selrorex.drone.data.flyrecord.FlyRecordActivity"},
                {"go_home_point", PKG + "SettingGoHomeActivityEx"}, {"simulator_location", PKG + "SettingSimulatorLocationActivityEx"}};
        Intent location = null;
        for (String[] link : links) {
            click(shown(settings), link[0]);
            location = shadowOf(settings).getNextStartedActivity();
            assertEquals(link[1], location.getComponent().getClassName());
        }
        change(shown(settings), "simulator", true);
        assertTrue(fc.getSimulator().isSimulatorActive());

        Activity screen = start(location);
        map(screen).performMapClick(new LatLng(47.5, 8.5));
        idle();
        assertEquals(47.5f, app().getSharedPreferences("simulatorLocation", Context.MODE_PRIVATE).getFloat("simulatorLatitude", 0f), 1e-4f);
        LocationCoordinate3D at = fc.getState().getAircraftLocation();
        assertEquals(47.5, at.getLatitude(), 1e-4);
        assertEquals(8.5, at.getLongitude(), 1e-4);
        assertTrue(fc.getSimulator().isSimulatorActive());

        change(shown(settings), "simulator", false);
        assertFalse(fc.getSimulator().isSimulatorActive());
    }

    /**
     * Video format, white balance, storage position and high pixel reach the camera (an aircraft that has
     * them); changing the storage leaves the white balance alone.
     */
    @Test
    public void cameraFormatBalanceStorageHighPixel() throws Exception {
        System.setProperty("rainbow.aircraft.model", "MAVIC_AIR_2");
        Activity settings = fromMenu("setting");
        Camera camera = aircraft().getCamera();
        tap(settings, "camera");
        change(shown(settings), "video_file_format", "MOV");
        change(shown(settings), "white_balance", "2");
        change(shown(settings), "camera_storage_position", "1");
        change(shown(settings), "camera_high_pixel", true);
        assertEquals(SettingsDefinitions.VideoFileFormat.MOV, field(camera, "videoFileFormat"));
        assertEquals(SettingsDefinitions.WhiteBalancePreset.CLOUDY,
                ((dji.common.camera.WhiteBalance) field(camera, "whiteBalance")).getWhiteBalancePreset());
        SettingsDefinitions.StorageLocation[] storage = {null};
        camera.getStorageLocation(new dji.common.util.CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.StorageLocation>() {
            public void onSuccess(SettingsDefinitions.StorageLocation s) { storage[0] = s; }
            public void onFailure(dji.common.error.DJIError e) { }
        });
        idle();
        assertEquals(SettingsDefinitions.StorageLocation.INTERNAL_STORAGE, storage[0]);
        assertEquals(SettingsDefinitions.FlatCameraMode.PHOTO_HIGH_RESOLUTION, field(camera, "flatMode"));
        assertTrue(SettingsStore.getBoolean("0ea037a01673ad1a68c7a9fb04f55b46b16286c85d453f93", false));
    }

    /** Find aircraft from the menu shows the distance to the phone, copies both coordinates and navigates to the aircraft. */
    @Test
    public void findAircraftDistanceCopyNavigate() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(22.51);
        phone.setLongitude(114.1);
        phone.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(phone);
        Activity find = fromMenu("find_aircraft");
        idle();
        String distance = ((TextView) find.findViewById(id("distance"))).getText().toString();
        int metres = Integer.parseInt(distance.replaceAll("\\D", ""));
        assertTrue(distance, metres > 1100 && metres < 1120);
        tap(find, "copy_coordinates");
        String copied = ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("22.500000000, 114.100000000") && copied.contains("22.510000000, 114.100000000"));
        tap(find, "navigate");
        Intent navigate = shadowOf(find).getNextStartedActivity();
        assertEquals("google.navigation:q=22.5,114.1", navigate.getDataString());
        assertEquals(find.getString(R.string.find_aircraft_googlemap_install), ShadowToast.getTextOfLatestToast());
    }

    /** The aircraft tab's go-home link; the home point is set to the map's centre. */
    @Test
    public void homePointFromTheMapCentre() {
        Activity settings = fromMenu("setting");
        FlightController fc = aircraft().getFlightController();
        tap(settings, "aircraft");
        click(shown(settings), "go_home_point");
        Activity home = follow(settings);
        map(home).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.52, 114.12), 17f));
        tap(home, "update_home_point");
        dji.common.model.LocationCoordinate2D[] set = {null};
        fc.getHomeLocation(new dji.common.util.CommonCallbacks.CompletionCallbackWith<dji.common.model.LocationCoordinate2D>() {
            public void onSuccess(dji.common.model.LocationCoordinate2D h) { set[0] = h; }
            public void onFailure(dji.common.error.DJIError e) { }
        });
        idle();
        assertEquals(22.52, set[0].getLatitude(), 1e-4);
        assertEquals(114.12, set[0].getLongitude(), 1e-4);
        assertEquals(home.getString(R.string.successful), ShadowToast.getTextOfLatestToast());
    }

    /** By finger in landscape: each settings tab shows its page. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void fingerSwitchesTheTabs() {
        Activity settings = fromMenu("setting");
        String[][] tabs = {{"aircraft", "AircraftSettingFragment"}, {"camera", "CameraSettingFragment"}, {"voice", "VoiceSettingsFragment"},
                {"general", "SettingsFragment"}, {"my", "AccountSettingFragment"}, {"help", "HelpSettingFragment"}};
        for (String[] tab : tabs) {
            Finger.touch(settings.findViewById(id(tab[0])));
            assertEquals(tab[1], shown(settings).getClass().getSimpleName());
        }
    }
}
