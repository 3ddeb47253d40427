/*
 * Runs the waypoint-planning screen on the map: users add waypoints and camera focus points as
 * numbered markers, import KML or JSON routes, and the screen keeps headings and camera angles
 * consistent as points change. Points live in waypointMap and cameraFocusPoints, keyed by
 * keyForIndex and keyForIndexCloud, with 1-based consecutive numbers, so adding and removing shift
 * keys to keep them dense. A route-mode controller built by createModeState receives mission-name,
 * waypoint and execution calls. Imports follow openKmlUri, then importWithOverwriteCheck,
 * importFile and importJsonOrKml, sharing the stream held in pendingInputStream. UI updates from
 * other threads go through mainHandler.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.documentfile.provider.DocumentFile;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.kml.LocalKmlManager;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.ui.home.view.DrawPathView;
import mobi.selrorex.drone.ui.home.view.MapPointListener;

import org.json.JSONException;
import org.json.JSONObject;
import unnamed.AppContext;
import unnamed.Analytics;
import unnamed.Coordinate;
import unnamed.ConnectionMonitor;
import unnamed.KeyBuilder;
import unnamed.LatLng2;
import unnamed.MapGeoHelper;
import unnamed.MissionCallback;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionWaypoint;
import unnamed.Callback2;
import unnamed.ProgressListener2;
import unnamed.SettingsStore;
import unnamed.UnitConverter;
import unnamed.WaypointEventReporter;
import unnamed.WaypointMissionManager;
import unnamed.WaypointMissionUtils;
import unnamed.WaypointPathCalculator;
import unnamed.Waypoint2;
import unnamed.GeoUtils;

public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback,
        MissionSaveListener, MissionSaver.SaveCallback, MapPointListener, ProgressListener2 {
    /**
     * Hidden in WAY_POINT mode, where the route-mode dialog is shown instead, and made visible
     * together with bottomBar in every other mode.
     */
    public ViewGroup container;
    public ImageButton addPointButton;
    public ImageButton deleteButton;
    public ImageButton deleteButton3;
    public ImageButton altitudeButton;
    public ImageButton headingButton;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton saveButton;
    public ImageButton exitButton;
    public ImageButton clearButton;
    public ImageButton clearButton2;
    public ImageButton cancelButton;
    public ImageButton centerButton3;
    public ImageButton previewButton;
    public ImageButton settingsButton;
    /**
     * Shown or hidden only through setLabelVisible, which handles calls made off the main thread.
     */
    public TextView labelView;
    public RelativeLayout bottomBar;

    /**
     * Static, so it is shared by all instances; show resets it to false each time the screen
     * opens.
     */
    public static boolean enabled;

    /**
     * Adds a new waypoint to the map at the given coordinate.
     */
    public final void addWaypoint(Coordinate latLng, int speed, float standardRouteHeading) {
        // Keys are 1-based, so the new point takes size+1 and oldKey names the current last point,
        // which is passed with the new key to notifyTwoMessages.
        final String key = keyForIndex(waypointMap.size() + 1);
        String oldKey = keyForIndex(waypointMap.size());
        // Altitude is getDefaultAltitude in FlyAddPoint mode; otherwise it is the stored altitude
        // setting, which defaults to 40.
        Waypoint2 missionWayPoint = new Waypoint2(latLng.getLatitude(), latLng.getLongitude(),
                mapMode == BaseWayPointMode.MapMode.FlyAddPoint ? getDefaultAltitude()
                        : SettingsStore.getFloat("aedf8dd55aeacce596d5fc1ad46e222757733212d5705f10", 40.0F));
        MissionWaypoint missionWayPointItem = new MissionWaypoint(missionWayPoint, false, waypointMap.size() + 1);
        // The speed argument is stored in the waypoint's waypointIndex field, and
        // standardRouteHeading is stored in its speed field.
        missionWayPointItem.getWaypoint().waypointIndex = speed;
        missionWayPointItem.getWaypoint().speed = standardRouteHeading;
        // Without a handler the method returns before anything is stored, so the map, markers and
        // analytics stay untouched.
        if (this.mainHandler == null) return;
        waypointMap.put(key, missionWayPointItem);
        mainHandler.post(() -> notifyTwoMessages(oldKey, key));
        // With three or more points, the curve is built for the point before the new one, using
        // its neighbours. Adding point 3 builds the curve for key 2 from keys 1 and 3.
        if (waypointMap.size() >= 3) {
            if (missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED) {
                String currentKey = keyForIndex(waypointMap.size() - 1);
                String beforeKey = keyForIndex(waypointMap.size() - 2);
                String afterKey = keyForIndex(waypointMap.size());
                DrawPathView.PathPoint[] arr = WaypointPathCalculator.INSTANCE.buildCurvePoints(mapManager, waypointMap.get(currentKey), waypointMap.get(beforeKey), waypointMap.get(afterKey), true);
                mapManager.addPath( "waypoint_curvepath" + currentKey,arr);
            }
        }
        // The altitude on the marker is truncated to an int before any unit conversion, so the
        // label shows a whole number. In imperial units 40 m is converted to feet and truncated
        // again.
        int alt = mapMode == BaseWayPointMode.MapMode.FlyAddPoint ? getDefaultAltitude() : (int) SettingsStore.getFloat("aedf8dd55aeacce596d5fc1ad46e222757733212d5705f10", 40.0F);
        if (UnitConverter.INSTANCE.isImperial()) {
            alt = (int) UnitConverter.INSTANCE.metersToFeet(alt);
        }
        // The last argument passes the waypointIndex value set above to the marker.
        mapManager.addMarker(
                key,
                latLng,
                markerIconProvider.createIconWithSize(String.valueOf(missionWayPointItem.getNumber()),
                        activity,
                        "way_point_drawable",
                        String.valueOf(alt)),
                missionWayPointItem.getWaypoint().waypointIndex);
        WaypointEventReporter.report("add_waypoint");
        Analytics.INSTANCE.track("Add waypoint", null);
    }

    /**
     * Adds a new camera point to the map at the given coordinate.
     */
    public final void addCameraPoint(Coordinate latLng) {
        // Camera point keys come from a separate key scheme, numbered from size+1, so the first
        // camera point is 1.
        final String key = keyForIndexCloud(cameraFocusPoints.size() + 1);
        // The first camera point switches pitch from disabled to interpolation; a pitch mode that
        // is already enabled is left alone.
        if (missionConfig.pitchMode == WaypointMissionPitchMode.PITCH_DISABLE_MODE) {
            missionConfig.pitchMode = WaypointMissionPitchMode.PITCH_INTERPOLATION_MODE;
        }
        // The marker is drawn before the point is put in the map, so size()+1 here gives the same
        // number as the key.
        mapManager.addMarker(
                key,
                latLng,
                markerIconProvider.createIcon(String.valueOf(cameraFocusPoints.size() + 1),
                        activity,
                        "camera_point_drawable"),
                0);

        cameraFocusPoints.put(key, CameraFocusPoint.create(new LatLng(latLng.getLatitude(), latLng.getLongitude()), key));
        if (this.mainHandler != null) {
            mainHandler.post(() -> resumeWithEmptyMessage());
        }
        WaypointEventReporter.report("add_interest");
        Analytics.INSTANCE.track("Add camera point", null);
    }

    @Override
    public void onSelected(String key) {
        // Unknown keys and waypoints without a coordinate are ignored, so the camera does not
        // move.
        MissionWaypoint missionWayPointItem = waypointMap.get(key);

        if (missionWayPointItem != null) {
            Coordinate latLng = missionWayPointItem.getCoordinate();
            if (latLng != null) {
                mapManager.camera2Position(key, latLng, false);
            }
        }
    }

    @Override
    public void focusCameraPoint(String pointKey) {
        if (TextUtils.isEmpty(pointKey) || cameraFocusPoints == null || mapManager == null) {
            return;
        }
        CameraFocusPoint point = cameraFocusPoints.get(pointKey);
        if (point != null && point.latLng != null) {
            // The stored LatLng is copied into a Coordinate because camera2Position takes that
            // type.
            Coordinate latLng = new Coordinate(point.latLng.latitude, point.latLng.longitude);
            mapManager.camera2Position(pointKey, latLng, false);
        }
    }

    @Override
    public void onRemoved(String key) {
        if (TextUtils.isEmpty(key) || cameraFocusPoints == null || mapManager == null) {
            return;
        }
        // Keys whose parsed index is 0 or less, or that are not camera points, are ignored.
        int cameraIndex = KeyBuilder.parseIndex(key);
        if (cameraIndex <= 0 || !cameraFocusPoints.containsKey(key)) {
            return;
        }
        if (waypointMap != null) {
            // Waypoints aimed at the removed camera point are flagged as removed. Those aimed at
            // higher numbers move down by one so they still point at the same camera point after
            // the renumbering below.
            for (MissionWaypoint pointItem : waypointMap.values()) {
                if (pointItem.getCameraIndex() == cameraIndex) {
                    pointItem.setCameraPointRemoved(true);
                } else if (pointItem.getCameraIndex() > cameraIndex) {
                    pointItem.setCameraIndex(pointItem.getCameraIndex() - 1);
                }
            }
        }
        // Each entry at or above the removed index takes the point from the next index, renamed to
        // its own key. Removing 2 of 1,2,3 moves point 3 into key 2; key 3 finds no key 4 and is
        // left unchanged.
        for (Map.Entry<String, CameraFocusPoint> e : cameraFocusPoints.entrySet()) {
            int oldIndex = KeyBuilder.parseIndex(e.getKey());
            if (oldIndex >= cameraIndex) {
                CameraFocusPoint next = cameraFocusPoints.get(keyForIndexCloud(oldIndex + 1));
                if (next != null) {
                    next.setTitle(e.getKey());
                    cameraFocusPoints.put(e.getKey(), next);
                }
            }
        }
        //删除最后一个相机点
        cameraFocusPoints.remove(keyForIndexCloud(cameraFocusPoints.size()));
        // Only the marker under the removed key is removed here, before the routes are redrawn.
        mapManager.removeMarker(key);
        recalculateRoutes(true, "");
        if (cameraPointDialog != null) {
            cameraPointDialog.dismiss();
        }

        // With no camera points left, pitch is disabled, heading goes back to AUTO, and the last
        // waypoint's waypointIndex is zeroed, then redrawn.
        if (cameraFocusPoints.size() <= 0) {
            missionConfig.pitchMode = WaypointMissionPitchMode.PITCH_DISABLE_MODE;
            missionConfig.headingMode = RainbowWaypointMissionHeadingMode.AUTO;
            if (waypointMap != null && waypointMap.size() > 0) {
                String lastKey = keyForIndex(waypointMap.size());
                MissionWaypoint pointItem = waypointMap.get(lastKey);
                if (pointItem != null && pointItem.getWaypoint() != null) {
                    pointItem.getWaypoint().waypointIndex = 0;
                    recalculateRoutes(true, "");
                    refreshMarker(lastKey);
                }
            }
        } else {
            // The dialog reopens on the same key when a later point moved into it; when the last
            // point was removed, it opens on the point just before.
            String targetKey;
            CameraFocusPoint focus = cameraFocusPoints.get(key);
            if (focus != null) {
                targetKey = key;
            } else {
                targetKey = keyForIndexCloud(KeyBuilder.parseIndex(key) - 1);
            }
            showCameraPointDialog(targetKey);
        }
    }

    public final void updateCameraPointPitch(MissionWaypoint point, CameraFocusPoint focus) {
        // The pitch angle comes from the ground distance and the height difference between the
        // waypoint's heading field and the focus altitude. For 100 m distance and a 100 m
        // difference, atan(1) is 45°, minus 90 gives -45°. When the waypoint is not higher, pitch
        // stays 0. The result is stored in the waypoint's speed field.
        float distance = MapGeoHelper.computeDistance(point.getCoordinate(), focus.toLocationPoint());
        float pitch = 0f;
        if (point.getWaypoint().heading > focus.altitude) {
            pitch = (float) (Math.toDegrees(Math.atan(distance / (point.getWaypoint().heading - focus.getAltitude()))) - 90);
        }
        point.getWaypoint().speed = pitch;
    }

    public final void updateCameraPointHeading(MissionWaypoint point, CameraFocusPoint focus) {
        float distance = MapGeoHelper.computeDistance(point.getCoordinate(), focus.toLocationPoint());
        // The previous waypoint is found by number-1; for waypoint 1 there is none, and null is
        // passed to computeCurveTurn.
        MissionWaypoint prev = waypointMap.get(keyForIndex(point.getNumber() - 1));
        computeCurveTurn(distance, prev != null ? prev.getWaypoint() : null, point.getWaypoint(), focus);
    }

    /**
     * Points the waypoint towards the next one.
     *
     * @return whether the heading changed by at least 2 degrees
     */
    public final boolean updateHeading(MissionWaypoint waypoint, MissionWaypoint nextWaypoint) {
        Coordinate currPoint = waypoint.getCoordinate();
        Coordinate nextCurrPoint = nextWaypoint.getCoordinate();
        // The east-west part of the distance is measured from a point with the next latitude and
        // the current longitude. Its ratio to the full distance gives the angle from north: due
        // north gives asin(0)=0, due east gives asin(1)=90.
        double distance = (double) MapGeoHelper.computeDistance(currPoint, nextCurrPoint);
        double verticalDistance = (double) MapGeoHelper.computeDistance(new Coordinate(nextCurrPoint.getLatitude(), currPoint.getLongitude()), nextCurrPoint);
        int heading = (int) Math.toDegrees(Math.asin(verticalDistance / distance));
        // The quadrant is fixed from the signs of the coordinate differences. West-of-north is
        // negated, so 45 becomes -45. South-west subtracts 180, so 45 becomes -135. South-east
        // becomes 180 minus the angle, so 45 becomes 135.
        if ((double) (nextCurrPoint.getLongitude() - currPoint.getLongitude()) < 0.0D && (double) (nextCurrPoint.getLatitude() - currPoint.getLatitude()) >= 0.0D) {
            heading = -heading;
        }

        if ((double) (nextCurrPoint.getLongitude() - currPoint.getLongitude()) < 0.0D && (double) (nextCurrPoint.getLatitude() - currPoint.getLatitude()) <= 0.0D) {
            heading -= 180;
        }

        if ((double) (nextCurrPoint.getLongitude() - currPoint.getLongitude()) >= 0.0D && (double) (nextCurrPoint.getLatitude() - currPoint.getLatitude()) < 0.0D) {
            heading = 180 - heading;
        }
        // The change is compared against the old waypointIndex before it is overwritten. A move
        // from 10° to 11° reports false.
        boolean hasChanged = !(VirtualStickManager.angleDifference((float) waypoint.getWaypoint().waypointIndex, (float) heading) < 2.0F);
        waypoint.getWaypoint().waypointIndex = heading;
        return hasChanged;
    }

    @Override
    public void show() {
        // The superclass runs first so that its setup is done before this mode picks which layout
        // to show.
        super.show();

        enabled = false;

        updateMapTypeLayout();

        if (getRainbowMode() == RainbowMode.WAY_POINT) {
            container.setVisibility(View.GONE);

            // The controller has to exist before the route-mode visibility and the dialog are
            // applied, since later calls go through it.
            createModeState();
            applyRouteModeVisibility(routeMode);
            showRouteModeDialog(null);
        } else {
            container.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);

            showWaypointControls();
            super.modeVisible = true;
            setGoHomeAction();
        }
    }

    public final void createModeState() {
        // routeMode must be non-null, because switching on a null enum throws
        // NullPointerException. Modes with no case leave the previous controller in place.
        switch (routeMode) {
            case WayPoint:
                controller = new WayPointExecutor(null);
                break;
            case AreaPlan:
                controller = new AreaPlanMode2(null);
                break;
            case Oblique:
                controller = new AreaPlanMode(null);
                break;
            case Surround:
                controller = new SurroundMode(null);
                break;
            case OrbitOblique:
                controller = new OrbitObliqueMode(null);
                break;
            case Facade:
                controller = new FacadeMode(null);
                break;
            case CrossOblique:
                controller = new CrossObliqueMode(null);
                break;
            case LandPatch:
                controller = new LandPatchMode(null);
                break;
            case LinearArea:
                controller = new LinearAreaMode(null);
                break;
            case LinearOrbitOblique:
                controller = new LinearOrbitObliqueMode(null);
                break;
            case WebWaypoint:
                controller = new CloudAreaPlanMode(null);
                break;
        }
    }

    public float adjustAltitude(float altitude) {
        // The altitude is clamped to the primary controller's limits; with limits 0–500, 600
        // becomes 500. The minimum is checked last, so it wins if the limits cross. Without a
        // controller the value is returned unchanged.
        if (ConnectionMonitor.getInstance().getPrimaryController() != null) {
            float maxAlt = ConnectionMonitor.getInstance().getPrimaryController().getMaxAltitude().floatValue();
            float minAlt = ConnectionMonitor.getInstance().getPrimaryController().getMinAltitude().floatValue();
            if (altitude > maxAlt) {
                altitude = maxAlt;
            }

            if (altitude < minAlt) {
                altitude = minAlt;
            }

            return altitude;
        }
        return altitude;
    }

    public final void saveMission() {
        // A LocalMission with time 0 is built from the controller's name and type. The detail
        // query runs on the io scheduler and its result is handled on the main thread.
        LocalMission homeRecord = new LocalMission(controller.getMissionName(), 0L, controller.getMissionType());
        missionManager.queryMissionDetail(homeRecord, controller.getMissionType(), isCloudTask())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> onMissionDetail(d), error -> logDetailError(error));
    }

    public final void registerMapListener() {
        // Asks the mission manager to pause the mission and sends any error to handleErrorInfo.
        WaypointMissionManager.INSTANCE.pauseMission(error -> handleErrorInfo(error));
    }

    @Override
    public boolean checkGpsSignal() {
        // The controller is asked to check its waypoints only after the base GPS check passes.
        boolean canFly = super.checkGpsSignal();
        if (!canFly) {
            return false;
        }
        return controller.ensureWaypoints();
    }

    public final void openKmlUri(Uri uri, int action) throws IOException {
        // The stream is opened and stored before the name check, because importWithOverwriteCheck
        // reads it from the field rather than taking it as an argument.
        pendingInputStream = this.activity.getContentResolver().openInputStream(uri);
        DocumentFile documentFile = DocumentFile.fromSingleUri(this.activity, uri);
        String displayName = documentFile.getName();
        if (displayName != null && !displayName.isEmpty()) {
            importWithOverwriteCheck(uri, displayName, action);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.kml_invalid_file_name), Toast.LENGTH_SHORT).show();
        }
    }

    public final void importWithOverwriteCheck(Uri uri, String fileName, int action) throws IOException {
        // The folder name is the file name up to its last dot: "route.kml" becomes "route". A
        // leading dot, as in ".kml", keeps the whole name.
        int dotIndex = fileName.lastIndexOf('.');
        String folderName = dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName;

        if (LocalKmlManager.INSTANCE.isFolderExists(folderName)) {
            // When a folder with that name already exists, the user must confirm. The confirm
            // callback goes to importKmlFileOrReportError; the other callback goes to
            // closeStreamAndReset.
            new MaterialDialog.Builder(activity)
                    .title(R.string.kml_already_exists_title)
                    .content(R.string.kml_already_exists_message)
                    .positiveText(R.string.confirm)
                    .negativeText(dji.ux.R.string.cancel)
                    .onPositive((dialog, action1) -> importKmlFileOrReportError(uri, fileName, action, dialog, action1))
                    .onNegative((dialog, action1) -> closeStreamAndReset(dialog, action1))
                    .show();
        } else {
            importFile(uri, pendingInputStream, fileName, action);
        }
    }

    public final void importFile(Uri uri, InputStream stream, String fileName, int action) throws IOException {
        KmlParser parser = new KmlParser();
        // Large files are parsed asynchronously by URI, with the result going to
        // KmlImportCallback. The passed stream is then left unread.
        if (parser.isLargeFile(uri)) {
            parser.parseUriAsync(uri, new KmlImportCallback(this, action, uri, fileName));
        } else {
            importJsonOrKml(uri, stream, fileName, action);
        }
    }

    public final void importJsonOrKml(Uri uri, InputStream stream, String fileName, int action) throws IOException {
        // The \A delimiter makes the Scanner return the whole stream as one token; an empty stream
        // yields "".
        Scanner scanner = new Scanner(stream).useDelimiter("\\A");
        String content = scanner.hasNext() ? scanner.next() : "";
        stream.close();

        KmlParser parser = new KmlParser();
        System.currentTimeMillis();
        // The text is tried as KML first; only when that yields no markers is it treated as JSON.
        List markers = parser.parseText(content);

        if (!markers.isEmpty()) {
            // Action 0 imports straight away and offers a new-mission dialog unless the controller
            // is LandPatchMode. Other actions wait until a route mode is chosen in the dialog and
            // then import for that mode.
            if (action == 0) {
                importKmlMission(uri, markers, fileName);
                if (!(controller instanceof LandPatchMode))
                    showNewMissionDialog();
            } else {
                showRouteModeDialog(new Callback2<Void>() {
                    @Override
                    public Void invoke() {
                        WayPointMode.importKmlForMode(WayPointMode.this, uri, markers, fileName);
                        return null;
                    }
                });
                Toast.makeText(activity, activity.getResources().getString(R.string.please_select_kml_import_mode), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The pending stream reference is cleared before the JSON branch, since the content
            // has already been read and the stream closed.
            pendingInputStream = null;
            try {
                JSONObject json = new JSONObject(content);
                LocalMissionManager.MissionType missionType = WaypointMissionUtils.parseMissionType(json);
                // getString throws JSONException when "name" is missing; that exception is caught
                // below, so nothing is saved and no toast is shown.
                String name = json.getString("name");
                // The saved JSON is marked with source "local" before it is stored.
                json.put("source", "local");
                if (missionType != null) {
                    missionManager.createMission(name != null ? name : "UNKNOWN", json.toString(), missionType, false, false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(success -> onSaveMissionResult(name, missionType, success),
                                    error -> logSaveError(error));
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.parsing_failed), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void rebuildAreaPlanPoints(String prefix, Map<String, Coordinate> markerPointMap) {
        // Existing path points are cleared first, so the result holds only the midpoints built
        // here.
        getAreaMissionConfig().getPathPoints().clear();
        Map<Integer, Coordinate> pathPoints = new LinkedHashMap<>();

        for (Map.Entry<String, Coordinate> entry : markerPointMap.entrySet()) {
            // The index is every digit in the key, so "prefix 3" gives 3. A key with no digits
            // makes Integer.valueOf throw NumberFormatException.
            int currentIndex = Integer.valueOf(Pattern.compile("[^0-9]").matcher(entry.getKey()).replaceAll("").trim());
            Coordinate currentPoint = entry.getValue();
            // Keys must be numbered 0 to size-1 with no gaps: the last index is skipped, and every
            // other one needs its successor. With keys 0,1,2, midpoints are built for 0 (0–1) and
            // 1 (1–2).
            if (currentIndex == markerPointMap.size() - 1) {
                continue;
            }
            String nextKey = prefix + " " + (currentIndex + 1);
            Coordinate nextPoint = markerPointMap.get(nextKey);
            double midLat = (currentPoint.getLatitude() + nextPoint.getLatitude()) / 2.0;
            double midLon = (currentPoint.getLongitude() + nextPoint.getLongitude()) / 2.0;
            Coordinate midPoint = new Coordinate(midLat, midLon);

            // Each midpoint gets a marker named "new_area_plan_point" plus the index of its first
            // end, and is stored under that same index.
            Bitmap midIcon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_new_point);
            mapManager.addMarker("new_area_plan_point " + currentIndex, midPoint, midIcon, 0);
            pathPoints.put(currentIndex, midPoint);
        }

        getAreaMissionConfig().setPathPoints(pathPoints);
    }

    public final void refreshPathOrder() {
        final Map<String, MissionWaypoint> pathPoints = waypointMap;
        final Map<String, CameraFocusPoint> focusPoints = cameraFocusPoints;

        List<MissionWaypoint> waypointList = new LinkedList<>(pathPoints.values());
        List<CameraFocusPoint> focusList = new LinkedList<>(focusPoints.values());
        // focusPointMap is emptied before headings are recomputed.
        focusPointMap.clear();

        System.currentTimeMillis();

        // In AUTO mode each waypoint is turned toward the next in map order; the last one keeps
        // its heading.
        if (missionConfig.headingMode == RainbowWaypointMissionHeadingMode.AUTO) {
            for (MissionWaypoint waypoint : waypointList) {
                if (waypointList.size() > 1) {
                    int nextIndex = waypointList.indexOf(waypoint) + 1;
                    if (nextIndex < pathPoints.size()) {
                        updateHeading(waypoint, waypointList.get(nextIndex));
                    }
                }
            }
        } else {
            // carried over between waypoints when no earlier waypoint is found
            Waypoint2 prevWaypoint = null;
            for (MissionWaypoint waypoint : waypointList) {
                if (waypoint.isFocusMode()) {
                    // A minDistance of 0 means no candidate yet: the first focus point is taken as
                    // it is, and later ones replace it only if they are closer.
                    float minDistance = 0.0f;
                    CameraFocusPoint nearestFocus = null;
                    for (CameraFocusPoint focus : focusList) {
                        LatLng2 pos = waypoint.getWaypoint().location;
                        LatLng waypointLatLng = new LatLng(pos.getLatitude(), pos.getLongitude());
                        if (minDistance != 0.0f) {
                            float distance = MapGeoHelper.distanceMeters(waypointLatLng, focus.latLng);
                            if (distance < minDistance) {
                                minDistance = distance;
                                nearestFocus = focus;
                            }
                        } else {
                            minDistance = MapGeoHelper.distanceMeters(waypointLatLng, focus.latLng);
                            nearestFocus = focus;
                        }
                    }
                    if (waypointList.size() > 1) {
                        int prevIndex = waypointList.indexOf(waypoint) - 1;
                        if (prevIndex >= 0) {
                            prevWaypoint = waypointList.get(prevIndex).getWaypoint();
                        }
                    }
                    if (nearestFocus != null) {
                        // The camera index comes from the nearest focus point's title, so
                        // focus-mode waypoints are rebound each time this runs.
                        waypoint.setCameraIndex(KeyBuilder.parseIndex(nearestFocus.getTitle()));
                        computeCurveTurn(minDistance, prevWaypoint, waypoint.getWaypoint(), nearestFocus);
                    }
                    // The previous waypoint is cleared after each focus-mode waypoint, so it is
                    // not carried over.
                    prevWaypoint = null;
                } else {
                    // Waypoints not in focus mode use the camera index they already have; with no
                    // matching focus point, they are left unchanged.
                    CameraFocusPoint focus = getCameraFocusPoint(waypoint.getCameraIndex());
                    if (focus != null && waypoint.getWaypoint() != null) {
                        float distance = MapGeoHelper.computeDistance(waypoint.getCoordinate(), focus.toLocationPoint());
                        MissionWaypoint previous = this.waypointMap.get(keyForIndex(waypoint.getNumber() - 1));
                        if (previous != null) {
                            prevWaypoint = previous.getWaypoint();
                        }
                        computeCurveTurn(distance,
                                prevWaypoint,
                                waypoint.getWaypoint(),
                                focus);
                    }
                }
            }
        }

        // refreshPathOrderEnd runs in both heading branches, after every waypoint has been
        // updated.
        refreshPathOrderEnd();
    }

    public final void removeFlightPathLine() {
        this.mapManager.removeLine("flight_path");
    }

    public final boolean importPendingFile() {
        // Returns false only when no stream is pending; it returns true even if the import throws
        // IOException, which is printed and dropped.
        if (pendingInputStream == null) {
            return false;
        }
        try {
            // An empty file name is replaced with "UNKNOWN". Action 1 means the user will be asked
            // for a route mode before the import.
            String name = "".equals(fileName) ? "UNKNOWN" : fileName;
            importFile(pendingUri, pendingInputStream, name, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public final void sendHandlerMessage(@DrawableRes int iconRes) {
        // The message carries what=123 and the drawable id in arg1. It is dropped when there is no
        // handler.
        Message msg = Message.obtain();
        msg.what = 123;
        msg.arg1 = iconRes;
        if (this.mainHandler != null) {
            mainHandler.sendMessage(msg);
        }
    }

    @Override
    public void uninit() {
        // The pending fly record is saved and the mission listener cleared before the map and
        // dialogs are torn down.
        saveFlyRecordIfPending();
        this.pendingRunnable = null;
        WaypointMissionManager.INSTANCE.clearListener();

        resetMap();
        releaseDialogs();
        // Each popup and dialog is dismissed and its reference set to null, so a second uninit
        // skips them.
        if (this.popupView1 != null) {
            popupView1.dismiss();
            this.popupView1 = null;
        }

        if (this.popupView2 != null) {
            popupView2.dismiss();
            this.popupView2 = null;
        }

        if (this.popupView3 != null) {
            popupView3.dismiss();
            this.popupView3 = null;
        }

        if (this.popupView4 != null) {
            popupView4.dismiss();
            this.popupView4 = null;
        }

        if (this.popupView5 != null) {
            popupView5.dismiss();
            this.popupView5 = null;
        }

        if (this.popupView6 != null) {
            popupView6.dismiss();
            this.popupView6 = null;
        }

        if (this.popupView7 != null) {
            popupView7.dismiss();
            this.popupView7 = null;
        }

        if (this.popupView8 != null) {
            popupView8.dismiss();
            this.popupView8 = null;
        }

        if (this.wayPointFlightDialog != null) {
            this.wayPointFlightDialog.dismiss();
            this.wayPointFlightDialog = null;
        }

        if (this.kmlImportDialog != null) {
            this.kmlImportDialog.dismiss();
            this.kmlImportDialog = null;
        }

        hideLayoutView();
        // The superclass uninit runs last, after this mode's views and dialogs are gone.
        super.uninit();
    }

    @Override
    public boolean isBusy() {
        // While a mission runs, the user sees a toast and callers are told the mode is busy.
        if (missionExecuting) {
            showResourceToast(activity, R.string.mission_executing);
            return true;
        }
        return false;
    }

    @Override
    public void setMissionExecuting(boolean missionExecuting) {
        super.setMissionExecuting(missionExecuting);
        // The new state is passed on to the controller so that its flight controls match.
        controller.setFlightEnabled(missionExecuting);
    }

    /**
     * Estimated time for the aircraft to turn towards the first waypoint.
     */
    public final float getHeadingOffset() {
        MissionWaypoint missionWayPointItem = getWaypointMap().get(keyForIndex(1));
        // Returns 0 when there is no first waypoint or no aircraft location.
        if (missionWayPointItem != null && missionWayPointItem.getWaypoint() != null && aircraftLocation != null) {
            // The aircraft's GPS location is converted into the map's coordinate system before the
            // distance to the first waypoint is measured.
            Coordinate aircraftPoint = GeoUtils.toAmapLatLng(AppContext.getContext(), aircraftLocation, "CoordinateConverter.CoordType.GPS");
            float distance = (float) VirtualStickManager.getInstance().distanceBetweenLocations(aircraftPoint, missionWayPointItem.getCoordinate());
            // The angleDifference between the distance value and aircraftHeading is divided by the
            // default speed to get a time.
            float remainingAngle = VirtualStickManager.angleDifference(distance, aircraftHeading);
            float remainingTime = remainingAngle / VirtualStickManager.getDefaultSpeed();
            // When the first waypoint has a camera point, a second term is added, using
            // angleDifference against the waypoint's waypointIndex.
            if (missionWayPointItem.getCameraIndex() != 0) {
                remainingAngle = VirtualStickManager.angleDifference(distance, (float) missionWayPointItem.getWaypoint().waypointIndex);
                remainingTime += remainingAngle / VirtualStickManager.getDefaultSpeed();
            }
            return remainingTime;
        }
        return 0.0F;
    }

    public final void setLabelVisible(final boolean visible) {
        // Views may only change on the main thread, so calls from other threads are posted to
        // mainHandler. If there is no handler, the change is dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            labelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (mainHandler != null) {
            mainHandler.post(() -> applyLabelVisibility(visible));
        }
    }
}
