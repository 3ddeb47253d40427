package mobi.selrorex.drone.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.rainbow.drone.R;

import dji.sdk.sdkmanager.DJISDKManager;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.FlightControllerBridge;

/**
 * The IMU screen as the aircraft tab opens it (aircraft_imu_calibrate); the stand-in
 * aircraft is laid on its six faces, one a second, and the result panel tells success or failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ImuCalibrationTest {
    @Before
    public void connect() {
        DJISDKManager.getInstance().registerApp(RuntimeEnvironment.getApplication(), null);
        DJISDKManager.getInstance().startConnectionToProduct();
        idle(0);
    }

    @After
    public void disconnect() {
        DJISDKManager.getInstance().destroy();
        idle(0);
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static SettingImuActivity openAndStart() {
        SettingImuActivity screen = (SettingImuActivity) SettingScreen.start(SettingScreen.intent("SettingImuActivity"));
        screen.findViewById(R.id.start_imu_btn).performClick();
        return screen;
    }

    @Test
    public void calibrationShowsProgressThenSuccess() {
        SettingImuActivity screen = openAndStart();
        idle(3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_panel).getVisibility());
        assertEquals(50, ((CircularProgressView) screen.findViewById(R.id.progress_bar)).getProgress());
        idle(5);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.result_panel).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.success_panel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.failure_panel).getVisibility());
    }

    @Test
    public void motorsStartedDuringCalibrationShowTheFailurePanel() {
        SettingImuActivity screen = openAndStart();
        idle(2);
        FlightControllerBridge.INSTANCE.startTakeoff(null);
        idle(6);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.result_panel).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.failure_panel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.success_panel).getVisibility());
    }

    @Test
    public void withoutAircraftTheStartIsRefused() {
        DJISDKManager.getInstance().stopConnectionToProduct();
        idle(0);
        SettingImuActivity screen = openAndStart();
        idle(1);
        assertEquals(screen.getString(R.string.imu_not_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_panel).getVisibility());
    }
}
