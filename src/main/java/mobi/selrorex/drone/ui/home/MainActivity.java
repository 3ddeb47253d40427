/*
 * The flight screen, entered from the connect screen (layout aircraft_home through
 * AircraftHomeBinding). It hosts the video, the telemetry block and the simulator buttons, shows
 * the messages the modes post, answers the intents they dispatch, and shows the aircraft's state
 * once a second.
 */
package mobi.selrorex.drone.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.widget.Toast;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.view.CustomFPVWidget;

import unnamed.AircraftHomeBinding;
import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.DroneActionHandler;
import unnamed.ErrorInfo;
import unnamed.FlightAssistantHelper;
import unnamed.FlightControllerBridge;
import unnamed.FlightTelemetry;
import unnamed.MessageNotifier;
import unnamed.RemoteControllerHelper;
import unnamed.ResultCallback4;
import unnamed.SimulatorController;

public class MainActivity extends BaseActivity implements DroneActionHandler {
    /** Set by the connect screen when it starts, so the flight screen knows where it was entered from. */
    public static boolean enteredFromConnect;
    /** The screen's size in pixels, set when the flight screen is created. */
    public static Size screenSize;

    public AircraftHomeBinding binding;
    public CustomFPVWidget fpvWidget;
    /** The shooting indicator (the photo timer) that the capture callbacks hide. */
    public View indicatorView;
    public int recordMode;
    public int zoomLevel = 1;
    private boolean collisionAvoidanceEnabled;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable stateTick = new Runnable() {
        @Override
        public void run() {
            showFlightState();
            mainHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AircraftHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenSize = new Size(metrics.widthPixels, metrics.heightPixels);
        fpvWidget = binding.fpvwidget;
        indicatorView = binding.timePhoto;

        binding.startSimulator.setOnClickListener(this::onSimulatorClick);
        binding.stopSimulator.setOnClickListener(this::onSimulatorClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageNotifier.getInstance().setListener((source, message) ->
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
        FlightAssistantHelper.INSTANCE.getObstacleAvoidanceEnabled(new ResultCallback4<Boolean>() {
            @Override
            public void onSuccess(Boolean enabled) {
                collisionAvoidanceEnabled = Boolean.TRUE.equals(enabled);
            }

            @Override
            public void onError(ErrorInfo error) {
                collisionAvoidanceEnabled = false;
            }
        });
        mainHandler.post(stateTick);
    }

    @Override
    protected void onPause() {
        mainHandler.removeCallbacks(stateTick);
        MessageNotifier.getInstance().setListener(null);
        super.onPause();
    }

    private void showFlightState() {
        FlightTelemetry state = FlightControllerBridge.INSTANCE.getFlightState();
        if (state != null) {
            binding.compassContainer.setFlightState(state);
        }
    }

    public void onSimulatorClick(View button) {
        if (button.getId() == R.id.start_simulator) {
            SimulatorController.INSTANCE.startSimulator(FlightControllerBridge.INSTANCE.getHomeLocation(),
                    error -> showResult(error, R.string.simulator_in_flight));
        } else {
            SimulatorController.INSTANCE.stopSimulator(error -> showResult(error, R.string.simulator_close_success));
        }
    }

    private void showResult(ErrorInfo error, int successText) {
        String message = error == null ? getString(successText) : error.getDescription();
        mainHandler.post(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public boolean dispatchIntent(Intent intent, View view, Object data) {
        String action = intent.getAction();
        if ("start_fly".equals(action)) {
            Analytics.INSTANCE.logEvent("start_fly", null);
            return true;
        }
        if ("exit".equals(action)) {
            finish();
            return true;
        }
        return false;
    }

    public boolean isCollisionAvoidanceEnabled() {
        return collisionAvoidanceEnabled;
    }

    public boolean isRemoteControllerConnected() {
        return RemoteControllerHelper.INSTANCE.isConnected();
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public static View getRootView(MainActivity activity) {
        return activity.binding.getRoot();
    }

    public static Handler getMainHandler(MainActivity activity) {
        return activity.mainHandler;
    }

    public static int getZoomLevel(MainActivity activity) {
        return activity.zoomLevel;
    }
}
