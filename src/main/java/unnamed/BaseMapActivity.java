/*
 * Base of the map screens of the settings (find aircraft, home point, simulator start location).
 * onCreate sets the subclass's binding as content, puts the map of MapManager into the layout's
 * map_container (else under the root) and listens to it. While the screen is shown the aircraft
 * position is read once a second into aircraftPosition, the phone's position comes from the map
 * (mobileLocation) and from the system location service (deviceLocation), and
 * onPositionsUpdated draws the aircraft marker there (the camera brought to it once) and tells the
 * subclass. Map events reach the MapCallback methods, which do nothing unless overridden.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.view.mapview.IRainbowMap;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;

public abstract class BaseMapActivity extends BaseActivity implements IRainbowMap.MapCallback {
    private static final long POSITION_PERIOD_MS = 1000;

    public MapManager mapManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The aircraft's position (WGS84); null while unknown. */
    public LatLng aircraftPosition;
    /** The phone's position as the map reports it. */
    public Location mobileLocation;
    /** The phone's last position from the system location service. */
    public Location deviceLocation;
    private float aircraftHeading;
    private Bitmap aircraftIcon;
    private boolean cameraOnAircraft;

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            readPositions();
            onPositionsUpdated();
            handler.postDelayed(this, POSITION_PERIOD_MS);
        }
    };

    public abstract ViewBinding createViewBinding();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = createViewBinding().getRoot();
        setContentView(root);
        mapManager = new MapManager(this);
        mapManager.onCreate(savedInstanceState);
        View container = root.findViewById(R.id.map_container);
        ViewGroup mapParent = (ViewGroup) (container instanceof ViewGroup ? container : root);
        for (View mapView : mapManager.getMapView()) {
            if (mapView != null && mapView.getParent() == null) {
                mapParent.addView(mapView, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        mapManager.addMapClickListener(this);
        mapManager.init(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapManager.onResume();
        handler.post(positionTask);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(positionTask);
        mapManager.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        mapManager.onDestroy();
        super.onDestroy();
    }

    private void readPositions() {
        FlightTelemetry state = FlightControllerBridge.INSTANCE.getFlightState();
        if (state != null && !GeoUtils.hasNaN(state.getAircraftLocation().getLatitude(), state.getAircraftLocation().getLongitude())) {
            aircraftPosition = new LatLng(state.getAircraftLocation().getLatitude(), state.getAircraftLocation().getLongitude());
            aircraftHeading = (float) state.getAttitude().getYaw();
        }
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (last != null) {
                deviceLocation = last;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            onLocationFailed();
        }
    }

    /** Centres the map on a point given in the map's coordinate type. */
    public void moveCameraTo(Coordinate position, boolean animate) {
        if (position != null) {
            mapManager.camera2Position("", position, animate);
        }
    }

    /** A WGS84 position in the map's coordinate type. */
    public Coordinate toCoordinate(LatLng position) {
        Coordinate converted = GeoUtils.convertCoordinate(GeoUtils.COORD_TYPE_WGS84,
                mapManager.getCoordinateType(), new Coordinate(position.latitude, position.longitude));
        return converted != null ? converted : new Coordinate(position.latitude, position.longitude);
    }

    /** Draws the aircraft marker at aircraftPosition with its heading; the first time, the camera goes there. */
    public void onPositionsUpdated() {
        if (aircraftPosition == null) {
            return;
        }
        if (aircraftIcon == null) {
            aircraftIcon = MarkerIconHelper.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_aircraft), 1f / 3);
        }
        Coordinate position = new Coordinate(aircraftPosition.latitude, aircraftPosition.longitude);
        mapManager.addMarker("aircraft", position, aircraftIcon, aircraftHeading);
        if (!cameraOnAircraft) {
            cameraOnAircraft = true;
            moveCameraTo(toCoordinate(aircraftPosition), false);
        }
    }

    public void onLocationUpdated() {
    }

    public void onLocationFailed() {
    }

    @Override
    public void onMyLocationChange(Location location) {
        mobileLocation = location;
        onLocationUpdated();
    }

    @Override
    public void onCameraChange() {
    }

    @Override
    public void onCameraDegreesChange() {
    }

    @Override
    public void onMapReady() {
    }

    @Override
    public void onMapClick(Coordinate latLng) {
    }

    @Override
    public void onMarkerClick(String markId) {
    }

    @Override
    public void onMarkerDrag(String markId, Coordinate latLng) {
    }

    @Override
    public void onMarkerDragEnd(String markId, Coordinate latLng) {
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
    }

    @Override
    public void onMapOperate(String operation, Object event) {
    }
}
