/*
 * A screen for locating the aircraft. It shows the aircraft's position and the phone's position,
 * their distance apart, and controls to centre the map, copy coordinates, open an external
 * navigation app, and switch the aircraft's ESC beeps and LEDs on or off. Position callbacks
 * inherited from BaseMapActivity call requestCoordinateUpdate, which posts updateCoordinates to
 * the handler. onPositionsUpdated also recomputes the distance. For the phone, the sources are
 * tried in the same order everywhere: mobileLocation, then deviceLocation, then a location stored
 * in SettingsStore.
 */
package mobi.selrorex.drone.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import unnamed.BaseMapActivity;
import unnamed.Coordinate;
import unnamed.DroneApp;
import unnamed.ErrorInfo;
import unnamed.FileSharingUtil;
import unnamed.FindAircraftBinding;
import unnamed.FlightControllerBridge;
import unnamed.GeoUtils;
import unnamed.MapGeoHelper;
import unnamed.OtherAppResolver;
import unnamed.ProductManager;
import unnamed.SettingsStore;
import unnamed.ToastHelper;

public class FindAircraftActivityEx extends BaseMapActivity {
    /**
     * True once startFlashing has passed its connection checks, and false again after
     * stopFlashing. The start button uses it to decide which of the two to call.
     */
    public boolean flashing = false;
    public FindAircraftBinding binding;

    public Button flashButton;
    public Button shareButton;
    public Button navigateButton;
    public TextView coordinatesText;
    public TextView locationText;
    public TextView positionText;
    public TextView currentLocationText;
    public TextView distanceText;

    @Override
    public ViewBinding createViewBinding() {
        // onCreate reads binding right after super.onCreate, so this must have run by then or the
        // view lookups there fail.
        binding = FindAircraftBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 初始化视图绑定
        flashButton = binding.start;
        // These fields point to the same views as binding. They are kept so later methods can use
        // them directly.
        shareButton = binding.buttonShareDjiFlyRecord;
        navigateButton = binding.navigate;
        coordinatesText = binding.aircraftPosition;
        locationText = binding.currentLocation;
        positionText = binding.aircraftPositionTitle;
        currentLocationText = binding.currentLocationTitle;
        distanceText = binding.distance;

        // 设置按钮点击事件
        binding.start.setOnClickListener(this::onClick);
        // All of these buttons share one handler, which dispatches on the view id.
        binding.copyCoordinates.setOnClickListener(this::onClick);
        binding.buttonShareDjiFlyRecord.setOnClickListener(this::onClick);
        binding.navigate.setOnClickListener(this::onClick);
        binding.findAircraftClose.setOnClickListener(this::onClick);
        binding.myPosition.setOnClickListener(this::onClick);
        binding.simulatorAircraft.setOnClickListener(this::onClick);

        // 显示警告消息
        Toast.makeText(this, getString(R.string.aircraft_last_position_warning),
                Toast.LENGTH_LONG).show();

        // 初始化视图
        setupViews();
    }

