package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import dji.sdk.sdkmanager.DJISDKManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bridge layer against the DJI stand-in aircraft: take-off, and a 3-point waypoint mission. */
@RunWith(RobolectricTestRunner.class)
public class BridgeFlightTest {
    private final List<ErrorInfo> results = new ArrayList<>();

    @Before
    public void connect() {
        System.setProperty("rainbow.aircraft.location", "22.5,114.1");
        DJISDKManager.getInstance().destroy(); // an aircraft connected earlier has no GPS fix set
        DJISDKManager.getInstance().registerApp(RuntimeEnvironment.getApplication(), null);
        DJISDKManager.getInstance().startConnectionToProduct();
        idle(0);
    }

    @After
    public void disconnect() {
        DJISDKManager.getInstance().destroy();
        idle(0);
        System.clearProperty("rainbow.aircraft.location");
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void takeOffReachesTheAircraft() {
        assertTrue(ProductManager.INSTANCE.isConnected());
        assertFalse(FlightControllerBridge.INSTANCE.isFlying());
        results.add(new ErrorInfo("pending", ""));
        FlightControllerBridge.INSTANCE.startTakeoff(error -> results.set(0, error));
        idle(5);
        assertNull(results.get(0));
        FlightTelemetry state = FlightControllerBridge.INSTANCE.getFlightState();
        assertTrue(state.isAirborne());
        assertEquals(1.2f, state.getAircraftLocation().getAltitude(), 0.01f);

        // A second take-off is refused by the aircraft, and the refusal reaches the caller.
        FlightControllerBridge.INSTANCE.startTakeoff(error -> results.add(error));
        idle(0);
        assertNotNull(results.get(1));
    }

    @Test
    public void waypointMissionFliesThePlannedAltitudes() {
        float[] altitudes = {30f, 45f, 60f};
        Map<String, MissionWaypoint> points = new LinkedHashMap<>();
        for (int i = 0; i < 3; i++) {
            Waypoint2 waypoint = new Waypoint2(22.5 + 0.0005 * (i + 1), 114.1, altitudes[i]);
            points.put(String.valueOf(i + 1), new MissionWaypoint(waypoint, false, i + 1));
        }
        WaypointMissionPlan plan = new WaypointMissionPlan(points, 60.0, 10f, false,
                RainbowWaypointMissionFinishedAction.NO_ACTION, RainbowWaypointMissionFlightPathMode.NORMAL,
                RainbowWaypointMissionHeadingMode.AUTO, 15, null, null, 30f, true);
        List<String> events = new ArrayList<>();
        List<Float> flown = new ArrayList<>();
        FlightControllerBridge.INSTANCE.setStateCallback(state -> {
            float altitude = state.getAircraftLocation().getAltitude();
            if (flown.isEmpty() || flown.get(flown.size() - 1) != altitude) flown.add(altitude);
        });
        WaypointMissionManager.INSTANCE.uploadWaypointMission(RuntimeEnvironment.getApplication(), plan, new ExecutionListener() {
            @Override public void onError(ErrorInfo error) { events.add("finish " + (error == null ? "ok" : error.getDescription())); }
            @Override public void onWarning(ErrorInfo warning) { events.add("upload " + (warning == null ? "ok" : warning.getDescription())); }
            @Override public void onCancelled(ErrorInfo reason) { events.add("cancelled " + reason.getDescription()); }
            @Override public void onProgress(int percent) { }
            @Override public void onExecutionStart() { events.add("start"); }
        });
        idle(0);
        assertEquals("upload ok", events.get(0));

        WaypointMissionManager.INSTANCE.startMission(error -> results.add(error));
        idle(10);
        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertTrue(events.contains("start"));
        assertEquals("finish ok", events.get(events.size() - 1));
        assertTrue(WaypointMissionManager.INSTANCE.isExecutionFinished());
        assertTrue(flown.toString(), flown.size() >= 3);
        assertEquals(30f, flown.get(flown.size() - 3), 0.01f);
        assertEquals(45f, flown.get(flown.size() - 2), 0.01f);
        assertEquals(60f, flown.get(flown.size() - 1), 0.01f);
        WaypointMissionManager.INSTANCE.clearListener();
    }
}
