/*
 * Map screen for choosing the simulator's start position. When the map is ready, the stored
 * location is converted and marked with an aircraft icon. When connected, a tap or marker drag
 * stores the point as WGS84 floats in preferences, redraws the marker and, if the simulator is
 * running, stops it. The stop callback then reopens the simulator or shows the error. While
 * disconnected, taps are ignored and drags snap the marker back to the stored position. Buttons
 * center the camera or close the screen.
 */
package mobi.selrorex.drone.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.viewbinding.ViewBinding;

import com.rainbow.drone.R;

import unnamed.AppContext;
import unnamed.BaseMapActivity;
import unnamed.Coordinate;
import unnamed.ErrorInfo;
import unnamed.FlightControllerBridge;
import unnamed.GeoUtils;
import unnamed.LatLng2;
import unnamed.MarkerIconHelper;
import unnamed.ProductManager;
import unnamed.SimulatorController;
import unnamed.SimulatorLocationBinding;
import unnamed.SimulatorManager;

public class SettingSimulatorLocationActivityEx extends BaseMapActivity {

    /**
     * onCreate uses it straight after super.onCreate, so createBinding must have set it by then.
     */
    public SimulatorLocationBinding binding;

    @Override
    public ViewBinding createViewBinding() {
        binding = SimulatorLocationBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    public void onMapReady() {
        super.onMapReady();
        Coordinate lastCoord = SimulatorManager.getSimulatorLocation();
        Coordinate simulatorPosition = GeoUtils.toAmapLatLng(this, lastCoord, "CoordinateConverter.CoordType.GPS");
        // A null conversion result leaves the map without a marker.
        if (simulatorPosition != null) {
            showAircraftMarker(simulatorPosition);
        }
    }

    @Override
    public void onLocationUpdated() {
    }

    @Override
    public void onLocationFailed() {
    }

    /**
     * Decodes the aircraft drawable and scales it by 1/3, then places it under the id "simulator"
     * with rotation 0.
     */
    public final void showAircraftMarker(Coordinate center) {
        Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.ic_aircraft);
        float scale = 1.0f / 3;
        bitmap = MarkerIconHelper.scaleBitmap(bitmap, scale);
        mapManager.addMarker("simulator", center, bitmap, (float)0.0);
    }

    /**
     * Returns true when the product is not connected, after a toast. Callers treat true as
     * "abort".
     */
    public final boolean checkAircraftConnected() {
        if (!ProductManager.INSTANCE.isConnected()) {
            Toast.makeText(getBaseContext(), R.string.product_disconnected, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public final void saveSimulatorLocation(Coordinate center) {
        // Converts from whatever coordinate type the map uses into WGS84 before storing, so the
        // stored values stay in one system.
        Coordinate point = GeoUtils.convertCoordinate(
            mapManager.getCoordinateType(),
            GeoUtils.COORD_TYPE_WGS84,
            center);
        LatLng2 latLng = new LatLng2(point.getLatitude(), point.getLongitude());
        SharedPreferences pref = getSharedPreferences("simulatorLocation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stored as floats. Near longitude 116 a float step is about 7.6e-6 degrees, roughly 0.85
        // m.
        editor.putFloat("simulatorLatitude", (float) latLng.getLatitude());
        editor.putFloat("simulatorLongitude", (float) latLng.getLongitude());
        editor.apply();
    }

    /**
     * Static so it can serve as the stop callback. release always runs after either branch.
     */
    public static void updateSimulatorLocation(ErrorInfo error) {
        if (error != null) {
            SimulatorManager.getInstance().showMessage(error.getDescription());
        } else {
            SimulatorManager.getInstance().openSimulator(null);
        }
        SimulatorManager.getInstance().release();
    }

    /**
     * Saves first, then redraws and toasts. The running simulator is restarted only after it has
     * stopped.
     */
    public final void applyMapPosition(Coordinate center) {
        saveSimulatorLocation(center);
        showAircraftMarker(center);
        Toast.makeText(getBaseContext(), R.string.simulator_position_adjustment, Toast.LENGTH_SHORT).show();
        SimulatorController controller = SimulatorController.INSTANCE;
        if (controller.isSimulatorRunning()) {
            controller.stopSimulator(error -> updateSimulatorLocation(error));
        }
    }

    @Override
    public void onMapClick(Coordinate latLng) {
        // While disconnected the tap returns before the base class sees it.
        if (checkAircraftConnected()) {
            return;
        }
        super.onMapClick(latLng);
        applyMapPosition(latLng);
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {

    }

    @Override
    public void onMarkerDragEnd(String markerId, Coordinate position) {
        if (checkAircraftConnected()) {
            // A drag while disconnected is dropped and the marker is redrawn at the stored
            // position.
            Coordinate simulatorPosition = GeoUtils.toAmapLatLng(
                    this,
                    SimulatorManager.getSimulatorLocation(),
                    "CoordinateConverter.CoordType.GPS");
            if (simulatorPosition != null) {
                showAircraftMarker(simulatorPosition);
            }
        } else {
            super.onMarkerDragEnd(markerId, position);
            applyMapPosition(position);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_home:
                // Prefers the map's last location, then the flight controller's last known
                // location, and otherwise asks the user to enable location.
                if (mobileLocation != null) {
                    mapManager.camera2Position("", new Coordinate(
                            mobileLocation.getLatitude(),
                            mobileLocation.getLongitude()),false);
                } else if (FlightControllerBridge.INSTANCE.getLastKnownLocation() != null) {
                    moveCameraTo(new Coordinate(FlightControllerBridge.INSTANCE.getLastKnownLocation().getLatitude(),
                            FlightControllerBridge.INSTANCE.getLastKnownLocation().getLongitude()), true);
                } else {
                    Toast.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.open_location_dialog_content), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.simulator_aircraft:
                // Centers on the stored simulator location as returned, with no conversion.
                Coordinate lastCoord = SimulatorManager.getSimulatorLocation();
                moveCameraTo(lastCoord, true);
                break;
            case R.id.simulator_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.myHomeButton.setOnClickListener(this::onClick);
        binding.aircraftButton.setOnClickListener(this::onClick);
        binding.closeButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared after super.onDestroy, so nothing in this class may use the binding after
        // destruction.
        binding = null;
    }
}