    /**
     * Runs once from onCreate, after the fields are assigned. The selected state with white text
     * is the button's "not flashing" look, which matches flashing starting out false.
     */
    public final void setupViews() {
        // 设置默认状态
        flashButton.setSelected(true);
        flashButton.setTextColor(this.getResources().getColor(R.color.white));

        // 点击坐标文本时复制对应坐标
        View.OnClickListener coordinatesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.aircraft_position || v.getId() == R.id.aircraft_position_title) {
                    onAircraftPositionClick(FindAircraftActivityEx.this);
                } else if (v.getId() == R.id.current_location || v.getId() == R.id.current_location_title) {
                    onCurrentLocationClick(FindAircraftActivityEx.this);
                }
            }
        };

        // 设置点击监听器
        coordinatesText.setOnClickListener(coordinatesClickListener);
        // Without these listeners, tapping a coordinate row would do nothing.
        positionText.setOnClickListener(coordinatesClickListener);
        locationText.setOnClickListener(coordinatesClickListener);
        currentLocationText.setOnClickListener(coordinatesClickListener);

        // 首次更新模拟器按钮状态
        updateSimulatorButton();

        // 请求坐标更新
        requestCoordinateUpdate();
    }

    /**
     * The share button is handled before the switch and returns at once. Every other id goes
     * through the switch, and ids not listed are ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.button_share_dji_fly_record) {
            FileSharingUtil.getInstance().openDjiFolder(this);
            return;
        }

        switch (v.getId()) {
            case R.id.simulator_aircraft:
                // Centring on the aircraft needs a known, non-NaN position and a map. Otherwise
                // the failure toast is shown.
                if (aircraftPosition != null && mapManager != null &&
                        !GeoUtils.hasNaN(aircraftPosition.latitude, aircraftPosition.longitude)) {
                    ///Move Center;
                    moveCameraTo(new Coordinate(aircraftPosition.latitude, aircraftPosition.longitude), false);
                    break;
                }
                ToastHelper.INSTANCE.showToastFromResource(R.string.failed_to_obtain_coordinates);
                break;
            case R.id.my_position:
                // "My position" tries deviceLocation first and then the flight controller's last
                // known location. If neither is known, it shows the same failure toast.
                if (deviceLocation != null) {
                    mapManager.camera2Position("", new Coordinate(this.deviceLocation.getLatitude(), this.deviceLocation.getLongitude()), false);
                    break;
                } else if (FlightControllerBridge.INSTANCE.getLastKnownLocation() != null) {
                    moveCameraTo(new Coordinate(FlightControllerBridge.INSTANCE.getLastKnownLocation().getLatitude(),
                            FlightControllerBridge.INSTANCE.getLastKnownLocation().getLongitude()), true);

                    break;
                }
                ToastHelper.INSTANCE.showToastFromResource(R.string.failed_to_obtain_coordinates);
                break;
            case R.id.navigate:
                // On the CN build, navigation tries the Baidu map app first and falls back to Amap
                // only when the first attempt returns false, which means Baidu is not installed.
                // Other builds go straight to Google Maps.
                if (DroneApp.isCnVersion()) {
                    if (!navigateWithBaiduMap(getApplicationContext())) {
                        navigateWithAmap(getApplicationContext());
                    }
                } else {
                    navigateWithGoogleMap();
                }
                break;
            case dji.ux.R.id.start:
                // The button toggles. If the connection checks in startFlashing or stopFlashing
                // fail, nothing changes and the next tap tries the same action again.
                if (flashing) {
                    stopFlashing();
                } else {
                    startFlashing();
                }
                break;
            case R.id.find_aircraft_close:
                finish();
                break;
            case R.id.copy_coordinates:
                // Builds up to two lines: the aircraft line first, then the phone line from
                // mobileLocation or, if that is absent, from deviceLocation. Both use nine decimal
                // places. If the result is empty, neither position was known, so a toast replaces
                // the copy.
                StringBuilder allCoordinates = new StringBuilder();
                if (aircraftPosition != null) {
                    Coordinate aircraftCoords = toCoordinate(aircraftPosition);
                    allCoordinates.append(getString(R.string.aircraft_gps)).append(" ")
                            .append(String.format("%.9f, %.9f", aircraftCoords.getLatitude(), aircraftCoords.getLongitude()))
                            .append("\n");
                }
                if (mobileLocation != null) {
                    allCoordinates.append(getString(R.string.mobile_gps)).append(" ")
                            .append(String.format("%.9f, %.9f", mobileLocation.getLatitude(), mobileLocation.getLongitude()));
                } else if (deviceLocation != null) {
                    allCoordinates.append(getString(R.string.mobile_gps)).append(" ")
                            .append(String.format("%.9f, %.9f", deviceLocation.getLatitude(), deviceLocation.getLongitude()));
                }

                if (allCoordinates.length() > 0) {
                    copyToClipboard(allCoordinates.toString());
                } else {
                    Toast.makeText(this, R.string.failed_to_obtain_coordinates, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public static void onFlashStarted(ErrorInfo error) {
    }

    public static void onBeepStarted(ErrorInfo error) {
    }

    public static void onFlashStopped(ErrorInfo error) {
    }

    public static void onBeepStopped(ErrorInfo error) {
    }

    /**
     * Refreshes the text views. The aircraft line changes only when a position exists, so
     * otherwise it keeps its previous text. If there is no live phone location, it falls back to
     * the stored timed location. A stored location with a zero latitude or longitude is ignored.
     */
    private void updateCoordinates() {
        if (this.aircraftPosition != null) {
            Coordinate c = toCoordinate(this.aircraftPosition);
            String latStr = String.format("%.9f", c.getLatitude());
            String lonStr = String.format("%.9f", c.getLongitude());
            coordinatesText.setText(" " + latStr + ", " + lonStr);
        }
        if (this.mobileLocation != null) {
            String latStr = String.format("%.9f", this.mobileLocation.getLatitude());
            String lonStr = String.format("%.9f", this.mobileLocation.getLongitude());
            locationText.setText(" " + latStr + ", " + lonStr);
        } else if (this.deviceLocation != null) {
            String latStr = String.format("%.9f", this.deviceLocation.getLatitude());
            String lonStr = String.format("%.9f", this.deviceLocation.getLongitude());
            locationText.setText(" " + latStr + ", " + lonStr);
        } else {
            GeoUtils.TimedLocation timedLocation = GeoUtils.parseTimedLocation(SettingsStore.getString("265221a431817d9a3c8fcd630e58324585696817cc927925", ""));
            if (timedLocation != null) {
                Location location = timedLocation.getLocation();
                long time = timedLocation.getTime();
                if (location != null) {
                    if (location.getLongitude() != 0 && location.getLatitude() != 0) {
                        String latStr = String.format("%.9f", location.getLatitude());
                        String lonStr = String.format("%.9f", location.getLongitude());
                        // The age is in whole seconds, truncated: a stored time 25,400 ms ago
                        // gives 25.
                        int duration = (int) ((System.currentTimeMillis() - time) / 1000);

                        // The age hint appears only when the stored location is more than 10,000
                        // ms old. At exactly 10,000 ms, only the coordinates are shown.
                        if (System.currentTimeMillis() - time > 10 * 1000) {
                            String hint = "\n" + getString(R.string.location_failure, "" + duration);
                            locationText.setText(" " + latStr + ", " + lonStr + hint);
                        } else {
                            locationText.setText(" " + latStr + ", " + lonStr);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        super.onMyLocationChange(location);
        requestCoordinateUpdate();
        updateSimulatorButton();
    }


    @Override
    public void onSnapshotReady(Bitmap bitmap) {
    }

    @Override
    public void onPositionsUpdated() {

        super.onPositionsUpdated();
        requestCoordinateUpdate();
        updateSimulatorButton();
        if (mapManager == null) {
            return;
        }

        LatLng mobileLatLng = null;
        if (this.mobileLocation == null) {
            if (this.deviceLocation != null && !GeoUtils.hasNaN(this.deviceLocation.getLatitude(), this.deviceLocation.getLongitude())) {
                mobileLatLng = new LatLng(this.deviceLocation.getLatitude(), this.deviceLocation.getLongitude());
            } else {
                GeoUtils.TimedLocation timedLocation = GeoUtils.parseTimedLocation(SettingsStore.getString("265221a431817d9a3c8fcd630e58324585696817cc927925", ""));
                if (timedLocation != null) {
                    Location location = timedLocation.getLocation();
                    if (location != null) {
                        if (location.getLongitude() != 0 && location.getLatitude() != 0) {
                            mobileLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        }
                    }
                }

                if (mobileLatLng == null) {
                    return;
                }
            }
        } else {
            mobileLatLng = new LatLng(this.mobileLocation.getLatitude(), this.mobileLocation.getLongitude());
        }
        if (this.aircraftPosition == null) {
            return;
        }

        Coordinate point = toCoordinate(this.aircraftPosition);

        LatLng aircraftLatLng = new LatLng(point.getLatitude(), point.getLongitude());
        // The cast truncates the distance: 152.8 metres is shown as "Distance :152m".
        int distance = (int) MapGeoHelper.distanceMeters(mobileLatLng, aircraftLatLng);
        distanceText.setText("Distance :" + distance + "m");
    }

    /**
     * Acts only when a product is connected and the flight controller is present. Otherwise it
     * returns without changing the flag or the button. The button is then deselected and shows the
     * stop label, and beeps and LEDs are enabled. Each call gets a callback that receives the
     * ErrorInfo result.
     */
    public final void startFlashing() {
        if (ProductManager.INSTANCE.isConnected()) {
            if (!FlightControllerBridge.INSTANCE.isControllerMissing()) {
                flashing = true;
                flashButton.setSelected(false);
                flashButton.setTextColor(this.getResources().getColor(R.color.btn_bg_pressed));
                flashButton.setText(getResources().getString(R.string.stop_flashing_and_beeping));

                FlightControllerBridge.INSTANCE.setEscBeepEnabled(true, info -> onFlashStarted(info));
                FlightControllerBridge.INSTANCE.setLedsEnabled(true, info -> onBeepStarted(info));
            }
        }
    }

    /**
     * Mirrors startFlashing under the same checks. It restores the selected, white-text look and
     * sends disable requests for beeps and LEDs.
     */
    public final void stopFlashing() {
        if (ProductManager.INSTANCE.isConnected()) {
            if (!FlightControllerBridge.INSTANCE.isControllerMissing()) {
                flashing = false;
                flashButton.setText(getResources().getString(R.string.start_flashing_and_beeping));
                flashButton.setSelected(true);
                flashButton.setTextColor(this.getResources().getColor(R.color.white));
                FlightControllerBridge.INSTANCE.setEscBeepEnabled(false, info -> onFlashStopped(info));
                FlightControllerBridge.INSTANCE.setLedsEnabled(false, info -> onBeepStopped(info));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSimulatorButton(); // 恢复时更新状态
    }

    /**
     * Looks the button up by id on each call and skips the update if the button is not in the
     * layout. It is shown as selected whenever the flight controller is not missing. It is also
     * called from onCreate, onResume and the position callbacks, so it tracks the connection.
     */
    public final void updateSimulatorButton() {
        ImageButton simulatorButton = findViewById(R.id.simulator_aircraft);
        if (simulatorButton != null) {
            simulatorButton.setImageResource(R.drawable.ic_aircraft_selector);
            boolean isMissing = FlightControllerBridge.INSTANCE.isControllerMissing();
            simulatorButton.setSelected(!isMissing);
        }
    }

    /**
     * These static helpers let the anonymous listener in setupViews reach the activity's copy
     * methods.
     */
    public static void onAircraftPositionClick(FindAircraftActivityEx activity) {
        activity.copyAircraftCoordinates();
    }

    public static void onCurrentLocationClick(FindAircraftActivityEx activity) {
        activity.copyCurrentLocation();
    }

    /**
     * Copies the aircraft position, converted through toCoordinate, with nine decimal places. If
     * there is no position, it shows the failure toast.
     */
    public final void copyAircraftCoordinates() {
        if (aircraftPosition != null) {
            Coordinate point = toCoordinate(aircraftPosition);
            String coordinates = String.format("%.9f, %.9f",
                    point.getLatitude(), point.getLongitude());
            copyToClipboard(getString(R.string.aircraft_gps) + " " + coordinates);
        } else {
            Toast.makeText(this, R.string.failed_to_obtain_coordinates, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same source order as updateCoordinates, including the rule against zero coordinates
     * for the stored location, but adds no age hint. hasLocation, rather than the message length,
     * decides between copying and the toast, because the message always starts with the label.
     */
    public final void copyCurrentLocation() {
        boolean hasLocation = false;
        String message = getString(R.string.mobile_gps);

        if (mobileLocation != null) {
            message = message + " " + String.format("%.9f, %.9f",
                    mobileLocation.getLatitude(), mobileLocation.getLongitude());
            hasLocation = true;
        } else if (deviceLocation != null) {
            message = message + " " + String.format("%.9f, %.9f",
                    deviceLocation.getLatitude(), deviceLocation.getLongitude());
            hasLocation = true;
        } else {
            // 尝试从缓存获取位置
            GeoUtils.TimedLocation timedLocation = GeoUtils.parseTimedLocation(SettingsStore.getString("265221a431817d9a3c8fcd630e58324585696817cc927925", ""));
            if (timedLocation != null) {
                Location location = timedLocation.getLocation();
                if (location != null && location.getLongitude() != 0 && location.getLatitude() != 0) {
                    message = message + " " + String.format("%.9f, %.9f",
                            location.getLatitude(), location.getLongitude());
                    hasLocation = true;
                }
            }
        }

        if (hasLocation) {
            copyToClipboard(message);
        } else {
            Toast.makeText(this, R.string.failed_to_obtain_coordinates, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the text on the system clipboard as plain text labelled "GPS Coordinates" and always
     * confirms with a toast.
     */
    public final void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("GPS Coordinates", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, R.string.copy_successful, Toast.LENGTH_SHORT).show();
    }

    /**
     * Converts the aircraft position with transformCoordinate and opens the Baidu route URI. Any
     * exception from the launch is caught and printed. The return value depends only on whether
     * the app package is installed, and a missing package also shows the install toast, duration 1
     * being LENGTH_LONG.
     */
    public final boolean navigateWithBaiduMap(Context context) {
        try {
            if (aircraftPosition != null) {
                double[] coords = transformCoordinate(aircraftPosition.latitude, aircraftPosition.longitude);
                LatLng aircraftInMap = new LatLng(coords[0], coords[1]);
                openBaiduMap(this, aircraftInMap, "飞机位置");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (OtherAppResolver.isInstalled(context, "com.baidu.BaiduMap")) {
            return true;
        } else {
            Toast.makeText(getApplicationContext(), R.string.find_aircraft_map_install, 1).show();
            return false;
        }
    }

    /**
     * The destination is written as "latlng:lat,lng", followed by "|name:" and the given name,
     * with both inserted into the URI as given.
     */
    public static void openBaiduMap(Context context, LatLng myLoc, String Des) {
        Intent intent = new Intent();
        intent.setData(Uri.
                parse("baidumap://map/direction" +
                        "?destination=latlng:" + myLoc.latitude + "," + myLoc.longitude +
                        "|name:" + Des));
        context.startActivity(intent);
    }

    /**
     * Builds an amapuri route-plan URI. Only the destination latitude, longitude and name go into
     * it, with dev and t fixed at 0.
     */
    public static void openAmapRoute(Context context,
                                     @Nullable LatLng start, @Nullable String startName,
                                     LatLng end, String endName) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");

        String uri = "amapuri://route/plan/?" +
                "dlat=" + end.latitude +
                "&dlon=" + end.longitude +
                "&dname=" + endName +
                "&dev=0" +
                "&t=0";

        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * Passes aircraftPosition without the coordinate transform used on the Baidu path. Its
     * exception handling, install check and return value follow the same pattern as
     * navigateWithBaiduMap.
     */
    public final boolean navigateWithAmap(Context context) {
        try {
            if (aircraftPosition != null) {
                openAmapRoute(this, null, null, aircraftPosition, "飞机位置");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (OtherAppResolver.isInstalled(context, "com.autonavi.minimap")) {
            return true;
        } else {
            Toast.makeText(getApplicationContext(), R.string.find_aircraft_map_install, 1).show();
            return false;
        }
    }

    /**
     * The intent is tied to the Google Maps package, so when that app is missing the launch throws
     * and is caught here. The install check then shows the Google Maps install toast and returns
     * false.
     */
    public final boolean navigateWithGoogleMap() {
        try {
            if (aircraftPosition != null) {
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" +
                        aircraftPosition.latitude + "," +
                        aircraftPosition.longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (OtherAppResolver.isInstalled(getApplicationContext(), "com.google.android.apps.maps")) {
            return true;
        } else {
            Toast.makeText(getApplicationContext(), R.string.find_aircraft_googlemap_install, 1).show();
            return false;
        }
    }

    // 转换为百度地图使用的坐标
    public final double[] transformCoordinate(double lat, double lon) {
        // Treats (lat, lon) as a point in the plane. z is its distance from the origin plus a
        // small sine term, and theta is its angle plus a small cosine term. It converts back and
        // adds fixed offsets. For example, (0, 0) gives z = 0, so the result is (0.006, 0.0065).
        // coords[0] is used as latitude and coords[1] as longitude.
        double[] coords = new double[2];
        double z = Math.sqrt(lat * lat + lon * lon) + Math.sin(lat * 52.35987755982988) * 2e-05;
        double theta = Math.atan2(lat, lon) + Math.cos(lon * 52.35987755982988) * 3e-06;
        coords[0] = z * Math.sin(theta) + 0.006;
        coords[1] = Math.cos(theta) * z + 0.0065;
        return coords;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        FileSharingUtil.getInstance().onActivityResult(this, requestCode, resultCode, intent);
    }

    /**
     * Does nothing until the inherited handler exists. The update is posted rather than run
     * directly, so the text changes on the handler's thread after the current callback returns.
     * Repeated calls queue repeated updates.
     */
    public final void requestCoordinateUpdate() {
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            updateCoordinates();
        });
    }
}
