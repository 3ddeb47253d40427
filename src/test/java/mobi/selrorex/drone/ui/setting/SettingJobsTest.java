package mobi.selrorex.drone.ui.setting;

import static mobi.selrorex.drone.ui.setting.SettingScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import dji.common.flightcontroller.LEDsSettings;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsStore;

/**
 * The settings screens from the connect menu's "setting" item (a plain intent) and "help" item
 * (openhelp). Skipped while SettingActivity and its screens are left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    @Before
    public void agreed() {
        agreedBefore();
    }

    @After
    public void tearDown() {
        reset();
    }

    private static <T> T read(java.util.function.Consumer<CommonCallbacks.CompletionCallbackWith<T>> getter) {
        Object[] value = {null};
        getter.accept(new CommonCallbacks.CompletionCallbackWith<T>() {
            public void onSuccess(T t) { value[0] = t; }
            public void onFailure(dji.common.error.DJIError error) { }
        });
        idle();
        @SuppressWarnings("unchecked") T t = (T) value[0];
        return t;
    }

    /** Help first on the very first launch and with openhelp, the account tab otherwise; each tab shows its page. */
    @Test
    public void tabsAsTheCodeDecides() {
        Activity first = start(intent("SettingActivity"));
        assertEquals("HelpSettingFragment", shown(first).getClass().getSimpleName());
        Activity again = start(intent("SettingActivity"));
        assertEquals("AccountSettingFragment", shown(again).getClass().getSimpleName());
        assertEquals("HelpSettingFragment", shown(start(intent("SettingActivity").putExtra("openhelp", true))).getClass().getSimpleName());
        String[][] tabs = {{"camera", "CameraSettingFragment"}, {"aircraft", "AircraftSettingFragment"},
                {"general", "SettingsFragment"}, {"voice", "VoiceSettingsFragment"}, {"my", "AccountSettingFragment"}};
        for (String[] tab : tabs) {
            tap(again, tab[0]);
            assertEquals(tab[1], shown(again).getClass().getSimpleName());
        }
    }

    /** The unit chosen on the general tab is what UnitConverter reads back; the GPS format is stored by name. */
    @Test
    public void generalUnitAndGpsFormat() {
        Activity settings = start(intent("SettingActivity"));
        tap(settings, "general");
        change(shown(settings), "unit_setting", "imperial");
        assertEquals(true, call("unnamed.UnitConverter", "isImperial"));
        change(shown(settings), "gps_format_setting", "UTM");
        assertEquals("UTM", SettingsStore.getString("01860d9ce7358bd6437f02092196a620d9aec5421db58f60", ""));
    }

    /** The LEDs switch reaches the aircraft and is stored after it answers. */
    @Test
    public void aircraftLedsReachTheAircraft() {
        FlightController fc = connect().getFlightController();
        Activity settings = start(intent("SettingActivity"));
        tap(settings, "aircraft");
        change(shown(settings), "aircraft_led", false);
        LEDsSettings leds = read(fc::getLEDsEnabledSettings);
        assertFalse(leds.areFrontLEDsOn());
        assertFalse(SettingsStore.getBoolean("b5da852b765517f8e0bcf8f09fa020bea7e98f6925612f7f", true));
    }

    /** The camera controls switch is stored where the flight screen reads it. */
    @Test
    public void cameraControlsShown() {
        connect();
        Activity settings = start(intent("SettingActivity"));
        tap(settings, "camera");
        change(shown(settings), "camera_controls_show", false);
        assertFalse(SettingsStore.getBoolean("325ec759f93d4e0fad17364890e7f73e5ed299c321e7157c", true));
    }

    /** Rating opens the store page and hides the rating group from then on. */
    @Test
    public void accountRate() {
        start(intent("SettingActivity")).finish();
        Activity settings = start(intent("SettingActivity"));
        click(shown(settings), "rate_key");
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SettingsStore.getBoolean("a48e26b1afe3428985696817cc927925", false));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
    }

    /** Find aircraft shows the aircraft's coordinates; flash and beep switches the aircraft's ESC beep. */
    @Test
    public void findAircraftFlashAndBeep() {
        FlightController fc = connect().getFlightController();
        Activity find = start(intent("FindAircraftActivityEx"));
        assertTrue(((TextView) find.findViewById(id("aircraft_position"))).getText().toString().contains("22.5"));
        tap(find, "start");
        assertEquals(Boolean.TRUE, read(fc::getESCBeepEnabled));
        tap(find, "start");
        assertEquals(Boolean.FALSE, read(fc::getESCBeepEnabled));
    }

    /** The home point is set from the phone's location. */
    @Test
    public void homePointFromThePhone() {
        FlightController fc = connect().getFlightController();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(22.51);
        phone.setLongitude(114.11);
        phone.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(phone);
        Activity home = start(intent("SettingGoHomeActivityEx"));
        tap(home, "update_home_point_to_rc");
        LocationCoordinate2D set = read(fc::getHomeLocation);
        assertEquals(22.51, set.getLatitude(), 1e-6);
    }

    /** A map tap sets the simulator's start only while an aircraft is connected. */
    @Test
    public void simulatorLocationOnlyWhileConnected() throws Exception {
        Activity screen = start(intent("SettingSimulatorLocationActivityEx"));
        Class<?> coordinate = Class.forName("unnamed.Coordinate");
        Object tap = coordinate.getConstructor(double.class, double.class).newInstance(23.0, 113.0);
        screen.getClass().getMethod("onMapClick", coordinate).invoke(screen, tap);
        assertFalse(app().getSharedPreferences("simulatorLocation", Context.MODE_PRIVATE).contains("simulatorLatitude"));
        connect();
        screen.getClass().getMethod("onMapClick", coordinate).invoke(screen, tap);
        assertEquals(23.0f, app().getSharedPreferences("simulatorLocation", Context.MODE_PRIVATE).getFloat("simulatorLatitude", 0f), 1e-4f);
    }

    /** From the menu: the voice tab refuses a feedback interval under 20 and a battery threshold over 100. */
    @Test
    public void voiceBoundsFromTheMenu() {
        Activity settings = start(intent("SettingActivity"));
        tap(settings, "voice");
        for (String[] typed : new String[][] {{"feedback_frequency", "10"}, {"electric_threshold", "101"}}) {
            // What the edit dialog's OK does: the text becomes the editor's only if the listener accepts it.
            android.preference.EditTextPreference field = (android.preference.EditTextPreference) shown(settings).findPreference(typed[0]);
            String before = field.getText();
            if (field.getOnPreferenceChangeListener().onPreferenceChange(field, typed[1])) {
                field.setText(typed[1]);
            }
            assertEquals(before, field.getText());
        }
        assertEquals(20, SettingsStore.getInt("50a2fc9c982879216764816f5beedc9ccf383b03e7854a53", 20));
        assertEquals(30, SettingsStore.getInt("a76c4afa1506d476bc554bb2b1f3f107d763faa3306c86d5", 30));
    }

    /** From the aircraft tab: the IMU link opens the calibration screen, which runs to its result. */
    @Test
    public void imuFromTheAircraftTab() {
        connect();
        Activity settings = start(intent("SettingActivity"));
        tap(settings, "aircraft");
        click(shown(settings), "aircraft_imu_calibrate");
        Activity imu = follow(settings);
        tap(imu, "start_imu_btn");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
        assertEquals(android.view.View.VISIBLE, imu.findViewById(id("success_panel")).getVisibility());
    }
    /**
     * The fail-safe, gimbal mode and fill light reach the aircraft and are stored once it accepts; without an
     * aircraft the change is refused and nothing is stored. (Max height, go-home height and radius: the code removes
     * their rows from the tab.)
     */
    @Test
    public void aircraftHardwareSettings() {
        Activity settings = start(intent("SettingActivity"));
        tap(settings, "aircraft");
        assertEquals("Gimbal mode", shown(settings).findPreference("gimbal_mode_setting").getTitle().toString());
        assertEquals("Auxiliary light", shown(settings).findPreference("auxiliary_led").getTitle().toString());
        change(shown(settings), "auxiliary_led", "2");
        assertEquals(settings.getString(com.rainbow.drone.R.string.disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, SettingsStore.getInt("976453b0564294bb97739c697d4764a6", -1));

        dji.sdk.products.Aircraft aircraft = connect();
        change(shown(settings), "connect_fail_safe_behavior", "1");
        change(shown(settings), "gimbal_mode_setting", "0");
        change(shown(settings), "auxiliary_led", "2");
        assertEquals(settings.getString(com.rainbow.drone.R.string.successful), ShadowToast.getTextOfLatestToast());
        assertEquals(dji.common.flightcontroller.ConnectionFailSafeBehavior.LANDING, read(aircraft.getFlightController()::getConnectionFailSafeBehavior));
        assertEquals(dji.common.flightcontroller.flightassistant.FillLightMode.OFF, read(aircraft.getFlightController().getFlightAssistant()::getDownwardFillLightMode));
        assertEquals(1, SettingsStore.getInt("1e2a1db64a5612d72048ff7b4b0a8905155d95f5bbed4d8b19c2c2acd5eaec47", 0));
        assertEquals(0, SettingsStore.getInt("34edcb6417c0ea8fb54d1fd679ce0873", -1));
        assertEquals(2, SettingsStore.getInt("976453b0564294bb97739c697d4764a6", -1));
    }

    /** Compass calibration starts on the aircraft and closes the settings; without an aircraft it is refused. */
    @Test
    public void compassCalibration() {
        Activity settings = start(intent("SettingActivity"));
        tap(settings, "aircraft");
        click(shown(settings), "aircraft_compass_calibrate");
        assertEquals(settings.getString(com.rainbow.drone.R.string.connect_warn), ShadowToast.getTextOfLatestToast());
        dji.sdk.products.Aircraft aircraft = connect();
        click(shown(settings), "aircraft_compass_calibrate");
        assertTrue(aircraft.getFlightController().getCompass().isCalibrating());
        assertTrue(settings.isFinishing());
    }
    private static Intent next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** The help links, a wizard video, feedback by email, the privacy link, and sharing a file of the DJI folder. */
    @Test
    public void helpAndAccountLinks() throws Exception {
        Activity settings = start(intent("SettingActivity"));
        android.preference.PreferenceFragment help = shown(settings);
        click(help, "faq");
        assertTrue(next().getDataString().startsWith("https://docs.google.com/"));
        change(help, "local_video", "1");
        android.view.ViewGroup player = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(shadowOf((android.widget.VideoView) player.getChildAt(0)).getVideoPath().endsWith("wizard_orbit.mp4"));
        click(help, "feedback");
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("message/rfc822", next().getType());

        Activity account = start(intent("SettingActivity"));
        click(shown(account), "privacy_policy");
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        connect();
        java.io.File log = new java.io.File(dji.sdk.sdkmanager.DJISDKManager.getInstance().getFlycLogPath(), "FLY001.DAT");
        log.getParentFile().mkdirs();
        java.nio.file.Files.write(log.toPath(), new byte[] {1});
        click(shown(account), "share_dji_fly_record");
        android.app.Dialog files = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = files.findViewById(id("recycler_view_file_list"));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        files.findViewById(id("button_share")).performClick();
        idle();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(String.valueOf(share.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith("FLY001.DAT"));
    }
}
