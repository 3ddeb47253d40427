package mobi.selrorex.drone.ui.home;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.rainbow.drone.R;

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

    @Test
    public void headPitchTurnsTheGimbal() {
        VrActivity view = openVr();
        HeadTransform head = new HeadTransform();
        head.setEulerAngles((float) Math.toRadians(-30), 0f, 0f);
        ((GvrView) view.findViewById(R.id.gl_view)).setHeadTransform(head);
        idle(1);
        float pitch = ReflectionHelpers.getField(DJISDKManager.getInstance().getProduct().getGimbal(), "pitch");
        assertEquals(-30f, pitch, 0.5f);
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
}
