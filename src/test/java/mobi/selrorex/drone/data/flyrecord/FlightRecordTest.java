package mobi.selrorex.drone.data.flyrecord;

import static mobi.selrorex.drone.data.flyrecord.RecordsScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import dji.sdk.sdkmanager.DJISDKManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FlightControllerBridge;

/** Job 1: a flight on the stand-in aircraft, take-off to landing, leaves a record; the list shows it with the totals. */
@RunWith(RobolectricTestRunner.class)
public class FlightRecordTest {
    @Before
    public void connect() {
        System.setProperty("rainbow.aircraft.location", "22.5,114.1");
        DJISDKManager.getInstance().destroy();
        DJISDKManager.getInstance().registerApp(app(), null);
        DJISDKManager.getInstance().startConnectionToProduct();
        idle(0);
    }

    @After
    public void disconnect() {
        DJISDKManager.getInstance().destroy();
        idle(0);
        System.clearProperty("rainbow.aircraft.location");
    }

    @Test
    public void aFlightIsListedWithTotals() {
        Object writer = newWriter();
        FlightControllerBridge.INSTANCE.startTakeoff(error -> { });
        idle(5);
        for (int second = 0; second < 3; second++) {
            assertNull(call(writer, "update", FlightControllerBridge.INSTANCE.getFlightState(), "Mavic Air 2", "FPV", 0f, false));
            idle(1);
        }
        FlightControllerBridge.INSTANCE.startLanding(error -> { });
        idle(10);
        File file = (File) call(writer, "update", FlightControllerBridge.INSTANCE.getFlightState(), "Mavic Air 2", "FPV", 0f, false);
        assertTrue(file.exists());

        Activity activity = open();
        View screen = screen(activity);
        assertEquals("1", text(screen, "record_count_text"));
        assertEquals("3 s", text(screen, "total_duration_text"));
        assertEquals("0.00 km", text(screen, "total_distance_text"));
        assertEquals("3s", text(row(activity, 0), "duration"));
    }

    private static Object newWriter() {
        try {
            return need("mobi.selrorex.drone.data.flyrecord.FlyRecordWriter").getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
