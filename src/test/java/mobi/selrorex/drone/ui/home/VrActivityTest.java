package mobi.selrorex.drone.ui.home;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.rainbow.drone.R;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.sdkmanager.DJISDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.FpvMode;
import unnamed.SimulatorController;

@RunWith(RobolectricTestRunner.class)
public class VrActivityTest {
    @After
    public void tearDown() {
        System.clearProperty("rainbow.aircraft.battery");
        close();
    }

    /** The FPV mode's VR button (past the free-flight notice) opens the VR view; looking 30° down turns the stand-in gimbal to -30°. */
    private static VrActivity openVr() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, FpvMode.class);
        tap(screen.getWindow().getDecorView(), R.id.vr_mode_enter);
        confirmFlight();
        Intent vr = shadowOf(screen).getNextStartedActivity();
        assertEquals(VrActivity.class.getName(), vr.getComponent().getClassName());
        return Robolectric.buildActivity(VrActivity.class, vr).setup().get();
    }

    /** With gimbal yaw on (settings), looking 30° down and 20° left turns the gimbal; with heading tracking on, a head turn turns the flying aircraft. */
    @Test
    public void headTurnsTheGimbalAndWithHeadingTrackingTheAircraft() {
        VrActivity view = openVr();
        View root = view.getWindow().getDecorView();
        tap(root, R.id.vr_setting_btn);
        tap(root, R.id.control_gimbal_yaw_switch);
        HeadTransform head = new HeadTransform();
        head.setEulerAngles((float) Math.toRadians(-30), (float) Math.toRadians(20), 0f);
        GvrView glView = view.findViewById(R.id.gl_view);
        glView.setHeadTransform(head);
        idle(1);
        Object gimbal = DJISDKManager.getInstance().getProduct().getGimbal();
        assertEquals(-30f, (float) ReflectionHelpers.getField(gimbal, "pitch"), 0.5f);
        assertEquals(-20f, (float) ReflectionHelpers.getField(gimbal, "yaw"), 0.5f);
        unnamed.FlightControllerBridge.INSTANCE.startTakeoff(null);
        fly(2);
        tap(root, R.id.heading_track_switch);
        head.setEulerAngles(0f, (float) Math.toRadians(-40), 0f);
        glView.setHeadTransform(head);
        dji.sdk.flightcontroller.FlightController fc = ((dji.sdk.products.Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController();
        for (int i = 0; i < 10 && Math.abs(fc.getState().getAttitude().yaw - 40) > 2; i++) fly(1);
        assertEquals(40.0, fc.getState().getAttitude().yaw, 2.0);
        assertEquals(-20f, (float) ReflectionHelpers.getField(gimbal, "yaw"), 0.5f);
    }

    /** The VR view's simulator buttons start and stop the stand-in's simulator. */
    @Test
    public void simulatorButtons() {
        VrActivity view = openVr();
        tap(view.getWindow().getDecorView(), R.id.start_simu);
        assertTrue(SimulatorController.INSTANCE.isSimulatorRunning());
        tap(view.getWindow().getDecorView(), R.id.stop_simu);
        assertFalse(SimulatorController.INSTANCE.isSimulatorRunning());
    }

    private static String text(VrActivity view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** In the air and recording: the overlays show the height, the battery, the exposure and the record timer of the stand-in. */
    @Test
    public void overlaysShowTheAircraft() {
        System.setProperty("rainbow.aircraft.battery", "73");
        VrActivity view = openVr();
        unnamed.FlightControllerBridge.INSTANCE.startTakeoff(null);
        DJISDKManager.getInstance().getProduct().getCamera().setMode(SettingsDefinitions.CameraMode.RECORD_VIDEO, null);
        DJISDKManager.getInstance().getProduct().getCamera().startRecordVideo(null);
        idle(3);
        assertTrue(text(view, R.id.bottom_info_primary), text(view, R.id.bottom_info_primary).contains("A: "));
        assertTrue(text(view, R.id.attitude_text_primary), text(view, R.id.attitude_text_primary).contains("B: 73 %"));
        assertFalse(text(view, R.id.top_text_primary).trim().isEmpty());
        assertEquals(View.VISIBLE, view.findViewById(R.id.record_timer_view).getVisibility());
        assertTrue(text(view, R.id.timer_text), text(view, R.id.timer_text).matches("00:0[1-9]"));
    }

    /** The settings dialog: flight info hidden (also when the view opens again) and the gimbal pitch no longer following the head. */
    @Test
    public void settingsAreStoredAndApplied() {
        VrActivity view = openVr();
        View root = view.getWindow().getDecorView();
        tap(root, R.id.vr_setting_btn);
        tap(root, R.id.flight_info_show_switch);
        tap(root, R.id.control_gimbal_pitch_switch);
        assertEquals(View.GONE, view.findViewById(R.id.flight_info_view).getVisibility());
        HeadTransform head = new HeadTransform();
        head.setEulerAngles((float) Math.toRadians(-30), 0f, 0f);
        ((GvrView) view.findViewById(R.id.gl_view)).setHeadTransform(head);
        idle(1);
        float pitch = ReflectionHelpers.getField(DJISDKManager.getInstance().getProduct().getGimbal(), "pitch");
        assertEquals(0f, pitch, 0.5f);
        VrActivity again = Robolectric.buildActivity(VrActivity.class, view.getIntent()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.flight_info_view).getVisibility());
    }
}
