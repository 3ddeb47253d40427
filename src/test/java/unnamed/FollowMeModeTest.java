package unnamed;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.rainbow.drone.R;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.mission.followme.FollowMeMissionState;
import dji.common.util.CommonCallbacks;
import dji.sdk.mission.MissionControl;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.Arrays;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowMeModeTest {
    @Before
    public void phone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private MainActivity screen;

    /** Leaves the mode as a switch does: its timers and stick tasks end with the test. */
    @After
    public void tearDown() {
        if (screen != null) {
            screen.modeManager.getCurrentMode().uninit();
        }
        close();
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void phoneAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(fix);
    }

    private static boolean sticksOn() {
        boolean[] sticks = new boolean[1];
        ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getVirtualStickModeEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
            @Override
            public void onSuccess(Boolean on) {
                sticks[0] = on;
            }

            @Override
            public void onFailure(DJIError error) {
            }
        });
        idle(1);
        return sticks[0];
    }

    private static String text(MainActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static FlightControllerState aircraft() {
        return ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState();
    }

    /** Start: checks passed, the dialog's start and the pre-flight dialogs confirmed: the aircraft takes off and the mission prepares. */
    @Test
    public void startTakesOffAndPrepares() {
        phoneAt(22.5001, 114.1001);
        screen = open("22.5,114.1");
        pick(screen, FollowMeMode.class);
        tap(screen.getWindow().getDecorView(), R.id.start_follow_me_mission);
        tap(screen.getWindow().getDecorView(), R.id.start_button);
        confirmFlight();
        assertTrue(aircraft().isFlying());
        assertTrue(((TextView) screen.findViewById(R.id.mission_info)).getText().toString()
                .startsWith(screen.getString(R.string.task_in_preparation)));
    }

    /** A small aircraft follows on virtual sticks: the phone walks 40 m north and the stand-in flies after it (within 15 m: the stick tasks run in real time, slower on a loaded machine). */
    @Test
    public void aircraftFollowsThePhone() {
        System.setProperty("rainbow.aircraft.model", "MAVIC_AIR_2");
        phoneAt(22.50001, 114.10001);
        screen = open("22.5,114.1");
        pick(screen, FollowMeMode.class);
        tap(screen.getWindow().getDecorView(), R.id.start_follow_me_mission);
        tap(screen.getWindow().getDecorView(), R.id.start_button);
        confirmFlight();
        for (int i = 0; i < 60 && !screen.getString(R.string.task_in_progress).equals(text(screen, R.id.mission_info)); i++) {
            fly(1);
        }
        assertEquals(screen.getString(R.string.task_in_progress), text(screen, R.id.mission_info));
        for (int i = 1; i <= 20; i++) {
            phoneAt(22.50001 + i * 0.000018, 114.10001);
            fly(1);
        }
        float[] d = new float[1];
        for (int i = 0; i < 30 && (i < 3 || d[0] >= 15); i++) {
            fly(1);
            android.location.Location.distanceBetween(22.50037, 114.10001,
                    aircraft().getAircraftLocation().getLatitude(), aircraft().getAircraftLocation().getLongitude(), d);
        }
        assertTrue("aircraft " + d[0] + " m from the phone", d[0] < 15);
        assertEquals(10f, aircraft().getAircraftLocation().getAltitude(), 0.5f);
    }

    /** Start's checks in turn: no location permission (asked for), the phone's GPS off (the open-location dialog), no phone location (refused). */
    @Test
    public void startChecksPermissionGpsAndPhoneLocation() {
        screen = open("22.5,114.1");
        pick(screen, FollowMeMode.class);
        View root = screen.getWindow().getDecorView();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        tap(root, R.id.start_follow_me_mission);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        phone();
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(root, R.id.start_follow_me_mission);
        MaterialDialog gps = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.open_location_dialog_content), gps.getContentView().getText().toString());
        gps.dismiss();
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(root, R.id.start_follow_me_mission);
        assertEquals(screen.getString(R.string.can_not_fly), ShadowToast.getTextOfLatestToast());
        assertNull(screen.findViewById(R.id.start_button));
    }

    /** Settings altitude 15 m, subject height 5 m, heading by the remote controller, RC on, home point updated: kept, shown in the start dialog, and flown. */
    @Test
    public void settingsAreKeptShownAndFlown() {
        phoneAt(22.5001, 114.1001);
        screen = open("22.5,114.1");
        pick(screen, FollowMeMode.class);
        View root = screen.getWindow().getDecorView();
        tap(root, R.id.follow_me_mission_setting);
        ((SeekBar) screen.findViewById(R.id.seek_bar)).setProgress(15);
        ((SeekBar) screen.findViewById(R.id.subject_height_seek_bar)).setProgress(5);
        ((CompoundButton) screen.findViewById(R.id.heading_mode_switch)).setChecked(true);
        ((CompoundButton) screen.findViewById(R.id.rc_enable_switch)).setChecked(true);
        ((CompoundButton) screen.findViewById(R.id.update_goHome_position_switch)).setChecked(true);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        tap(root, R.id.close_button);
        tap(root, R.id.follow_me_mission_setting);
        assertEquals(" 15 m", text(screen, R.id.altitude_text));
        assertEquals(" 5 m", text(screen, R.id.subject_height));
        assertTrue(((CompoundButton) screen.findViewById(R.id.rc_enable_switch)).isChecked());
        assertTrue(((CompoundButton) screen.findViewById(R.id.update_goHome_position_switch)).isChecked());
        tap(root, R.id.close_button);
        tap(root, R.id.start_follow_me_mission);
        assertEquals(" 15 m", text(screen, R.id.altitude_text));
        assertEquals(" 5 m", text(screen, R.id.dest_height_text));
        assertEquals(screen.getResources().getStringArray(R.array.follow_me_head_mode_array)[1], text(screen, R.id.heading_text));
        tap(root, R.id.start_button);
        // RC on: the emergency-stop guide comes first.
        tap(root, R.id.emergency_continue);
        confirmFlight();
        for (int i = 0; i < 60 && !screen.getString(R.string.task_in_progress).equals(text(screen, R.id.mission_info)); i++) {
            fly(1);
        }
        // Climbs to the set 15 m (in about 7 s; the stand-in flies in real time, slower on a loaded machine).
        for (int i = 0; i < 30 && (i < 7 || Math.abs(aircraft().getAircraftLocation().getAltitude() - 15f) > 0.5f); i++) {
            fly(1);
        }
        LocationCoordinate3D at = aircraft().getAircraftLocation();
        assertEquals(15f, at.getAltitude(), 0.5f);
        assertEquals(at.getLatitude(), aircraft().getHomeLocation().getLatitude(), 1e-6);
    }

    /** Stop while following: the follow-me mission and virtual sticks off, the mission info gone, and the aircraft stays as the phone walks on. */
    @Test
    public void stopEndsTheFollowing() {
        phoneAt(22.5001, 114.1001);
        screen = open("22.5,114.1");
        pick(screen, FollowMeMode.class);
        View root = screen.getWindow().getDecorView();
        tap(root, R.id.start_follow_me_mission);
        tap(root, R.id.start_button);
        confirmFlight();
        // The sticks come on from the follow task's first tick, on its own timer thread.
        for (int i = 0; i < 60 && !(screen.getString(R.string.task_in_progress).equals(text(screen, R.id.mission_info)) && sticksOn()); i++) {
            fly(1);
        }
        assertTrue(sticksOn());
        tap(root, R.id.stop_follow_me_mission);
        LocationCoordinate3D stopped = aircraft().getAircraftLocation();
        phoneAt(22.5005, 114.1001);
        fly(3);
        assertEquals(View.GONE, screen.findViewById(R.id.mission_info).getVisibility());
        assertEquals(stopped.getLatitude(), aircraft().getAircraftLocation().getLatitude(), 1e-6);
        assertFalse(sticksOn());
        assertNotEquals(FollowMeMissionState.EXECUTING, MissionControl.getInstance().getFollowMeMissionOperator().getCurrentState());
    }

    /** No GPS fix on the aircraft: start is refused. */
    @Test
    public void noGpsIsRefused() {
        screen = open(null);
        pick(screen, FollowMeMode.class);
        tap(screen.getWindow().getDecorView(), R.id.start_follow_me_mission);
        assertEquals(screen.getString(R.string.can_not_fly), ShadowToast.getTextOfLatestToast());
    }
}
