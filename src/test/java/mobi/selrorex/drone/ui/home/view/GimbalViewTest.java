package mobi.selrorex.drone.ui.home.view;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.sdk.sdkmanager.DJISDKManager;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GimbalViewTest {
    @After
    public void tearDown() {
        close();
    }

    /** The stand-in gimbal turned to -30° (as by the remote's wheel) moves the flight screen's gimbal gauge to -30. */
    @Test
    public void gaugeFollowsTheGimbal() {
        MainActivity screen = open("22.5,114.1");
        DJISDKManager.getInstance().getProduct().getGimbal()
                .rotate(new Rotation.Builder().mode(RotationMode.ABSOLUTE_ANGLE).pitch(-30).time(1).build(), null);
        idle(1);
        assertEquals(-30f, screen.binding.gimbalView.getCurrentGimbal(), 0.01f);
    }
}
