package mobi.selrorex.drone.ui.home.waypoint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.rainbow.drone.R;
import io.reactivex.rxjava3.core.Observable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mobi.selrorex.drone.data.AreaPlanMission;
import mobi.selrorex.drone.data.BaseAreaMission;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanFlyRecord;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanMission;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaVertex;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import unnamed.AreaPlanSettingCallback;
import unnamed.Analytics;
import unnamed.Coordinate;
import unnamed.GeoUtils;
import unnamed.KeyBuilder;
import unnamed.MarkerIconHelper;
import unnamed.MissionCallback;
import unnamed.MissionInfo;
import unnamed.MissionPathPlanner;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionStore;
import unnamed.MissionWaypoint;
import unnamed.ProgressListener;
import unnamed.SettingsStore;

public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback, MissionSaveListener, MissionSaver.SaveCallback, DrawPathListener, ProgressListener {

    public static boolean enabled;
    public ViewGroup container;
    public ImageButton previewButton;
    public ImageButton exitButton;
    public ImageButton saveButton;
    public ImageButton startButton;
    public LinearLayout bottomPanel;
    public ImageButton clearButton;
    public ImageButton deleteButton;
    public ImageButton zoomOutButton;
    public TextView pointCountText;
    public ImageButton headingButton;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton cameraButton;
    public ImageButton captureButton;
    public ImageButton locateButton;
    public ImageButton altitudeButton;
    public ImageButton addPointButton;
    public ImageButton cancelButton;
    public ImageButton zoomInButton;

    public class AreaPlanMode extends WayPointBaseMode {

        public final Map<String, MissionWaypoint> buildCapturePoints(int pointIndex, AreaPathMissionConfig missionConfig) {
            double spacing = missionConfig.getPointSpacing();
            Map<String, MissionWaypoint> rawWaypoints = WayPointMode.this.copyWaypointMap();
            Map<String, MissionWaypoint> newWaypoints = new LinkedHashMap<>();

            MissionWaypoint current, previous = null;
            int index = 1;
            for (String s : rawWaypoints.keySet()) {
                current = rawWaypoints.get(s);
                if (current == null) continue;

                current.setOriginalIndex(current.getIndex());

                if (previous != null) {
                    if (current.getIndex() > pointIndex) {
                        List<MissionWaypoint> newPoints = MissionPathPlanner.getInstance().buildIntermediateMissionItems(previous,
                                current, index, spacing, missionConfig);
                        for (MissionWaypoint waypoint : newPoints) {
                            waypoint.setIndex(index);
                            waypoint.setInserted(true);
                            waypoint.setOriginalIndex(current.getOriginalIndex());
                            newWaypoints.put(WayPointMode.this.keyForIndex(index), waypoint);
                            index++;
                        }
                    }
                }
                current.setIndex(index);
                newWaypoints.put(WayPointMode.this.keyForIndex(index), current);
                index++;
                previous = current;
            }
            return newWaypoints;
        }

        /**
         * count capture points for a mission config
         */
        public int countCapturePoints(AreaPathMissionConfig missionConfig, int pointIndex) {
            int count = 0;
            AreaPathMissionConfig.CaptureMode captureMode = missionConfig.getCaptureMode();
            switch (captureMode) {
                case CAPTURE_AT_EQUAL_DIST_INTERVAL:
                case CAPTURE_AT_EQUAL_TIME_INTERVAL:
                    int startPointIndex = (int) Math.ceil((pointIndex - 1) / 2.0F);
                    for (int i = startPointIndex; i < missionConfig.getSegmentLengths().size(); i++) {
                        count = count + (int) ((Double) missionConfig.getSegmentLengths().get(i)
                                / (missionConfig.getShutterInterval() * missionConfig.getFlightSpeed())) + 2;
                    }
                    break;
                default:
                    count = missionConfig.getWaypoints().size() - pointIndex + 1;
            }

            return count;
        }

        /**
         * serialize the mission to JSON
         */
        public final String buildMissionJson(String name, String remark, int key) {
            RainbowAreaPlanMission mission = buildMission(name, remark, key);
            if (mission == null) return "";

            Gson gson = new Gson();
            return gson.toJson(mission, RainbowAreaPlanMission.class);
        }

        @Nullable
        public final RainbowAreaPlanMission buildMission(String name, String remark, int key) {
            RainbowAreaPlanMission ret = new RainbowAreaPlanMission();
            AreaPathMissionConfig missionConfig = (AreaPathMissionConfig) getMissionConfig();
            if (missionConfig.getAreaVertices().size() == 0) return null;

            fillMission(ret, missionConfig, null, null);
            fillMissionInfo(ret, name, remark, key);
            return ret;
        }

        @Override
        public int getWaypointCount() {
            AreaPathMissionConfig config = (AreaPathMissionConfig) getExecutingConfig();
            return config.getWaypoints().size();
        }

        public AreaPlanSettingDialog getSettingDialog() {
            if (WayPointMode.this.settingDialog == null) {
                WayPointMode.this.settingDialog = new AreaPlanSettingDialog(WayPointMode.dialogContext(WayPointMode.this));
                initSettingDialog();
                WayPointMode.this.settingDialog.setup();
            }

            return WayPointMode.this.settingDialog;
        }

        public final void removeAllMarkers() {
            for (Map.Entry entry : ((AreaPathMissionConfig) getMissionConfig()).getAreaVertices().entrySet()) {
                WayPointMode.vertexRemovalMap(WayPointMode.this).removeMarker("areaplan " + entry.getKey());
            }
            for (Map.Entry entry : ((AreaPathMissionConfig) getMissionConfig()).getMidpoints().entrySet()) {
                WayPointMode.midpointRemovalMap(WayPointMode.this).removeMarker("new_area_plan_point " + entry.getKey());
            }
        }

        public void loadMission(AreaPlanMission plan) {
            WayPointMode.this.resetMap();
            Map<Integer, Coordinate> areaMap = new LinkedHashMap<>();
            List<Coordinate> areaVertexes = new ArrayList<>();
            for (int i = 0; i < plan.getAreaVertexes().size(); i++) {
                areaMap.put(i, (Coordinate) plan.getAreaVertexes().get(i));
                areaVertexes.add((Coordinate) plan.getAreaVertexes().get(i));
            }

            AreaPathMissionConfig config = (AreaPathMissionConfig) getMissionConfig();
            config.setAreaVertices(areaMap);
            copyMissionToConfig(plan, config);
            WayPointMode.this.drawAreaPolygon(areaVertexes);
            refreshArea();

            for (int i = 0; i < areaVertexes.size(); i++) {
                WayPointMode.loadedVertexMap(WayPointMode.this).addMarker("areaplan " + i,
                        areaVertexes.get(i),
                        BitmapFactory.decodeResource(WayPointMode.vertexIconContext(WayPointMode.this).getResources(),
                                R.mipmap.ic_vertex_marker), 0.0F);
            }

            WayPointMode.loadedSidelineMap(WayPointMode.this).updateAreaPlanSidelineDistance();
            updateAreaPlanHint();
            WayPointMode.updateMidpointMarkers(WayPointMode.this, config.getAreaVertices());
            WayPointMode.loadHandler(WayPointMode.this).postDelayed(() -> applyLastWaypointIndex(plan), 1000L);
            WayPointMode.this.controller.reset();
            if (!areaVertexes.isEmpty()) {
                WayPointMode.focusOnVertex(WayPointMode.this, areaVertexes.get(areaVertexes.size() - 1));
            }
        }

        public void copyMissionToConfig(AreaPlanMission mission, AreaPathMissionConfig config) {
            WayPointMode.setCurrentMission(WayPointMode.this, mission);
            config.setName(mission.getName());

            if (mission.getShootingAngleType() != null) {
                config.setShootingAngle(mission.getShootingAngleType());
            }

            if (mission.getCaptureModeType() != null) {
                config.setCaptureMode(mission.getCaptureModeType());
            }

            if (mission.getFlightCourseModeType() != null) {
                config.setFlightCourseMode(mission.getFlightCourseModeType());
            }

            config.setFlightSpeed(mission.getFlightSpeed());
            config.setFlightAltitude(mission.getFlightAltitude());
            config.setFrontOverlapRatio(mission.getFrontOverlapRation());
            config.setSideOverlapRatio(mission.getSideOverlapRatio());
            config.setMainCourseAngle(mission.getMainCourseAngle());
            config.setGimbalPitch(mission.getGimbalPitch());
            config.setFinishAction(WayPointMode.toFinishAction(WayPointMode.this, mission.getFinishedAction()));
            double shutterTime = mission.getShutterIntv() == 0 ? 3 : mission.getShutterIntv();
            config.setShutterInterval(shutterTime);
            config.toStartPointSpeed = mission.getToStartPointSpeed();
            config.setFlightRecords(mission.getFlightRecords() != null ? mission.getFlightRecords() : new LinkedList<>());
        }

        public void initSettingDialog() {
            getSettingDialog().setCallback(new AreaPlanSettingCallback() {

                @Override
                public void onSwitchChanged(Boolean isChecked) {
                    WayPointMode.this.keepPlanOpen = isChecked;
                    if (isChecked) {
                        AreaPlanMode.refreshAreaPlan(AreaPlanMode.this);
                    } else {
                        WayPointMode.updateMidpointMarkers(WayPointMode.this,
                                ((AreaPathMissionConfig) AreaPlanMode.this.getMissionConfig()).getAreaVertices());
                        WayPointMode.updateVertexMarkers(WayPointMode.this,
                                ((AreaPathMissionConfig) AreaPlanMode.this.getMissionConfig()).getAreaVertices());
                    }
                }

                @Override
                public void onNameChanged(String key) {
                    AreaPlanMode.this.updateMissionName(key);
                }

                @Override
                public void onRecordSelected(Object object) {
                    WayPointMode.this.switchFlightRecord((AreaPlanFlightRecord) object);
                }

                @Override
                public void onRecordsChanged() {
                    AreaPlanMode.this.refreshArea();
                }

                @Override
                public void onRecordIndexSelected(int index) {
                    WayPointMode.this.executor.uploadAndStart(index);
                    AreaPlanMode.this.drawAreaLine(WayPointMode.this.executor.getRemainingPath(index));
                }

                @Override
                public void onVertexNameChanged(String key, Coordinate newCoord) {
                    AreaPlanMode.this.onVertexEdited(key, newCoord);
                }
            });
            getSettingDialog().setRootView(WayPointMode.this.rootLayout);
            getSettingDialog().setAreaPathMissionConfig(WayPointMode.getAreaPathConfig(WayPointMode.this));
            getSettingDialog().bindConfig();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!WayPointMode.this.keepPlanOpen) {
                WayPointMode.updateMidpointMarkers(WayPointMode.this, ((AreaPathMissionConfig) getMissionConfig()).getAreaVertices());
                WayPointMode.updateVertexMarkers(WayPointMode.this, ((AreaPathMissionConfig) getMissionConfig()).getAreaVertices());
            }
            WayPointMode.this.currentPointIndex = -1;
            WayPointMode.this.handler.removeMessages(2);
        }

        @Override
        public void restoreFlightState() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            String formatedTime = simpleDateFormat.format(Long.valueOf(System.currentTimeMillis()));
            List<AreaPlanFlightRecord> records = ((AreaPathMissionConfig) getMissionConfig()).getFlightRecords();
            int max = 5;
            // keep only the last 5 records
            if (records.size() >= max) {
                for (int i = 1; i < records.size(); i++) {
                    records.set(i - 1, records.get(i));
                }
                records.set(max - 1, new AreaPlanFlightRecord(startTime, formatedTime, WayPointMode.this.lastWaypointIndex));
            } else {
                records.add(new AreaPlanFlightRecord(startTime, formatedTime, WayPointMode.this.lastWaypointIndex));
            }
        }

        @Override
        public void onPause() {
            Analytics.tracker.logEvent("Add area fill", null);
        }

        public void onVertexEdited(String name, Coordinate newLoc) {
            //do not edit area vertex while mission is executing!
            if (!WayPointMode.this.isMissionExecuting() && name != null) {
                Pattern p = Pattern.compile("[^0-9]");
                Matcher m = p.matcher(name);
                String name_strip = m.replaceAll("").trim();
                String digits = "".equals(name_strip) ? "0" : name_strip;
                int index = Integer.valueOf(digits);
                WayPointMode.getAreaPathConfig(WayPointMode.this).updateAreaVertex(index, newLoc);
                getSettingDialog().clearSelection();
                selectVertexMarker(name);
                refreshVertices();
                getSettingDialog().refreshVertexList();
                refreshArea();
            }
        }

        @Override
        public void refreshUi() {
            WayPointMode.this.showWaypointMenu();
            Analytics.tracker.logEvent("FLy area fill", null);
        }

        public void updateAreaPlanHint() {
            WayPointMode.this.releaseDialogs();
            if (((AreaPathMissionConfig) getExecutingConfig()).getWaypoints().size() != 0) {
                refreshSettingDialog();
            } else {
                WayPointMode mode = WayPointMode.this;
                WayPointMode.toastAreaHint(mode, WayPointMode.areaHintContext(mode), R.string.add_area_tip);
            }
        }

        public void fillMission(RainbowAreaPlanMission mission, AreaPathMissionConfig config, List<RainbowAreaVertex> vertices,
                List<RainbowAreaPlanFlyRecord> records) {
            if (vertices == null) {
                vertices = new LinkedList<>();
                for (Map.Entry<Integer, Coordinate> entry : config.getAreaVertices().entrySet()) {
                    RainbowAreaVertex vertex = new RainbowAreaVertex();
                    vertex.setLatitude(entry.getValue().getLatitude());
                    vertex.setLongitude(entry.getValue().getLongitude());
                    vertices.add(vertex);
                }
            }
            if (records == null) {
                records = new LinkedList<>();
                for (AreaPlanFlightRecord record : config.getFlightRecords()) {
                    RainbowAreaPlanFlyRecord flyRecord = new RainbowAreaPlanFlyRecord();
                    flyRecord.setStartTime(record.getStartTime());
                    flyRecord.setFinishTime(record.getFinishTime());
                    flyRecord.setFinishPoint(record.getFinishPoint());
                    records.add(flyRecord);
                }
            }
            mission.setAreaVertexLocations(vertices);
            mission.setFlyRecords(records);
            mission.setShootingAngle(config.getShootingAngle().getValue());
            mission.setCaptureMode(config.getCaptureMode().getValue());
            mission.setFlightCourseMode(config.getFlightCourseMode().getValue());
            mission.setFlightSpeed(config.getFlightSpeed());
            mission.setFlightAltitude(config.getFlightAltitude());
            fillBaseMission(mission, config);
        }

        @Override
        public void showSettings() {
            WayPointMode.this.releaseDialogs();
            if (!WayPointMode.getAreaPathConfig(WayPointMode.this).getAreaVertices().isEmpty()) {
                refreshSettingDialog();
            } else {
                WayPointMode mode = WayPointMode.this;
                WayPointMode.toastSettingsHint(mode, WayPointMode.settingsHintContext(mode), R.string.add_area_tip);
            }
        }

        public void fillBaseMission(BaseAreaMission mission, AreaPathMissionConfig config) {
            mission.setFrontOverlapRation(config.getFrontOverlapRatio());
            mission.setSideOverlapRatio(config.getSideOverlapRatio());
            mission.setGimbalPitch(config.getGimbalPitch());
            mission.setFinishedAction(config.getFinishAction().ordinal());
            mission.setLastMissionWayointIndex(WayPointMode.this.lastWaypointIndex);
            mission.setToStartPointSpeed(config.toStartPointSpeed);
            mission.setMainCourseAngle(config.getMainCourseAngle());
            mission.setShutterIntv(config.getShutterInterval());
        }

        /**
         * walk the user through the area plan guide, one view after another
         */
        public final void showGuide(Coordinate coordinate) {
            TextView dragView = getDragHintView();
            View[] views = {WayPointMode.this.startButton, dragView, getSettingDialog().findViewById(R.id.basic_text_view)};
            int[] titles = {R.string.areaplan_start_guide_title,
                    R.string.areaplan_drag_guide_title,
                    R.string.areaplan_parameter_guide_title};
            int[] texts = {R.string.areaplan_start_guide_text,
                    R.string.areaplan_drag_guide_text,
                    R.string.areaplan_parameter_guide_text};
            String[] guideKeys = {"aedf8dd55aeacce5e1d85c9494b9107c2828b4ec5258037c280e18aa7bac117f",
                    "aedf8dd55aeacce5e1d85c9494b9107c2828b4ec5258037c280e18aa7bac117f",
                    "aedf8dd55aeacce5e1d85c9494b9107c9e6d8cd68217a8c35c14a576e0709cdb85696817cc927925"};
            String[] stepKeys = {"aedf8dd55aeacce59f6c9a60f09958532c3b60de8d63dc3d875616df815ef35be78cd1a865e3a6a5d6610fce1ab607a1",
                    "aedf8dd55aeacce5e1d85c9494b9107c2828b4ec5258037c22fcc103b6a3dcf4eb15439c2e1086d9",
                    "aedf8dd55aeacce5e1d85c9494b9107c9e6d8cd68217a8c35c14a576e0709cdb4d13f773d8b52bf419bdf2e4eb9aff6e"};
            WayPointMode.guideCameraMap(WayPointMode.this).moveMapCamera(coordinate, -0.5F);
            Observable.fromArray(new Integer[]{0, 1, 2}).concatMap(new GuideStepMapper(this, views, titles, texts, stepKeys))
                    .subscribe();
            SettingsStore.putBoolean(guideKeys[0], true);
        }

        @Override
        public void onStart(int pointIndex) {
            super.onStart(pointIndex);
            removeAllMarkers();
        }

        public void refreshSettingDialog() {
            getSettingDialog().setAreaPathMissionConfig((AreaPathMissionConfig) getMissionConfig());
            WayPointMode.getAreaPathConfig(WayPointMode.this)
                    .setFlightRecords(MissionStore.getInstance().getFlightRecords(getMissionType(), getMissionName()));
            getSettingDialog().display();
        }

        @Override
        public boolean hasWaypoints() {
            return getWaypointMap().size() > 0;
        }

        /**
         * re-draw area vertices after some edits
         */
        public void refreshVertices() {
            List<Coordinate> coords = new ArrayList<>();
            for (Coordinate coordinate : WayPointMode.getAreaPathConfig(WayPointMode.this).getAreaVertices().values()) {
                coords.add(coordinate);
            }
            WayPointMode.this.drawAreaPolygon(coords);
            WayPointMode.sidelineMap(WayPointMode.this).updateAreaPlanSidelineDistance();
        }

        @Override
        public void startMission() {
            Coordinate currentLocation = getCurrentLocation();
            if (currentLocation == null) return;

            if (WayPointMode.this.pathPoints.size() != 0 && distanceToLastPoint(currentLocation) < 1) {
                Toast.makeText(WayPointMode.distanceToastContext(WayPointMode.this),
                        R.string.waypoint_distance_shortage, Toast.LENGTH_LONG).show();
                return;
            }
            WayPointMode.this.pathPoints.add(currentLocation);
            WayPointMode.flyingPointMap(WayPointMode.this).addMarker("area_plan_flying_add_point",
                    GeoUtils.toAmapLatLng(WayPointMode.flyingPointContext(WayPointMode.this), currentLocation, "onFlyingAddPointAdd"),
                    BitmapFactory.decodeResource(WayPointMode.flyingPointIconContext(WayPointMode.this).getResources(),
                            R.mipmap.ic_vertex_marker), 0.0F);
        }

        public void removeVertex(String name) {
            AreaPathMissionConfig config = WayPointMode.getAreaPathConfig(WayPointMode.this);
            Map<Integer, Coordinate> points = config.getAreaVertices();

            int pos = KeyBuilder.parseIndex(name);
            Coordinate swapPoint = (Coordinate) config.getMidpoints().get(pos);
            for (Map.Entry<Integer, Coordinate> entry : points.entrySet()) {
                int index = entry.getKey().intValue();
                if (index > pos) {
                    Coordinate temp = entry.getValue();
                    points.put(index, swapPoint);

                    swapPoint = temp;
                }
                if (index == points.size() - 1) {
                    points.put(points.size(), swapPoint);
                }
            }
            WayPointMode.updateVertexMarkers(WayPointMode.this, config.getAreaVertices());
            WayPointMode.updateMidpointMarkers(WayPointMode.this, config.getAreaVertices());
            refreshVertices();
            if (getSettingDialog() != null) {
                getSettingDialog().refreshVertexList();
            }
            refreshArea();
        }

        @Override
        public boolean canStart() {
            if (((AreaPathMissionConfig) getMissionConfig()).getAreaVertices().size() != 0) {
                WayPointMode mode = WayPointMode.this;
                WayPointMode.toastRegionHint(mode, WayPointMode.regionHintContext(mode), R.string.region_already_exists);
                return false;
            }
            return true;
        }

        public void refreshArea() {
            AreaPathMissionConfig config = (AreaPathMissionConfig) getMissionConfig();
            List<Coordinate> wayPoints = MissionPathPlanner.getInstance().generateSweepPoints(config);
            MissionPathPlanner.getInstance().buildAreaWaypointsWithHeading(WayPointMode.waypointBuildContext(WayPointMode.this), config);
            drawAreaLine(wayPoints);
            WayPointMode.onAreaPathUpdated(WayPointMode.this);
        }

        public void drawAreaLine(List<Coordinate> waypoints) {
            if (waypoints == null) return;

            System.currentTimeMillis();
            WayPointMode.areaLineMap(WayPointMode.this).addLine("area_plan_line", waypoints);
            drawStartPointMarkers();

            if (getSettingDialog() != null && getSettingDialog().isShowing()) {
                getSettingDialog().updateConfig((AreaPathMissionConfig) WayPointMode.this.controller.getConfig());
            }
            updateUi();
        }

        public void selectVertexMarker(String name) {
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(name);
            String name_strip = m.replaceAll("").trim();
            int index = Integer.valueOf(name_strip);

            for (Integer i : WayPointMode.getAreaPathConfig(WayPointMode.this).getAreaVertices().keySet()) {
                String markerKey = "areaplan " + i;
                Coordinate markerPos = (Coordinate) WayPointMode.getAreaPathConfig(WayPointMode.this).getAreaVertices().get(i);

                if (i.intValue() == index) {
                    Bitmap bmSelectedMarker = BitmapFactory.decodeResource(
                            WayPointMode.selectedIconContext(WayPointMode.this).getResources(),
                            R.mipmap.ic_vertex_marker_selected);
                    MapManager manager = WayPointMode.selectedVertexMap(WayPointMode.this);
                    manager.updateMarker(markerKey, markerPos, MarkerIconHelper.scaleBitmap(bmSelectedMarker, 1.5F), 0.0F);
                    if (getSettingDialog() != null) {
                        getSettingDialog().setSelectAreaVertexName(markerKey);
                    }
                    continue;
                }
                WayPointMode.vertexUpdateMap(WayPointMode.this).updateMarker(markerKey, markerPos,
                        BitmapFactory.decodeResource(WayPointMode.unselectedIconContext(WayPointMode.this).getResources(),
                                R.mipmap.ic_vertex_marker), 0.0F);
            }
        }

        public void drawStartPointMarkers() {
            Bitmap bitmap = BitmapFactory.decodeResource(WayPointMode.startIconContext(WayPointMode.this).getResources(),
                    R.mipmap.ic_start_point);
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 80, 80);
            AreaPathMissionConfig config = (AreaPathMissionConfig) getExecutingConfig();
            String key = KeyBuilder.buildKey(WayPointMode.startKeyContext(WayPointMode.this), config.startRouteIndex, 0);
            MissionWaypoint startPoint = (MissionWaypoint) config.getWaypoints().get(key);
            if (startPoint == null) return;
            Coordinate position = startPoint.getPosition();
            WayPointMode.startPointMap(WayPointMode.this).addMarker("start_fly_point", position, thumbnail, 0.0F);
            bitmap.recycle();
            thumbnail.recycle();
            if (config.startRouteIndex > 1) {
                Bitmap recordBitmap = BitmapFactory.decodeResource(WayPointMode.recordStartIconContext(WayPointMode.this).getResources(),
                        R.mipmap.ic_start_fly_point_1);
                Bitmap recordThumbnail = ThumbnailUtils.extractThumbnail(recordBitmap, 80, 80);
                String recordKey = KeyBuilder.buildKey(WayPointMode.recordStartKeyContext(WayPointMode.this), 1, 0);
                MissionWaypoint recordPoint = (MissionWaypoint) config.getWaypoints().get(recordKey);
                if (recordPoint != null) {
                    WayPointMode.recordStartPointMap(WayPointMode.this).addMarker("record_start_point",
                            recordPoint.getPosition(), recordThumbnail, 0.0F);
                }
                recordBitmap.recycle();
                recordThumbnail.recycle();
            } else {
                WayPointMode.recordStartRemovalMap(WayPointMode.this).removeMarker("record_start_point");
            }
        }

        @Override
        public void onMissionStarted(int pointIndex) {
            super.onMissionStarted(pointIndex);
            WayPointMode.super.handler.sendEmptyMessage(2);
            WayPointMode.this.bottomPanel.setVisibility(View.VISIBLE);
        }

        @Override
        public void onMapClick(Coordinate coordinate) {
            addDefaultRegion(coordinate);
        }

        @Override
        public void onMarkerClick(String name) {
            if (TextUtils.isEmpty(name)) return;

            if (name.contains("areaplan")) {
                selectVertexMarker(name);
            } else if (name.contains("new_area_plan_point")) {
                removeVertex(name);
            }
        }

        @Override
        public void onMarkerDragEnd(String key, Coordinate coordinate) {
            //do not edit area vertex while mission is executing!
            if (!WayPointMode.isExecuting(WayPointMode.this) && !TextUtils.isEmpty(key)
                    && WayPointMode.getAreaPathConfig(WayPointMode.this).getAreaVertices().get(KeyBuilder.parseIndex(key)) != null) {
                String name = key;
                int index;
                try {
                    Pattern p = Pattern.compile("[^0-9]");
                    Matcher m = p.matcher(name);
                    String digits = m.replaceAll("").trim();
                    index = Integer.valueOf(digits);
                } catch (Exception e) {
                    return;
                }
                WayPointMode.getAreaPathConfig(WayPointMode.this)
                        .updateAreaVertex(index, new Coordinate(coordinate.getLatitude(), coordinate.getLongitude()));
                selectVertexMarker(name);
                refreshVertices();
                WayPointMode mode = WayPointMode.this;
                WayPointMode.updateMidpointMarkers(mode, WayPointMode.getAreaPathConfig(mode).getAreaVertices());
                if (getSettingDialog() != null) {
                    getSettingDialog().refreshVertexList();
                }
                refreshArea();
            }
        }

        @Override
        public void updateProgress() {
            WayPointMode.this.pointCountText.setText(WayPointMode.this.currentPointIndex + "/"
                    + countCapturePoints((AreaPathMissionConfig) WayPointMode.this.controller.getConfig(),
                    WayPointMode.this.pointIndex));
        }

        @Override
        public void onMissionLoaded(MissionInfo mission) {
            openMission((AreaPlanMission) mission);
        }
    }
}
