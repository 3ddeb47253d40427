/*
 * Runs the waypoint planning and flight screen, with most of the logic in the inner
 * MissionListener, the controller that BaseWayPointMode calls. A saved mission is loaded into the
 * shared waypointMap and cameraFocusPoints maps, where waypoints are keyed by keyForIndex of their
 * 1-based index, and map markers are built from those maps. Map clicks, marker clicks and drags
 * then add, insert or move points and redraw the route. During flight, currentIndex, currentPoint,
 * flyProgress and the view fields track progress. onStart must set currentPoint before
 * addStartPointMarker, which looks the start waypoint up by that number.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.rainbow.drone.R;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import mobi.selrorex.drone.data.BaseCommonMission;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.WaypointMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointMission;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import mobi.selrorex.drone.ui.home.view.mapview.WaypointMapMarker;

import unnamed.Coordinate;
import unnamed.FlightControllerBridge;
import unnamed.FlightRecordManager;
import unnamed.FlightStateSnapshot;
import unnamed.GeoUtils;
import unnamed.KeyBuilder;
import unnamed.LatLng2;
import unnamed.MarkerIconHelper;
import unnamed.MissionCallback;
import unnamed.MissionInfo;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionSettings;
import unnamed.MissionWaypoint;
import unnamed.PathUtils;
import unnamed.ProgressListener2;
import unnamed.SettingsStore;
import unnamed.UnitConverter;
import unnamed.VideoEvent;
import unnamed.Waypoint2;

public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback, MissionSaveListener, MissionSaver.SaveCallback, DrawPathListener, ProgressListener2
{

    public static boolean enabled;
    public ViewGroup container;
    public ImageButton cancelButton;
    public ImageButton clearButton;
    /**
     * Shown when a mission starts, with the text "currentPoint/total".
     */
    public TextView countText;
    public ImageButton addPointButton;
    /**
     * Made visible in onMissionStarted and hidden in updateUi, always the opposite of
     * areaInfoLayout.
     */
    public LinearLayout areaPlanPanel;
    public LinearLayout areaInfoLayout;
    /**
     * Visible during flight only when the mission has at least one take-photo action; otherwise it
     * is set to GONE.
     */
    public LinearLayout bottomPanel;
    /**
     * updateUi writes the waypoint count here, not an altitude.
     */
    public TextView altitudeText;
    public ImageButton previewButton;
    /**
     * updateUi puts the formatted remaining route length here.
     */
    public TextView hintText;
    public ImageButton deleteButton;
    /**
     * Holds the feet or meter unit label, chosen by UnitConverter's imperial setting.
     */
    public TextView unitText;
    public ImageButton headingButton;
    /**
     * updateUi puts the formatted estimated flight time here.
     */
    public TextView detailText;
    public ImageButton altitudeButton;
    /**
     * updateProgress writes the photo progress here as "done/total".
     */
    public TextView pointCountText;
    public ImageButton zoomOutButton;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton exitButton;
    public ImageButton clearButton2;
    public ImageButton zoomOutButton2;
    public ImageButton centerButton2;
    public ImageButton saveButton;
    public ImageButton areaButton;
    public ImageButton clearButton3;
    public ImageButton deleteButton3;
    public ImageButton captureButton;

    /**
     * Works on the outer WayPointMode's maps, config and views, reaching the outer instance
     * through static accessors that take WayPointMode.this.
     */
    public class MissionListener implements BaseWayPointMode.WayPointController
    {

        /**
         * Set in onStart to the local wall-clock time as HH:mm:ss and passed to
         * FlightRecordManager by saveRecord; it stays null until onStart has run.
         */
        public String lastTimestamp;

        /**
         * Count of take-photo actions, taken when the mission starts; zero or less hides the photo
         * progress panel and stops updateProgress from writing.
         */
        public int progressTotal = 0;

        /**
         * Serializes the planned mission with Gson. When there are neither waypoints nor camera
         * points it returns an empty string, so callers must treat "" as "nothing to save".
         */
        public final String buildMissionJson(String assetId, String filePath)
        {
            String missionJson;
            if (cameraFocusPoints.size() == 0 && waypointMap.size() == 0)
            {
                missionJson = "";
            } else
            {
                RainbowWaypointMission mission = buildWaypointMission(assetId, filePath);
                missionJson = new Gson().toJson(mission, RainbowWaypointMission.class);
            }
            return missionJson;
        }

        /**
         * Replaces the whole plan with the given mission. resetMap runs first so markers and
         * points from the previous plan do not mix with the new ones.
         */
        public final void applyMission(WaypointMission mission)
        {
            resetMap();
            WayPointMode.loadMissionInfo( WayPointMode.this, mission);
            // Settings are copied only when the mission carries a real value: a speed of 0, a
            // resumeIndex of 0 or a null mode keeps the current config. toStartPointSpeed is
            // always copied.
            if (0.0F != mission.getSpeed())
            {
                ((MissionSettings) missionConfig).speed = mission.getSpeed();
            }

            if (mission.getCourseMode() != null)
            {
                missionConfig.courseMode = mission.getCourseMode();
            }

            if (mission.getResumeIndex() != 0)
            {
                missionConfig.resumeIndex = mission.getResumeIndex();
            }

            if (mission.getHeadingMode() != null)
            {
                missionConfig.headingMode = mission.getHeadingMode();
            }

            if (mission.getFlightPathMode() != null)
            {
                missionConfig.flightPathMode = mission.getFlightPathMode();
            }
            if(mission.getPitchMode() != null)
            {
                missionConfig.pitchMode = mission.getPitchMode();
            }

            missionConfig.toStartPointSpeed = mission.getToStartPointSpeed();

            // A flight record stored under the mission name plus type and its waypoint count takes
            // priority. Otherwise the mission's last index is used, with 0 treated as "none". For
            // example, no record and a last index of 5 gives 5, and no record and 0 gives -1.
            int recordedIndex = LocalMissionManager.getInstance(WayPointMode.missionLoadContext( WayPointMode.this)).getRecordedIndex(mission.getName() + mission.getType().toString(), mission.getWaypoints().size());
            if(recordedIndex > -1)
                currentIndex = recordedIndex;
            else
                currentIndex = mission.getLastMissionWayointIndex() != 0 ? mission.getLastMissionWayointIndex() : -1;
            // Waypoints are keyed by their own index, so two waypoints with the same index keep
            // only the later one; camera points are keyed by their title.
            for (MissionWaypoint wayPoint : mission.getWaypoints())
            {
                waypointMap.put(keyForIndex(wayPoint.getIndex()), wayPoint);
            }
            for (CameraFocusPoint cameraPoint : mission.getCameraFocusPoints())
            {
                cameraFocusPoints.put(cameraPoint.getTitle(), cameraPoint);
            }

            WayPointMode.updateRoute( WayPointMode.this, true, "");
            List<WaypointMapMarker> waypointMarkers = new LinkedList<>();
            // The aircraft icon is scaled by 114/342, about one third, and then tinted with the
            // waypoint_aircraft color. One bitmap is shared by every waypoint marker.
            Bitmap aircraftIcon = markerIconProvider.tintBitmap(MarkerIconHelper.scaleBitmap(BitmapFactory.decodeResource(
                    WayPointMode.aircraftIconActivity( WayPointMode.this).getResources(), R.drawable.ic_aircraft), 114f / 342f), WayPointMode.aircraftColorActivity(
                    WayPointMode.this).getResources().getColor(R.color.waypoint_aircraft));

            for (Map.Entry<String, MissionWaypoint> waypointEntry : waypointMap.entrySet())
            {
                String key = waypointEntry.getKey();
                MissionWaypoint wayPoint = waypointEntry.getValue();

                int index = (int) wayPoint.getWaypoint().heading;
                if(UnitConverter.INSTANCE.isImperial())
                    index = (int) UnitConverter.INSTANCE.metersToFeet(index);
                // Each waypoint icon shows the waypoint index plus a second label taken from the
                // waypoint's heading field, which is passed through metersToFeet when imperial
                // units are on.
                Bitmap waypointIcon = markerIconProvider.createWaypointIcon(String.valueOf(wayPoint.getIndex()), WayPointMode.waypointIconActivity( WayPointMode.this), "way_point_drawable",String.valueOf(index));
                waypointMarkers.add(new WaypointMapMarker(key, wayPoint.getLocation(), waypointIcon, aircraftIcon, wayPoint.getWaypoint().waypointIndex ));
            }
            // All waypoint markers are added in one call.
            WayPointMode.waypointMarkerMap( WayPointMode.this).addMultipleWaypointMarker(waypointMarkers);
            // 多个waypoint一次性加载完，加载结束后立即同步显示距离
            WayPointMode.distanceMarkerMap( WayPointMode.this).updateAllWaypointDistance();

            for (Map.Entry<String, CameraFocusPoint> pointEntry : cameraFocusPoints.entrySet())
            {
                String key = pointEntry.getKey();
                CameraFocusPoint lockPoint = pointEntry.getValue();
                // The camera point label is the number that KeyBuilder.parseIndex extracts from
                // the point's title key.
                Bitmap pointIcon = markerIconProvider.createCameraPointIcon(String.valueOf(KeyBuilder.parseIndex(key)), WayPointMode.cameraPointIconActivity( WayPointMode.this), "camera_point_drawable");
                WayPointMode.cameraPointMarkerMap( WayPointMode.this).addMarker(key, new Coordinate(lockPoint.getLatLng().latitude, lockPoint.getLatLng().longitude), pointIcon, 0);
            }

            if (waypointMap != null && waypointMap.size() > 0)
            {
                // The last waypoint is found by the key for index size, which assumes indexes run
                // 1..n without gaps; if that key is missing, the map simply does not move.
                String key = keyForIndex(waypointMap.size());
                MissionWaypoint lastWaypoint = waypointMap.get(key);
                if (lastWaypoint != null)
                    WayPointMode.focusOnPoint( WayPointMode.this, lastWaypoint.getLocation());
                // More than 100 waypoints forces the NORMAL flight path mode; for example, 101
                // points always fly NORMAL whatever the mission stored.
                if (waypointMap.size() > 100)
                {
                    controller.getWaypointMissionData().flightPathMode = RainbowWaypointMissionFlightPathMode.NORMAL;
                }
            }
            drawCurvePaths(false);
        }

        @Override
        public void onPrepared()
        {

        }

        @Override
        public void onResume()
        {
            // Removes the stick listener that onStart registered, so stick input is not handled
            // after the flight screen resumes.
            VirtualStickManager.getInstance().getRemoteControl().removeStickListener(WayPointMode.this);
            advanceLastWaypoint();
            onSaveMode();
            // The flight state is restored only while a mission is executing and a resume index is
            // known, since -1 means none.
            if(isMissionExecuting()&&currentIndex != -1){
                restoreFlightState();
            }
        }

        public void restoreFlightState()
        {
        }

        @Override
        public void onPause()
        {

        }

        /**
         * Uses the same record lookup as applyMission, but keyed by the controller's current
         * mission; the passed index is used only when no record exists.
         */
        public void restoreIndex(int index)
        {
            int recordedIndex = LocalMissionManager.getInstance(WayPointMode.indexRestoreContext( WayPointMode.this)).getRecordedIndex(controller.getMissionName() + controller.getMissionType().toString(), controller.getWaypoints().size());
            if(recordedIndex > -1)
                currentIndex = recordedIndex;
            else
                currentIndex = index;
        }

        @Override
        public void onStop()
        {

        }

        public void refreshUi()
        {
            showWaypointMenu();
        }

        @Override
        public void onStateChanged(VideoEvent event)
        {

        }

        /**
         * Fills a mission for local saving. Mission and user ids are left blank, missionType is
         * always 0, and the time is the current clock formatted by PathUtils.
         */
        public void fillMissionInfo(BaseCommonMission mission, String fileName, String folderPath, int missionType)
        {
            mission.setName(fileName);
            mission.setCoverPath(folderPath);
            mission.setCoordinateType(WayPointMode.coordinateMap( WayPointMode.this).getCoordinateType());
            mission.setMissionId("");
            mission.setUserId("");
            mission.setMissionType(0);
            mission.setRouteType(missionType);
            mission.setSource(getWaypointMissionData().source);
            mission.setMissionTime(PathUtils.formatMissionTime(System.currentTimeMillis()));
        }

        /**
         * A new dialog is created on every call and assigned to settingDialog before
         * setupWaypointDialog runs.
         */
        @Override
        public void showSettings()
        {
            settingDialog = new MissionSettingDialog(WayPointMode.settingDialogActivity( WayPointMode.this));
            setupWaypointDialog();
        }

        /**
         * Used when a camera point is placed while heading mode is AUTO. Only the positive button
         * switches to waypoint heading and adds the point; cancel discards the point and leaves
         * the mode unchanged.
         */
        public final void askHeadingSwitch(Coordinate point)
        {
            new MaterialDialog.Builder(WayPointMode.headingDialogActivity( WayPointMode.this)).title(R.string.warn_text).content(R.string.switch_using_waypoint_heading_text)
                    .positiveText(dji.ux.R.string.ok).negativeText(dji.ux.R.string.cancel).onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    if (which == DialogAction.POSITIVE)
                    {
                        WayPointMode.this.missionConfig.headingMode = RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING;
                        WayPointMode.addCameraPoint( WayPointMode.this, point);
                    }
                }
            }).build().show();
        }

        @Override
        public boolean hasEnoughPoints(AreaPlanFlightRecord flightRecord)
        {
            // At least two finished points are required; for example, a finishPoint of 1 returns
            // false.
            return flightRecord.getFinishPoint() > 1;
        }

        /**
         * Puts the "start_fly_point" marker on the waypoint numbered currentPoint, using a 60x60
         * thumbnail. It returns without a marker when no waypoint has that number.
         */
        public final void addStartPointMarker()
        {
            Bitmap bitmap = BitmapFactory.decodeResource(WayPointMode.startPointIconActivity( WayPointMode.this).getResources(), R.mipmap.ic_start_point);
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 60, 60);
            String key = KeyBuilder.buildKey(WayPointMode.startPointKeyActivity( WayPointMode.this), currentPoint,0);
            MissionWaypoint waypoint = getWaypoints().get(key);
            if (waypoint == null)
                return;
            Coordinate start = waypoint.getLocation();
            WayPointMode.startPointMapManager( WayPointMode.this).addMarker("start_fly_point", start, thumbnail, 0);
            bitmap.recycle();
            thumbnail.recycle();
        }

        /**
         * 开始进行航路点飞行。
         * @param finishPoint final point
         */
        @Override
        public void onStart(int finishPoint)
        {
            // 0 or 1 (no progress) starts from the first waypoint; for example, a finishPoint of 4
            // starts at 4.
            if (finishPoint <= 1)
                currentPoint = 1;
            else
                currentPoint = finishPoint;

            lastTimestamp = new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis());
            addStartPointMarker();
            // Stick input is handled only between here and onResume, which removes this listener.
            VirtualStickManager.getInstance().getRemoteControl().addStickListener(WayPointMode.this);

            // The last-mission hint runs only when it has not been shown. Off the main thread the
            // restore is posted to the UI handler; on the main thread the tip is shown directly.
            if(!WayPointMode.lastMissionTipShown( WayPointMode.this)){
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    WayPointMode.uiHandler( WayPointMode.this).post(() -> restoreLastMission());
                } else {
                    WayPointMode.showTip( WayPointMode.this, WayPointMode.lastMissionTipActivity( WayPointMode.this).getString(R.string.last_mission),false,false,true);
                }
            }

            if(routePoints != null)
                routePoints.clear();
            WayPointMode.updateWaypointViews( WayPointMode.this);
        }

        /**
         * 检查是否存在航线，没有时添加中心点。
         * @return true 存在航线。
         */
        @Override
        public boolean ensureWaypoints()
        {
            // Tries once to add centre points when the map is empty, then checks again; false
            // means there is still no route to fly.
            if (waypointMap == null || waypointMap.size() < 1)
            {
                WayPointMode.addCenterPoints( WayPointMode.this);
                if (waypointMap == null || waypointMap.size() < 1)
                    return false;
            }
            return true;
        }

        /**
         * 在当前位置添加航点。
         */
        @Override
        public void startMission()
        {
            // Pitch interpolation mode is forced every time a point is added from the aircraft
            // position.
            missionConfig.pitchMode = WaypointMissionPitchMode.PITCH_INTERPOLATION_MODE;
            Coordinate coordinate = getCurrentLocation();
            if (coordinate == null)
                return;
            // When waypoints already exist, indexOfPoint below 1 for the aircraft position means
            // the point is rejected and a distance-shortage toast is shown instead.
            if( waypointMap.size() != 0 && indexOfPoint(coordinate) < 1) {
                Toast.makeText(WayPointMode.toastActivity( WayPointMode.this), R.string.waypoint_distance_shortage, Toast.LENGTH_LONG).show();
            } else {
                // Gimbal state falls back to 0 without a flight state snapshot, and altitude falls
                // back to 0 without an altitude source. The position is converted with
                // toAmapLatLng before it is added.
                int gimbalState = 0;
                FlightStateSnapshot flightState = FlightControllerBridge.INSTANCE.getFlightState();
                if (flightState != null) {
                    gimbalState = flightState.getGimbalState();
                }
                Coordinate showPoint = GeoUtils.toAmapLatLng(WayPointMode.convertContextActivity( WayPointMode.this), coordinate, "");
                WayPointMode.addWaypoint( WayPointMode.this, showPoint, gimbalState, WayPointMode.altitudeSource( WayPointMode.this) == null ? 0 : WayPointMode.altitudeProvider( WayPointMode.this).getAltitude());
            }
        }

        @Override
        public boolean canStart()
        {
            return true;
        }

        /**
         * 从断点航点继续飞行。
         */
        @Override
        public void resumeMission()
        {
            // currentIndex is used only when it lies strictly between 1 and the waypoint count.
            // For 10 waypoints, 5 resumes at 5, while 10 or -1 restarts at 1.
            currentPoint = currentIndex > 1 && currentIndex < getWaypointCount() ? currentIndex : 1;
            // Distances are set only when an aircraft location source exists. They are measured
            // from the converted aircraft position to the route at currentPoint, and to the
            // farthest point from there.
            if(WayPointMode.resumeLocationSource( WayPointMode.this) != null){
                Coordinate coordinate= GeoUtils.toAmapLatLng(WayPointMode.resumeLocationActivity( WayPointMode.this).getApplicationContext(), WayPointMode.aircraftLocation( WayPointMode.this), "CoordinateConverter.CoordType.GPS");
                float meter = GeoUtils.distanceToRouteMarker(WayPointMode.flyDistanceActivity( WayPointMode.this), coordinate, getWaypoints(), currentPoint);
                float maxDistance = GeoUtils.maxDistanceFromPoint(coordinate, getWaypoints(), currentPoint);
                flyProgress.setMaxDistance(maxDistance);
                flyProgress.setFlyDistance(meter);
            }
            flyProgress.setResumeFlyPoint(currentPoint);
            flyProgress.start();
        }

        /**
         * 记录当前完成的航点序号。
         */
        @Override
        public AreaPlanFlightRecord createRecord()
        {
            // Stores currentIndex as the finish point, so -1 is saved when no index is known.
            AreaPlanFlightRecord flightRecord = new AreaPlanFlightRecord();
            flightRecord.setFinishPoint(currentIndex);
            return flightRecord;
        }

        /**
         * 航点飞行开始。
         * @param mode 起始航点
         */
        @Override
        public void onMissionStarted(int mode)
        {
            if (!(this instanceof AreaPlanMode))
            {
                // The toast text is the fly-fail string, then the start-point label, then the
                // start index appended as a number.
                WayPointMode.showMissionToast( WayPointMode.this, WayPointMode.missionStartToastActivity( WayPointMode.this), WayPointMode.flyFailTextActivity( WayPointMode.this).getResources().getString(getFlyFailRes()) + WayPointMode.startPointTextActivity( WayPointMode.this).getResources().getString(R.string.start_point) + mode);
            }
            resetStateViews();
            // 恢复摄影进度显示
            progressTotal = countTakePhotoActions();
            if (progressTotal <= 0)
            {
                bottomPanel.setVisibility(View.GONE);
            } else
            {
                bottomPanel.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(2);
            }
            handler.sendEmptyMessage(1);
            setWayPointState(WayPointState.FLIGHT);
            areaPlanPanel.setVisibility(View.VISIBLE);
            areaInfoLayout.setVisibility(View.GONE);
            // The route length is measured from currentPoint, so a resumed flight counts only the
            // remaining legs.
            routeLength = GeoUtils.routeLengthFrom(WayPointMode.routeLengthActivity( WayPointMode.this).getApplicationContext(), getWaypoints(),
                    currentPoint);
            setMissionExecuting(true);
            refreshUi();
            // Increments a persisted counter by one on every mission start, starting from 0 when
            // unset.
            SettingsStore.putInt("aedf8dd55aeacce594f8433f22c34464080b2db34715fa87", SettingsStore.getInt("aedf8dd55aeacce594f8433f22c34464080b2db34715fa87", 0) + 1);
            countText.setVisibility(View.VISIBLE);
            // For example, resuming at point 3 of 12 shows "3/12".
            countText.setText(currentPoint+"/"+getWaypoints().size());
        }

        @Override
        public void onMapClick(Coordinate pointPosition)
        {
            // Clears the selection first, then acts according to the map mode. LockPoint mode only
            // shows a tip, and other modes add nothing, but the views are refreshed in every case.
            WayPointMode.clearMapSelection( WayPointMode.this);
            if (mapMode == MapMode.WayPoint)
            {
                WayPointMode.addWaypoint( WayPointMode.this, pointPosition, 0, 0);
            } else if (mapMode == MapMode.CameraPoint)
            {
                if(missionConfig.headingMode == RainbowWaypointMissionHeadingMode.AUTO){
                    askHeadingSwitch(pointPosition);
                }else{
                    WayPointMode.addCameraPoint( WayPointMode.this, pointPosition);
                }
            } else if (mapMode == MapMode.LockPoint)
            {
                WayPointMode.showTipMessage( WayPointMode.this, WayPointMode.lockPointTipActivity( WayPointMode.this), R.string.lock_point_tip);
            }
            WayPointMode.updateWaypointViews( WayPointMode.this);
        }

        @Override
        public void onMarkerClick(String pointName)
        {
            if(TextUtils.isEmpty(pointName))
                return;
            // Dispatch is by substring in this order, so a name containing both "waypoint" and
            // "distance" goes to the waypoint branch.
            if (pointName.contains("waypoint"))
            {
                WayPointMode.onWaypointMarkerClick( WayPointMode.this, pointName);
            } else if (pointName.contains("aircraft"))
            {
                // the aircraft marker needs no handling
            } else if (pointName.contains("POI"))
            {
                WayPointMode.onPoiMarkerClick( WayPointMode.this, pointName);
            }
            else if(pointName.contains("distance")){
                // A distance marker with index i sits on the leg from waypoint i to i+1. The new
                // point is placed at the average of their latitudes and longitudes.
                int index = KeyBuilder.parseIndex(pointName);
                // insert a waypoint halfway between the two neighbouring waypoints
                double latitude = (waypointMap.get(keyForIndex(index)).getLatitude()+ waypointMap.get(keyForIndex(index+1)).getLatitude()) / 2;
                double longitude = (  waypointMap.get(keyForIndex(index)).getLongitude()+ waypointMap.get(keyForIndex(index+1)).getLongitude()) / 2;
                // The new point's altitude is the default altitude in FlyAddPoint mode; otherwise
                // it is a stored setting that falls back to 40.
                Waypoint2 newWaypoint = new Waypoint2(
                        latitude,
                        longitude,
                        mapMode == MapMode.FlyAddPoint ? getDefaultAltitude() : SettingsStore.getFloat("aedf8dd55aeacce596d5fc1ad46e222757733212d5705f10", 40f)
                );
                MissionWaypoint wayPoint = new MissionWaypoint(newWaypoint,false, index+1);

                // Shifts every waypoint after index up by one, starting from the end so no entry
                // is overwritten before it moves. For example, with 4 points and index 2, point 4
                // moves to key 5, then point 3 moves to key 4, and the new point takes key 3.
                for (int i = waypointMap.size(); i <= waypointMap.size() && i>index; i--) {
                    String key = keyForIndex(i);
                    MissionWaypoint missionWaypoint = waypointMap.get(key);
                    missionWaypoint.setIndex(i+1);
                    waypointMap.put(keyForIndex(i+1), waypointMap.get(key));
                }
                waypointMap.put(keyForIndex(index+1),wayPoint);
                WayPointMode.onWaypointInserted(WayPointMode.this,waypointMap,index);
            }
        }

        @Override
        public void onMarkerDragEnd(String key, Coordinate position)
        {
            // Drags are ignored while markers are locked.
            if (WayPointMode.isMarkerDragLocked( WayPointMode.this))
            {
                return;
            }
            if (waypointMap.get(key) != null)
            {
                // The moved waypoint is marked unsynced and its own leg is redrawn. The previous
                // leg is redrawn too when the index is above 1, because that leg ends at the moved
                // point.
                MissionWaypoint waypoint = waypointMap.get(key);
                waypoint.getWaypoint().location = new LatLng2(position.getLatitude(), position.getLongitude());
                waypoint.setSynced(false);
                WayPointMode.updateRoute( WayPointMode.this, true, key);
                int index = KeyBuilder.parseIndex(key);
                if (index > 1)
                {
                    WayPointMode.updateRoute( WayPointMode.this, true, keyForIndex(index - 1));
                }
            } else if (cameraFocusPoints.get(key) != null)
            {
                // Moving a camera point recalculates the whole route, using an empty key.
                cameraFocusPoints.get(key).setLatLng(new LatLng(position.getLatitude(), position.getLongitude()));
                WayPointMode.updateRoute( WayPointMode.this, true, "");
            }
            drawCurvePaths(true);
            refreshMarker(key);
            // 更新起飞点标记
            addStartPointMarker();
            WayPointMode.updateWaypointViews( WayPointMode.this);
        }

        @Override
        public void updateProgress()
        {
            // Nothing is written when the mission has no photo actions.
            if (progressTotal > 0)
                pointCountText.setText(progressDone + "/" + progressTotal);
        }

        @Override
        public void onMissionLoaded(MissionInfo data)
        {
            // data must be a WaypointMission; the cast throws ClassCastException for any other
            // MissionInfo.
            rebuildWaypoints((WaypointMission) data);
        }

        @Override
        public boolean isRecovering()
        {
            // Always reports that no recovery is in progress.
            return false;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType()
        {
            return LocalMissionManager.MissionType.WAYPOINT_MISSION;
        }

        @Override
        public boolean checkExecuting(AreaPlanFlightRecord flightRecord)
        {
            // Returns false, with a toast, while a mission is executing; true means the caller may
            // go on.
            if (isMissionExecuting())
            {
                WayPointMode.showToastMessage( WayPointMode.this, WayPointMode.missionExecutingActivity( WayPointMode.this), R.string.mission_executing);
                return false;
            } else
            {
                return true;
            }
        }

        @Override
        public void onConfigChanged(FlightStateSnapshot telemetryUpdate)
        {

        }

        @Override
        public void saveRecord(int finishPoint)
        {
            // Saves the record under this mission's type and name with the start time recorded in
            // onStart.
            FlightRecordManager.getInstance().saveRecord(getMissionType(), getMissionName(), finishPoint, lastTimestamp);
        }

        @Override
        public void onResumePoint()
        {
            // A stored resumeIndex above 1 is used; anything else starts from point 1.
            currentPoint = getWaypointMissionData().resumeIndex > 1 ? getWaypointMissionData().resumeIndex : 1;
            flyProgress.start();
        }

        @Override
        public void setFlightEnabled(boolean enabled)
        {
            // Passes the flag on to the mission state object.
            getWaypointMissionState().setEnabled(enabled);
        }

        @Override
        public void updateUi()
        {
            // Switches back to the planning layout, the reverse of onMissionStarted.
            areaPlanPanel.setVisibility(View.GONE);
            areaInfoLayout.setVisibility(View.VISIBLE);

            // The length is counted from the state's resumeIndex, so only the legs still to fly
            // are included.
            float routeLength = GeoUtils.routeLengthFrom(WayPointMode.remainingRouteActivity( WayPointMode.this).getApplicationContext(), getWaypoints(), getWaypointMissionState().resumeIndex);
            hintText.setText(GeoUtils.formatDistance(routeLength));
            detailText.setText(PathUtils.formatDuration( WayPointMode.estimatedFlightTime( WayPointMode.this)));
            altitudeText.setText(String.valueOf(getWaypoints().size()));
            unitText.setText(UnitConverter.INSTANCE.isImperial()?R.string.ft_unit:R.string.meter_unit);
        }
    }
}
