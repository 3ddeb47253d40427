/*
 * Lets the user move the aircraft's return-home location on a map. The current home point is
 * requested from the flight controller on create. A new one is taken either from the map centre or
 * from the aircraft's last known location, falling back to the phone's location. Both paths store
 * the candidate in homePoint and send it through uploadHomePoint, whose callback copies it into
 * myHomePoint on success and reports the outcome on the UI thread. Map-centre and phone
 * coordinates are converted from the map's coordinate type to WGS84 first; the aircraft location
 * is used as given.
 */
package mobi.selrorex.drone.ui.setting;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rainbow.drone.R;

import unnamed.BaseMapActivity;
import unnamed.Coordinate;
import unnamed.ErrorInfo;
import unnamed.FlightControllerBridge;
import unnamed.GeoUtils;
import unnamed.GoHomeSettingBinding;
import unnamed.LatLng2;
import unnamed.SpeechHelper;
import unnamed.ResultCallback4;

/** 返航设置地图页：选点并保存、刷新 HOME 点。 */
public class SettingGoHomeActivityEx extends BaseMapActivity {
    /**
     * onCreate reads this right after super.onCreate, so inflateBinding must already have run by
     * then.
     */
    public GoHomeSettingBinding binding;
    public RelativeLayout mapContainer;
    /**
     * Candidate home point in WGS84. It is set by the initial query or by either update button.
     * myHomePoint changes only after a save succeeds, so the my-home button does nothing until one
     * has.
     */
    public LatLng2 homePoint;
    public LatLng2 myHomePoint;

    public static void setHomePoint(SettingGoHomeActivityEx activity, LatLng2 point) {
        activity.homePoint = point;
    }

    @Override
    public ViewBinding createViewBinding() {
        binding = GoHomeSettingBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapContainer = binding.mapContainer;
        binding.closeButton.setOnClickListener(this::onClick);
        binding.aircraftButton.setOnClickListener(this::onClick);
        binding.myHomeButton.setOnClickListener(this::onClick);
        binding.updateHomePointButton.setOnClickListener(this::onClick);
        binding.updateHomePointToRcButton.setOnClickListener(this::onClick);
        loadHomePoint();
    }

    @Override
    public void onMapReady() {}

    @Override
    public void onSnapshotReady(Bitmap bitmap) {}

    private void refreshHomePoint() {
        SpeechHelper.getInstance().speak(null, getResources().getString(R.string.refresh_home_point));
        Toast.makeText(this, getResources().getString(R.string.successful), Toast.LENGTH_SHORT).show();
    }

    public final void loadHomePoint() {
        // A failed query is ignored, leaving homePoint unchanged, which is null on a fresh open.
        FlightControllerBridge.INSTANCE.queryHomeLocation(new ResultCallback4<LatLng2>() {
            @Override
            public void onSuccess(LatLng2 point) {
                setHomePoint(SettingGoHomeActivityEx.this, point);
            }

            @Override
            public void onError(@Nullable ErrorInfo error) {}
        });
    }

    public final void uploadHomePoint(LatLng2 point) {
        // Null or NaN coordinates return silently, so neither the success notice nor an error
        // toast appears for them.
        if (point == null || Double.isNaN(point.getLatitude()) || Double.isNaN(point.getLongitude())) {
            return;
        }
        FlightControllerBridge.INSTANCE.setHomeLocation(
                new LatLng2(point.getLatitude(), point.getLongitude()),
                error -> onHomePointSaved(error)
        );
    }

    private void onHomePointSaved(ErrorInfo error) {
        if (error == null) {
            // Copies homePoint rather than the uploaded argument. Both callers set homePoint to
            // that point just before uploading, so the two match unless homePoint changes while
            // the call is pending.
            myHomePoint = homePoint;
            // Both outcomes are posted with runOnUiThread because each shows a Toast.
            runOnUiThread(this::refreshHomePoint);
        } else {
            runOnUiThread(() -> showError(error));
        }
    }

    private void showError(ErrorInfo error) {
        Toast.makeText(this, error.getDescription(), Toast.LENGTH_SHORT).show();
    }

    public final void syncHomePoint() {
        // Skips the upload without feedback when there is no candidate, no controller, or no
        // aircraft position yet; only the map-centre button goes through these checks.
        if (homePoint == null) return;
        if (FlightControllerBridge.INSTANCE.isControllerMissing()) return;
        if (aircraftPosition == null) return;
        uploadHomePoint(homePoint);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aircraft:
                if (aircraftPosition != null) {
                    moveCameraTo(new Coordinate(aircraftPosition.latitude, aircraftPosition.longitude), true);
                }
                break;
            case R.id.go_home_close:
                finish();
                break;
            case R.id.my_home:
                if (myHomePoint != null) {
                    moveCameraTo(new Coordinate(myHomePoint.getLatitude(), myHomePoint.getLongitude()), true);
                }
                break;
            case R.id.update_home_point:
                // Takes the map coordinate under the container's centre pixel, for example (540,
                // 360) for a 1080x720 container, then converts it to WGS84. A failed conversion
                // leaves homePoint unchanged and uploads nothing.
                Coordinate coordinate = mapManager.getLatLngByPoint(new Point(mapContainer.getWidth() / 2, mapContainer.getHeight() / 2));
                Coordinate wgs84 = GeoUtils.convertCoordinate(mapManager.getCoordinateType(), GeoUtils.COORD_TYPE_WGS84, coordinate);
                if (wgs84 != null) {
                    homePoint = new LatLng2(wgs84.getLatitude(), wgs84.getLongitude());
                    syncHomePoint();
                }
                break;
            case R.id.update_home_point_to_rc:
                LatLng2 currentHome;
                // The controller's last known location is preferred; the phone location is used
                // only when it is null.
                if (FlightControllerBridge.INSTANCE.getLastKnownLocation() != null) {
                    currentHome = new LatLng2(
                            FlightControllerBridge.INSTANCE.getLastKnownLocation().getLatitude(),
                            FlightControllerBridge.INSTANCE.getLastKnownLocation().getLongitude()
                    );
                } else {
                    // Without a phone location, a toast is shown and neither homePoint nor the
                    // controller is changed.
                    if (mobileLocation == null) {
                        Toast.makeText(this, getResources().getString(R.string.open_location_dialog_content), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Coordinate convert = GeoUtils.convertCoordinate(
                            mapManager.getCoordinateType(),
                            GeoUtils.COORD_TYPE_WGS84,
                            new Coordinate(mobileLocation.getLatitude(), mobileLocation.getLongitude())
                    );
                    if (convert == null) {
                        return;
                    }
                    currentHome = new LatLng2(convert.getLatitude(), convert.getLongitude());
                }
                // Unlike the map-centre path, this uploads directly, without the controller and
                // aircraft-position checks in syncHomePoint.
                homePoint = currentHome;
                uploadHomePoint(currentHome);
                break;
            default:
                break;
        }
    }

}
