/*
 * Replays one recorded flight: the record's position list drives a seek bar, a one-second Handler
 * loop and a map showing route, trajectory and markers. onViewCreated builds the Handler, posts
 * initPlaybackView and sets up the MapManager; when the map reports ready, the camera moves to the
 * first point and playback starts. Each tick raises the seek bar progress, whose listener calls
 * showPosition to refresh the telemetry texts and markers, which keeps progress and currentIndex
 * in step. Lifecycle calls are forwarded to the MapManager, and the Handler's queue is cleared on
 * destroy.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.data.flyrecord.FlyRecord;
import mobi.selrorex.drone.ui.home.view.mapview.IRainbowMap;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.util.RainbowFiles;

/**
 * 飞行记录
 */
public class FlyRecordFragment extends Fragment implements IRainbowMap.MapCallback {
    /**
     * Created in onViewCreated, so every lifecycle forward below assumes the view was created
     * first.
     */
    public MapManager mapManager;
    public FlyRecordBinding binding;
    public TextView sportModeText;
    public TextView cameraModeText;
    public TextView actionText;
    public TextView flightModeText;
    public TextView gimbalPitchText;
    public TextView yawText;
    public TextView recordTimeText;
    public TextView aircraftModeText;
    public TextView distanceText;
    public TextView altitudeText;
    public TextView horizontalSpeedText;
    public TextView verticalSpeedText;
    public TextView totalTimeText;
    public TextView currentTimeText;
    public SeekBar seekBar;
    public ImageButton playButton;
    //单个飞行记录
    public FlyRecord flyRecord;
    /**
     * Index of the position currently shown; written by showPosition and reset to 0 when playback
     * stops at the last point.
     */
    public int currentIndex;
    /**
     * Main-thread Handler: message 0 is the playback tick, and posted runnables run the view setup
     * and the first camera move. Set to null in onDestroy.
     */
    public Handler playbackHandler;
    public boolean isPlaying;
    /**
     * Last non-empty mode name seen, carried forward to positions that have none.
     */
    public String rainbowModeName;
    public MarkerIconHelper iconHelper;
    /**
     * Home marker icon, built on first use and reused for every position.
     */
    public Bitmap homeBitmap;
    public Location lastLocation;

    /**
     * Only this constructor sets flyRecord; with the no-argument one it stays null and
     * setupPlayback does nothing.
     */
    public FlyRecordFragment(FlyRecord flyRecord) {
        this.flyRecord = flyRecord;
    }

    public FlyRecordFragment() {

    }

    @Override
    public @Nullable
    View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FlyRecordBinding.inflate(inflater, container, false);
        final View root = binding.getRoot();
        bindViews(binding);
        bindListeners();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each tick advances the seek bar by one, which runs SeekListener.onProgressChanged and so
        // showPosition, then schedules the next tick in 1000 ms. With 5 positions and currentIndex
        // 3, a tick shows index 4; the next tick sees 4 == size - 1 and stops playback.
        playbackHandler = new Handler(msg -> {
            // Nothing to replay: the message is consumed without rescheduling, so the loop ends.
            if(flyRecord == null || flyRecord.getPositionList()==null || flyRecord.getPositionList().size()==0){
                return true;
            }
            if (currentIndex == flyRecord.getPositionList().size() - 1) {
                setPlaying(false);
                return true;
            }

            seekBar.setProgress(currentIndex + 1);
            playbackHandler.sendEmptyMessageDelayed(0, 1000);
            return false;
        });

        // Must follow the Handler's creation because it posts through it.
        setupPlayback();
        iconHelper = new MarkerIconHelper();
        // The fragment registers as map callback before init, so onMapReady below draws the route
        // and moves the camera.
        mapManager=  new MapManager(getActivity());
        mapManager.setMyLocationEnabled(false);
        mapManager.addMapClickListener(this);
        mapManager.init(false);
        mapManager.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapManager.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
        mapManager.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapManager.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapManager.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is torn down with the view, so pending ticks and posted setup stop with it;
        // playback starts again when the recreated view's map is ready.
        if (playbackHandler != null) {
            playbackHandler.removeCallbacksAndMessages(null);
        }
        isPlaying = false;
        mapManager.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) also drops posted runnables, so no tick or setup runs
        // after destroy; the null check covers a fragment whose view was never created.
        if (playbackHandler != null) {
            playbackHandler.removeMessages(0);
            playbackHandler.removeCallbacksAndMessages(null);
            playbackHandler = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapManager.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapManager.onSaveInstanceState(outState);
    }

    @Override
    public void onMarkerClick(String markerTag) {

    }

    @Override
    public void onMarkerDrag(String markerTag, Coordinate coordinate) {

    }

    @Override
    public void onMarkerDragEnd(String markerTag, Coordinate coordinate) {

    }

    @Override
    public void onMapClick(Coordinate coordinate) {

    }

    @Override
    public void onMapOperate(String operateType, Object data) {

    }

    @Override
    public void onCameraChange() {

    }

    @Override
    public void onCameraDegreesChange() {

    }

    @Override
    public void onMyLocationChange(Location location) {

    }

    /**
     * The camera move is posted to the Handler and also starts playback; the full route is drawn
     * at once.
     */
    @Override
    public void onMapReady() {
        if (flyRecord == null || flyRecord.getPositionList() == null || flyRecord.getPositionList().size() == 0) {
            return;
        }
        scheduleCameraMove();
        drawFlightRoute();
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {

    }

    public final void bindViews(FlyRecordBinding binding) {
        playButton = binding.play;
        seekBar = binding.seek;
        currentTimeText = binding.current;
        totalTimeText = binding.total;
        verticalSpeedText = binding.vsSpeed;
        horizontalSpeedText = binding.hsSpeed;
        altitudeText = binding.altitude;
        distanceText = binding.distance;
        aircraftModeText = binding.modeMane;
        recordTimeText = binding.time;
        yawText = binding.yaw;
        gimbalPitchText = binding.gimbalPitchAngle;
        flightModeText = binding.rainbowMode;
        actionText = binding.missionAction;
        cameraModeText = binding.missionCameraMode;
        sportModeText = binding.sportMode;
    }

    /**
     * Each listener is set only when its view is in the binding; all five route to the handlers
     * below.
     */
    public final void bindListeners() {
        if (playButton != null) {
            playButton.setOnClickListener(this::onPlayClick);
        }
        if (binding.fileShareBtn != null) {
            binding.fileShareBtn.setOnClickListener(this::onShareClick);
        }
        if (binding.close != null) {
            binding.close.setOnClickListener(this::onBackClick);
        }
        if (binding.aircraft != null) {
            binding.aircraft.setOnClickListener(this::onAircraftClick);
        }
        if (binding.myHome != null) {
            binding.myHome.setOnClickListener(this::onHomeClick);
        }
    }

    private void onAircraftClick(View view) {
        onViewClick(view);
    }

    private void onHomeClick(View view) {
        onViewClick(view);
    }

    private void onPlayClick(View view) {
        togglePlay(view);
    }

    private void onShareClick(View view) {
        shareFlyRecord(view);
    }

    private void onBackClick(View winfy) {
        closeFragment();
    }

    /**
     * Runs from the Handler after setupPlayback found a non-empty list. The seek bar max is the
     * position count, so progress 0 to size - 1 maps to positions and progress equal to size is
     * ignored by showPosition. For a simulated flight with no aircraft mode, the label is only the
     * simulator text in parentheses.
     */
    private void initPlaybackView() {
        recordTimeText.setText(flyRecord.getTime());
        seekBar.setMax(flyRecord.getPositionList().size());

        if (flyRecord.isEmulatorFly()) {
            String am = "";
            if (flyRecord.getAircraftMode() != null)
                am = am.concat(flyRecord.getAircraftMode());
            am = am.concat(" (").concat(getResources().getString(R.string.simulator_in_flight)).concat(")");
            aircraftModeText.setText(am);
        } else {
            aircraftModeText.setText(flyRecord.getAircraftMode());
        }

        // The listener is attached before showPosition(0) so that later progress changes drive the
        // display.
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        showPosition(0);
    }

    /**
     * Centres on the first recorded point, converted from GPS to map coordinates, then toggles
     * playback; isPlaying starts false, so the first call starts it.
     */
    private void moveCameraToStart() {
        mapManager.camera2Position("firstpoint", GeoUtils.toAmapLatLng(getContext(),
                new Coordinate(flyRecord.getPositionList().get(0).getLatitude(),
                        flyRecord.getPositionList().get(0).getLongitude()), "CoordinateConverter.CoordType.GPS"), true);

        togglePlay(null);
    }

    //事件监听
    public void onViewClick(View view) {
        // The aircraft button recentres on the first recorded point. The home button prefers the
        // phone's location, then the flight controller's last known location converted from WGS84
        // to the map's coordinate type, and shows a toast when neither exists; a failed conversion
        // leaves the camera where it is.
        int id = view.getId();
        if (id == R.id.aircraft) {
            mapManager.camera2Position("firstpoint",GeoUtils.toAmapLatLng(getContext(),
                    new Coordinate(flyRecord.getPositionList().get(0).getLatitude(),
                            flyRecord.getPositionList().get(0).getLongitude()), "CoordinateConverter.CoordType.GPS"),true);
        } else if (id == R.id.my_home) {
            // 使用手机GPS作为主页位置
            if ((lastLocation = mapManager.getPersonLocation()) != null) {
                mapManager.camera2Position("PersonLocation", new Coordinate(lastLocation.getLatitude(),lastLocation.getLongitude()), true);
            }
            // 使用飞行控制器的最后记录的位置作为主页位置
            else if (FlightControllerBridge.INSTANCE.getLastKnownLocation() == null) {
                Toast.makeText(AppContext.getContext(),
                        AppContext.getContext().getString(R.string.open_location_dialog_content),
                        Toast.LENGTH_SHORT).show();
            } else {
                Coordinate latLng =
                        GeoUtils.convertCoordinate(
                                GeoUtils.COORD_TYPE_WGS84, mapManager.getCoordinateType(),
                                new Coordinate(
                                        FlightControllerBridge.INSTANCE.getLastKnownLocation().getLatitude(),
                                        FlightControllerBridge.INSTANCE.getLastKnownLocation().getLongitude()));
                if (latLng == null) {
                    return;
                }
                mapManager.camera2Position("PersonLocation", new Coordinate(latLng.getLatitude(),latLng.getLongitude()), true);
            }
        }
    }

    public void shareFlyRecord(View winfy) {
        if (flyRecord.getFile() == null) {
            String[] _zipFileName = flyRecord.getFileName().split("\\.");
            RainbowFiles.Companion helper2 = RainbowFiles.Companion;
            helper2.unzip(helper2.getExternalFilesPath() + File.separator + _zipFileName[0] + ".zip", helper2.getExternalFilesPath() + "/");
            File file = new File(helper2.getExternalFilesPath() + File.separator + flyRecord.getFileName());
            if (file.exists()) {
                flyRecord.setFile(file);
            }
        }

        Uri photoUri = null;
        if (flyRecord.getFile() == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.failed_to_obtain_file), Toast.LENGTH_SHORT).show();
            return;
        }
        photoUri = FileUriHelper.INSTANCE.getUriForFile(getContext(), flyRecord.getFile());
        Intent intent = new Intent(Intent.ACTION_SEND);
        String imgFormat = "*/*";
        intent.putExtra(Intent.EXTRA_STREAM, photoUri);
        intent.setType(imgFormat); //此处可发送多种文件
        startActivity(intent);
    }

    public void closeFragment() {
        // Pops the top entry of the activity's back stack, which closes this screen.
        getActivity().getSupportFragmentManager().popBackStack();
    }


    public void togglePlay(View winfy) {
        setPlaying(!isPlaying);
    }

    public final void setPlaying(boolean playing) {
        // Playing sends tick 0 at once, so the first step happens immediately. Stopping removes
        // pending ticks; if the last position was reached, currentIndex returns to 0 so the next
        // play restarts, while the seek bar keeps its place until the next tick sets it to 1.
        if (playing) {
            playbackHandler.sendEmptyMessage(0);
            isPlaying = true;
            playButton.setBackgroundResource(R.mipmap.ic_waypoint_pause);
        } else {
            playbackHandler.removeMessages(0);
            if (currentIndex >= flyRecord.getPositionList().size() - 1) {
                currentIndex = 0;
            }
            isPlaying = false;
            playButton.setBackgroundResource(R.mipmap.ic_mission_start);
        }
    }

    public final void showPosition(int position) {
        // Positions at or beyond the list size are ignored and leave currentIndex unchanged. Times
        // treat the index and the count as seconds: index 75 of 130 positions shows 1:15 of 2:10.
        if (position >= flyRecord.getPositionList().size()) {
            return;
        }
        currentIndex = position;
        currentTimeText.setText(formatTime(position));
        totalTimeText.setText(formatTime(flyRecord.getPositionList().size()));

        FlyRecord.Position p = flyRecord.getPositionList().get(position);
        // Null camera and sport modes keep the previous position's text; a missing action is
        // blanked with a space.
        if (p.getInfo() != null) {
            FlyRecord.FlyRecordInfo info = p.getInfo();
            if (info.getCameraMode() != null) {
                cameraModeText.setText(info.getCameraMode().toString());
            }
            if (info.getAction() != null) {
                actionText.setText(info.getAction().toString());
            } else {
                actionText.setText(" ");
            }
            if (info.getSportMode() != null) {
                sportModeText.setText(info.getSportMode());
            }
        } else {
            actionText.setText(" ");
        }

        horizontalSpeedText.setText(NumberFormatter.format(p.getHs()) + "m/s");
        verticalSpeedText.setText(NumberFormatter.format(p.getVs()) + "m/s");
        altitudeText.setText(NumberFormatter.format(p.getAltitude()) + "m");
        distanceText.setText(formatDistance(p));
        yawText.setText(p.getYaw() + " °");
        gimbalPitchText.setText(p.getGimbalPitch() + " °");
        String modeText;
        // Example: mode names "A", "" and null at indices 0 to 2; showing index 2 walks back to 0
        // and keeps "A".
        if (p.getRainbowModeName() == null || p.getRainbowModeName().equals("")) {
            // Fall back to the nearest earlier position that has a mode name; keep the old one if none has
            for (int i = position; i >= 0; i--) {
                FlyRecord.Position earlier = flyRecord.getPositionList().get(i);
                if (earlier.getRainbowModeName() != null && !earlier.getRainbowModeName().equals("")) {
                    rainbowModeName = earlier.getRainbowModeName();
                    break;
                }
            }
        } else {
            rainbowModeName = p.getRainbowModeName();
        }

        // Without a flight mode only the carried mode name is shown; otherwise the flight mode
        // follows it in parentheses.
        if (TextUtils.isEmpty(p.getFlightMode())) {
            modeText = this.rainbowModeName;
        } else {
            modeText = rainbowModeName + " (" + p.getFlightMode() + ")";
        }

        flightModeText.setText(modeText);
        aircraftModeText.setText(p.getAircraftMode());
        // Markers and the trajectory flown so far are redrawn for every position shown.
        addAircraftMarker(p);
        addHomeMarker(p);
        drawTrajectory(position);
    }

    public final void addHomeMarker(FlyRecord.Position flightPathWaySegment) {
        // The icon is built on the first call and cached in homeBitmap; the marker always uses tag
        // home_marker (the map's home marker, moved on later calls) and rotation 0.
        if (homeBitmap == null) {
            homeBitmap = iconHelper.createNumberBitmap("H", getContext(), "home_point_drawable");
        }
        mapManager.addMarker(
                "home_marker", new Coordinate(flightPathWaySegment.getHomeLatitude(), flightPathWaySegment.getHomeLongitude()),
                homeBitmap, 0f);
    }

    public final void addAircraftMarker(FlyRecord.Position flightPathWaySegment) {
        // The aircraft icon is decoded and scaled to one third on every call, and the marker is
        // rotated by the position's yaw.
        Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.ic_aircraft);
        bitmap = MarkerIconHelper.scaleBitmap(bitmap, 1f / 3f);
        mapManager.addMarker(
                "aircraft",
                GeoUtils.toAmapLatLng(getContext(), new Coordinate(flightPathWaySegment.getLatitude(), flightPathWaySegment.getLongitude()),
                        "CoordinateConverter.CoordType.GPS"),
                bitmap, flightPathWaySegment.getYaw());
    }

    public final String formatTime(int time) {
        // Splits seconds into minutes and zero-padded seconds: 5 gives 0:05 and 75 gives 1:15.
        int minute = time / 60;
        int second = time % 60;
        return minute + (second >= 0 && second < 10 ? ":0" : ":") + second;
    }

    public final String formatDistance(FlyRecord.Position position) {
        // Distance between the position and that position's own home point, shown in metres.
        double distance =
                MapGeoHelper.INSTANCE.distanceMeters(
                        new LatLng(position.getLatitude(), position.getLongitude()),
                        new LatLng(position.getHomeLatitude(), position.getHomeLongitude()));
        return NumberFormatter.format(distance) + "m";
    }

    public final void setupPlayback() {
        // Posting defers initPlaybackView until the current main-thread work, onViewCreated
        // included, has finished; an absent or empty list skips it.
        if(flyRecord == null || flyRecord.getPositionList()==null || flyRecord.getPositionList().size()==0){
            return;
        }
        playbackHandler.post(this::initPlaybackView);
    }

    public final void scheduleCameraMove() {
        playbackHandler.post(this::moveCameraToStart);
    }

    public final void drawFlightRoute() {
        // Converts every recorded point from GPS and replaces any earlier route line under the
        // same tag.
        List<Coordinate> flightRoute = new ArrayList();
        for (int i = 0; i < flyRecord.getPositionList().size(); i++) {
            FlyRecord.Position pos = flyRecord.getPositionList().get(i);
            flightRoute.add(GeoUtils.toAmapLatLng(getContext(), new Coordinate(pos.getLatitude(), pos.getLongitude()),
                    "CoordinateConverter.CoordType.GPS"));
        }
        mapManager.removeLine("flyrecord_lines");
        mapManager.addLine("flyrecord_lines", flightRoute);
    }

    public final void drawTrajectory(int position) {
        // Uses only points before position, so the current point is excluded and position 0 gives
        // an empty line.
        List<Coordinate> flightRoute = new ArrayList();
        for (int i = 0; i < position; i++) {
            FlyRecord.Position pos = flyRecord.getPositionList().get(i);
            flightRoute.add(GeoUtils.toAmapLatLng(getContext(), new Coordinate(pos.getLatitude(), pos.getLongitude()),
                    "CoordinateConverter.CoordType.GPS"));
        }
        mapManager.addLine("flyrecord_trajectory_lines", flightRoute);
    }

    /**
     * Links the seek bar to the replay: touching it pauses playback, and every progress change,
     * from a drag or a playback tick, shows that position.
     */
    public class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            FlyRecordFragment.this.setPlaying(false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            FlyRecordFragment.this.showPosition(progress);
        }
    }

}
