/*
 * Drives the map-based route planner through two inner mode handlers that share the outer object's
 * state: landPatchConfig, areaPathConfig, pathPoints, settingsDialog, missionName and routeMode.
 * LandPatchMode tracks land-patch collection. It keeps a start/end time entry for each patch name,
 * which it updates from marker taps, from throttled flight-state snapshots and from camera record
 * events, and it persists each change through saveMission. AreaPlanMode builds a polygon area from
 * imported KML, from points recorded in flight, or from a default square around a tapped point.
 * The area is kept as an Integer-indexed LinkedHashMap of vertices. After each change to that map,
 * the polygon, refreshArea, vertex markers and midpoint markers are redrawn in that order.
 * Waypoint maps are pushed to the VirtualStickManager singleton.
 */
package mobi.selrorex.drone.ui.home.waypoint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mobi.selrorex.drone.data.AreaPlanMission;
import mobi.selrorex.drone.data.BaseAreaMission;
import mobi.selrorex.drone.data.BaseCommonMission;
import mobi.selrorex.drone.data.LandPatchMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.mission.RainbowLandPatchMission;
import unnamed.AreaPlan;
import unnamed.BaseMissionConfig;
import unnamed.CameraController;
import unnamed.CameraState;
import unnamed.DeviceCheck;
import unnamed.FlightControllerBridge;
import unnamed.FlightStateSnapshot;
import unnamed.GeoUtils;
import unnamed.KeyBuilder;
import unnamed.KmlDocument;
import unnamed.KmlPlacemark;
import unnamed.LandPatchConfig;
import unnamed.MapGeoHelper;
import unnamed.MissionCallback;
import unnamed.MissionInfo;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionTask;
import unnamed.ProgressListener;
import unnamed.StringHelper;
import unnamed.ToastHelper;

/**
 * 航点规划模式
 *
 */
public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback, MissionSaveListener, MissionSaver.SaveCallback, mobi.selrorex.drone.ui.home.view.HomeViewCallback, ProgressListener {

    /**
     * Static, so a single value is shared by every instance of this class.
     */
    public static boolean isModeActive;
    public ViewGroup container;
    public ImageButton locateButton;
    public ImageButton centerButton;
    public ImageButton settingsButton;
    public ImageButton clearButton;
    public ImageButton areaButton;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton saveButton;
    public ImageButton previewButton;
    public ImageButton exitButton;
    public ImageButton addPointButton;
    public ImageButton flySettingsButton;
    public ImageButton flyClearButton;
    public ImageButton cancelButton;
    public ImageButton flySaveButton;
    public ImageButton flyPreviewButton;
    public ImageButton flyExitButton;
    public ImageButton deleteButton;
    public ImageButton zoomOutButton;
    public ImageButton captureButton;

    public enum RouteMode {
        WayPoint,      // 航点
        AreaPlan,      // 面域
        Oblique,       // 倾斜摄影
        Surround,      // 环绕
        Facade,        // 立面
        OrbitOblique,  // 环绕倾斜
        CrossOblique,
        LinearArea,    // 线性面域
        LinearOrbitOblique, // 线性环绕倾斜
        LandPatch,     // 地块采集
        WebWaypoint;

        /**
         * 获取所有模式
         */
        public static RouteMode[] getAllModes() {
            // Builds a new array on each call, listing the constants in declaration order, so a
            // caller can change the array it gets without affecting other callers.
            return new RouteMode[]{
                    WayPoint, AreaPlan, Oblique,
                    Surround, Facade, OrbitOblique, CrossOblique,
                    LinearArea, LinearOrbitOblique, LandPatch, WebWaypoint
            };
        }
    }

    /**
     * Handles land-patch missions. Each patch, keyed by name, gets an item in LandPatchConfig with
     * a list of timed entries, and the config's current item marks the patch being worked on.
     */
    public class LandPatchMode extends MissionModeHandler {

        /**
         * Fixed at 20 by the constructor.
         */
        public final int minRecordDistance;
        /**
         * Time of the last processed snapshot in onConfigChanged, used to throttle it to once per
         * second. Because it starts at 0, the first snapshot is always processed.
         */
        public long lastUpdateTime = 0L;
        /**
         * Decoded once. onMarkerClick replaces a tapped start marker with endBitmap and a tapped
         * end marker with startBitmap.
         */
        public Bitmap startBitmap;
        public Bitmap endBitmap;

        /**
         * Passes null to the superclass and decodes both marker bitmaps from the outer object's
         * activity resources, so those resources must be reachable when this handler is
         * constructed.
         */
        public LandPatchMode() {
            super(null);
            minRecordDistance = 20;
            endBitmap = BitmapFactory.decodeResource(WayPointMode.getMapActivity(WayPointMode.this).getResources(),
                    com.rainbow.drone.R.mipmap.ic_end);
            startBitmap = BitmapFactory.decodeResource(WayPointMode.getStartMapActivity(WayPointMode.this).getResources(),
                    com.rainbow.drone.R.mipmap.ic_start);
        }

        /**
         * Callback target of the settings dialog. It redraws patches only when a visual value
         * changed, so toggling only autoRecord never triggers a redraw.
         */
        private void applyMissionParams(boolean enabled, boolean autoRecord, int fillColor, int startColor,
                                        int strokeColor, int endColor, int strokeWidth) {
            LandPatchConfig config = getLandPatchConfig();

            // If any of enabled, fill, start, stroke or end color, or stroke width differs from
            // the config, all six values are written back together and the patches are drawn again
            // from the KML directory.
            if (config.isEnabled() != enabled || config.getFillColor() != fillColor || config.getStartColor() != startColor ||
                    config.getStrokeColor() != strokeColor || config.getEndColor() != endColor || config.getStrokeWidth() != strokeWidth) {
                config.setEnabled(enabled);
                config.setFillColor(fillColor);
                config.setStartColor(startColor);
                config.setStrokeColor(strokeColor);
                config.setEndColor(endColor);
                config.setStrokeWidth(strokeWidth);
                WayPointMode.drawLandPatches(WayPointMode.this, config, LocalMissionManager.getInstance(WayPointMode.getMissionContext(WayPointMode.this)).getKmlDir(), true);
            }

            if (config.isAutoRecord() != autoRecord) {
                // Only switching auto-record on can warn, when two patch polygons are closer than
                // 20 m. The toast is advisory: autoRecord is still set on the next line.
                if (autoRecord && GeoUtils.minDistanceBetweenRoutes(config.getPatchPolygons()) < 20.0) {
                    ToastHelper.INSTANCE.showToastFromResourceWithDuration(com.rainbow.drone.R.string.auto_record_tips, Toast.LENGTH_LONG);
                }
                config.setAutoRecord(autoRecord);
            }
        }

        @Override
        public void onKmlImported(KmlDocument kmlDocument, boolean convert) {
        }

        @Override
        public void loadMission(MissionInfo item) {
            // The item must be a LandPatchMission, otherwise the cast throws ClassCastException.
            applyLandPatchMission((LandPatchMission) item);
        }

        @Override
        public BaseMissionConfig getWaypointMissionData() {
            // Returns the outer landPatchConfig itself, and getWaypointMissionState returns the
            // same object. Changes made through either are therefore made to this one shared
            // config.
            return WayPointMode.this.landPatchConfig;
        }

        @Override
        public Map<String, MissionTask> getWaypoints() {
            return super.getWaypoints();
        }

        @Override
        public String toJsonString(String missionDir, String kmlPath) {
            return buildMissionJson(missionDir, kmlPath);
        }

        public final LandPatchConfig getLandPatchConfig() {
            // Safe only while getWaypointMissionData returns a LandPatchConfig, as the override
            // above does.
            return (LandPatchConfig) getWaypointMissionData();
        }

        public final String buildMissionJson(String missionDir, String kmlPath) {
            // Passes the class explicitly so Gson serializes the fields of
            // RainbowLandPatchMission.
            return new Gson().toJson(buildMission(missionDir, kmlPath), RainbowLandPatchMission.class);
        }

        @Override
        public BaseMissionConfig getWaypointMissionState() {
            return getWaypointMissionData();
        }

        /**
         * Copies the config into a new RainbowLandPatchMission. Any exception is printed and the
         * partly filled mission is still returned, so callers never receive null.
         */
        public final RainbowLandPatchMission buildMission(String missionDir, String kmlPath) {
            RainbowLandPatchMission mission = new RainbowLandPatchMission();
            try {
                LandPatchConfig config = getLandPatchConfig();
                // Stores the ordinal of LAND_PATCH_MISSION as the numeric mission type.
                fillMissionInfo(mission, missionDir, kmlPath, getMissionType().ordinal());
                mission.setKmlPath(config.getKmlPath());
                mission.setEnabled(config.isEnabled());
                mission.setFillColor(config.getFillColor());
                mission.setStartColor(config.getStartColor());
                mission.setStrokeColor(config.getStrokeColor());
                mission.setEndColor(config.getEndColor());
                mission.setStrokeWidth(config.getStrokeWidth());
                mission.setPatchItems(config.getPatchItems());
                mission.setAutoRecord(config.isAutoRecord());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mission;
        }

        /**
         * Creates the settings dialog once and caches it in the outer settingsDialog field. Its
         * callback forwards the seven values to applyMissionParams in the same order.
         */
        public LandPatchSettingDialog getMissionPanel() {
            if (WayPointMode.this.settingsDialog == null) {
                WayPointMode.this.settingsDialog = new LandPatchSettingDialog(WayPointMode.getDialogContext(WayPointMode.this));
                WayPointMode.this.settingsDialog.setRootView(WayPointMode.this.rootLayout);
                WayPointMode.this.settingsDialog.initView();
                WayPointMode.this.settingsDialog.setCallback((enabled, autoRecord, fillColor, startColor, strokeColor,
                                                             endColor, strokeWidth) -> applyMissionParams(enabled, autoRecord, fillColor, startColor, strokeColor, endColor, strokeWidth));
            }
            return WayPointMode.this.settingsDialog;
        }

        @Override
        public String getMissionName() {
            // A non-empty outer missionName wins. A null or empty one falls back to the name
            // stored in the config.
            if (TextUtils.isEmpty(WayPointMode.this.missionName)) {
                return getLandPatchConfig().getMissionName();
            }
            return WayPointMode.this.missionName;
        }

        /**
         * resetMap runs first so markers from the previous mission are cleared. All persisted
         * fields, including patch items, are then copied into the shared config before the patches
         * are redrawn.
         */
        public final void applyLandPatchMission(LandPatchMission mission) {
            WayPointMode.this.resetMap();
            WayPointMode.setPointState(WayPointMode.this, mission);
            LandPatchConfig config = getLandPatchConfig();
            config.setKmlPath(mission.getKmlPath());
            config.setEnabled(mission.isEnabled());
            config.setFillColor(mission.getFillColor());
            config.setStrokeColor(mission.getStrokeColor());
            config.setEndColor(mission.getEndColor());
            config.setStartColor(mission.getStartColor());
            config.setStrokeWidth(mission.getStrokeWidth());
            config.setPatchItems(mission.getPatchItems());
            config.setAutoRecord(mission.isAutoRecord());
            WayPointMode.drawLandPatches(WayPointMode.this, config, LocalMissionManager.getInstance(WayPointMode.getLandPatchContext(WayPointMode.this)).getKmlDir(), true);
        }

        /**
         * An end time of 0 means the entry is still open. On stop, an open entry of the current
         * patch is closed and its marker recolored with the end color. The mission is saved
         * whenever a current item exists, even if no entry was open.
         */
        @Override
        public void onModeStopped() {
            LandPatchConfig landPatch = getLandPatchConfig();
            LandPatchItemInfo currInfo = landPatch.getCurrentItem();
            if (currInfo != null) {
                MissionExecutionTime time = currInfo.getLatestTime();
                if (time != null && time.getEndTime() == 0L) {
                    time.setEndTime(System.currentTimeMillis());
                    WayPointMode.updatePatchMarker(WayPointMode.this, landPatch, currInfo.getName(), landPatch.getEndColor());
                }
                WayPointMode.saveMission(WayPointMode.this, getMissionName(), true);
            }
        }

        @Override
        public void onModeStarted() {
        }

        /**
         * Marks the current patch as recorded only while recording is on and auto-record is
         * enabled. onConfigChanged checks this flag before recoloring and saving a patch it
         * leaves.
         */
        @Override
        public void onRecordEvent(CameraState recordEvent) {
            if (recordEvent.isRecording() && getLandPatchConfig().isAutoRecord()) {
                LandPatchItemInfo currInfo = getLandPatchConfig().getCurrentItem();
                if (currInfo != null) {
                    currInfo.setRecorded(true);
                }
            }
        }

        /**
         * Loads the current config into the panel before showing it, so the panel opens with the
         * current values.
         */
        @Override
        public void showSettings() {
            getMissionPanel().setMissionConfig(getLandPatchConfig());
            getMissionPanel().show();
        }

        @Override
        public void onMapClick(AreaPlan point) {
        }

        /**
         * Toggles collection of a patch from its centroid marker. A start tap opens or stamps a
         * time entry, an end tap closes it, and the tapped marker is then replaced by its
         * counterpart.
         */
        @Override
        public void onMarkerClick(String markerId) {
            if (TextUtils.isEmpty(markerId)) {
                return;
            }
            // Tapping is blocked while a connection is required and isConnectionWarned() is false.
            if (FlightControllerBridge.INSTANCE.isConnectionRequired() && !WayPointMode.this.isConnectionWarned()) {
                ToastHelper.INSTANCE.showToastFromResourceWithDuration(com.rainbow.drone.R.string.connect_warn, Toast.LENGTH_LONG);
                return;
            }
            LandPatchConfig landPatch = getLandPatchConfig();
            String patchName;
            Bitmap markerBitmap;
            boolean isCentroidStart;
            // the marker id carries the patch name after its prefix
            if (markerId.startsWith("land_patch_centroid_start-")) {
                // 26 is the length of the start prefix, so "land_patch_centroid_start-A1" yields
                // patch name "A1". The camera's custom directory name is set only on a start tap.
                patchName = markerId.substring(26);
                CameraController.INSTANCE.setCustomDirectoryName(patchName, null);
                WayPointMode.updatePatchMarker(WayPointMode.this, landPatch, patchName, landPatch.getStartColor());
                isCentroidStart = true;
            } else if (markerId.startsWith("land_patch_centroid_end-")) {
                // 24 is the length of the end prefix, so "land_patch_centroid_end-A1" yields "A1".
                patchName = markerId.substring(24);
                WayPointMode.updatePatchMarker(WayPointMode.this, landPatch, patchName, landPatch.getEndColor());
                isCentroidStart = false;
            } else {
                // Markers without either prefix are ignored.
                return;
            }
            LandPatchItemInfo currInfo = landPatch.getCurrentItem();
            // Moving to a different patch closes the previous patch's open entry and paints its
            // marker with the end color.
            if (currInfo != null && !currInfo.getName().equals(patchName)) {
                MissionExecutionTime time = currInfo.getLatestTime();
                if (time != null && time.getEndTime() == 0L) {
                    time.setEndTime(System.currentTimeMillis());
                    WayPointMode.updatePatchMarker(WayPointMode.this, landPatch, currInfo.getName(), landPatch.getEndColor());
                }
            }
            // A patch gets its item the first time it is tapped.
            LandPatchItemInfo itemInfo = landPatch.getItem(patchName);
            if (itemInfo == null) {
                itemInfo = new LandPatchItemInfo(patchName);
                landPatch.putItem(patchName, itemInfo);
            }
            landPatch.setCurrentItem(itemInfo);
            MissionExecutionTime time = itemInfo.getLatestTime();
            // A new entry is created when none exists or the latest one has both start and end
            // set. An entry that is still partly filled, for example start=0 and end=0, is reused.
            if (time == null || (time.getStartTime() != 0L && time.getEndTime() != 0L)) {
                time = itemInfo.createTime();
            }
            long nowTime = System.currentTimeMillis();
            if (isCentroidStart) {
                time.setStartTime(nowTime);
            } else {
                time.setEndTime(nowTime);
            }
            // Persisted before the marker swap below, so the saved file already holds the new
            // timestamp.
            WayPointMode.saveMission(WayPointMode.this, getMissionName(), true);

            // Swaps in the counterpart marker id and bitmap. After a start tap the end marker
            // appears, and after an end tap the start marker appears. The same timestamp field is
            // written again with a fresh clock reading.
            if (isCentroidStart) {
                markerBitmap = endBitmap;
                markerId = "land_patch_centroid_end-" + patchName;
                time.setStartTime(System.currentTimeMillis());
            } else {
                markerBitmap = startBitmap;
                markerId = "land_patch_centroid_start-" + patchName;
                time.setEndTime(System.currentTimeMillis());
            }

            WayPointMode.getMarkerManager(WayPointMode.this).addMarker(markerId, null, markerBitmap, 0.0F);
        }

        @Override
        public boolean isRecovering() {
            // Always true for this mode, as is checkExecuting below.
            return true;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.LAND_PATCH_MISSION;
        }

        @Override
        public boolean checkExecuting(AreaPlanFlightRecord record) {
            return true;
        }

        /**
         * The superclass handling runs first. The rest runs only with auto-record on and at most
         * once per second. For example, with lastUpdateTime=5000, a call at 5800 skips because
         * 4800 > 5000 is false, while a call at 6001 proceeds because 5001 > 5000.
         */
        @Override
        public void onConfigChanged(FlightStateSnapshot snapshot) {
            super.onConfigChanged(snapshot);
            if (!getLandPatchConfig().isAutoRecord()) {
                return;
            }
            if (System.currentTimeMillis() - 1000L > lastUpdateTime) {
                lastUpdateTime = System.currentTimeMillis();
                LandPatchConfig landPatchConfig = getLandPatchConfig();
                // Needs a valid aircraft position and at least one patch polygon.
                if (!GeoUtils.isValid(WayPointMode.getAircraftPosition(WayPointMode.this)) || landPatchConfig.getPatchPolygons().isEmpty()) {
                    return;
                }
                // Picks the patch nearest to the current coordinate. An empty result stops the
                // update.
                String patchName = GeoUtils.nearestRouteName(WayPointMode.getCurrentCoordinate(WayPointMode.this), landPatchConfig.getPatchPolygons());
                if (TextUtils.isEmpty(patchName)) {
                    return;
                }
                LandPatchItemInfo itemInfo = landPatchConfig.getItem(patchName);
                if (itemInfo == null) {
                    itemInfo = new LandPatchItemInfo(patchName);
                    landPatchConfig.putItem(patchName, itemInfo);
                }
                LandPatchItemInfo currInfo = landPatchConfig.getCurrentItem();
                // Staying in the same patch pushes the end time of its latest entry forward. This
                // relies on that item already having an entry, which the switch branch below or a
                // marker tap creates.
                if (currInfo != null && currInfo.getName().equals(patchName)) {
                    itemInfo.getLatestTime().setEndTime(System.currentTimeMillis());
                } else {
                    // Entering a different patch closes the previous patch's open entry.
                    // Recoloring and saving happen only if that patch was marked recorded.
                    if (currInfo != null) {
                        MissionExecutionTime time = currInfo.getLatestTime();
                        if (time != null && time.getEndTime() == 0L) {
                            time.setEndTime(System.currentTimeMillis());
                        }
                        if (currInfo.isRecorded()) {
                            WayPointMode.updatePatchMarker(WayPointMode.this, landPatchConfig, currInfo.getName(), landPatchConfig.getEndColor());
                            WayPointMode.saveMission(WayPointMode.this, getMissionName(), true);
                        }
                    }
                    // Opens a fresh entry for the patch just entered.
                    itemInfo.createTime().setStartTime(System.currentTimeMillis());
                }
                landPatchConfig.setCurrentItem(itemInfo);
            }
        }
    }

    /**
     * Handles area-plan missions. Vertices live in areaPathConfig as a LinkedHashMap from index
     * 0..n-1 to point, and the outer pathPoints list collects points recorded in flight.
     */
    public class AreaPlanMode extends MissionModeHandler {

        public AreaPlanMode() {
            super(null);
        }

        /**
         * Hands the mission's stored last waypoint index to restoreIndex.
         */
        private void applyLastWaypointIndex(AreaPlanMission mission) {
            restoreIndex(mission.getLastMissionWayointIndex());
        }

        /**
         * Drops the newest recorded point. The empty check prevents remove(-1), and the flying
         * marker is removed under its single fixed id.
         */
        @Override
        public void removeLastFlyingPoint() {
            if (WayPointMode.this.pathPoints.size() == 0) {
                return;
            }
            List<AreaPlan> pathPoints = WayPointMode.this.pathPoints;
            pathPoints.remove(pathPoints.size() - 1);
            WayPointMode.getMapManager(WayPointMode.this).removeMarker("area_plan_flying_add_point");
        }

        @Override
        public void fillAreaMissionInfo(BaseAreaMission mission, String missionDir, String kmlPath, int missionType) {
            // Delegates unchanged to the superclass.
            super.fillAreaMissionInfo(mission, missionDir, kmlPath, missionType);
        }

        /**
         * Stores the name on the shared area config, where getMissionName reads it.
         */
        @Override
        public void renameMission(String name) {
            ((AreaPathMissionConfig) getWaypointMissionState()).setMissionName(name);
        }

        @Override
        public void onKmlImported(KmlDocument kmlDocument, boolean convert) {
            // Documents with fewer than 3 placemarks are ignored without any message, because a
            // polygon needs at least 3 vertices.
            if (kmlDocument.getPlacemarks().size() >= 3) {
                WayPointMode.getPathPointList(WayPointMode.this).clear();
                WayPointMode.this.resetMap();

                AreaPathMissionConfig config = (AreaPathMissionConfig) getWaypointMissionData();
                List<AreaPlan> amapPoints = new ArrayList<>();
                Map<Integer, AreaPlan> areaPointMap = new LinkedHashMap<>();
                int placemarkSize = kmlDocument.getPlacemarks().size();
                // a closed ring repeats its first vertex at the end
                if (((KmlPlacemark) kmlDocument.getPlacemarks().get(0)).getCoordinate().getLatitude() == ((KmlPlacemark) kmlDocument.getPlacemarks().get(kmlDocument.getPlacemarks().size() - 1)).getCoordinate().getLatitude() &&
                        ((KmlPlacemark) kmlDocument.getPlacemarks().get(0)).getCoordinate().getLongitude() == ((KmlPlacemark) kmlDocument.getPlacemarks().get(kmlDocument.getPlacemarks().size() - 1)).getCoordinate().getLongitude()) {
                    // Exact coordinate equality of the first and last placemark marks a closed
                    // ring, and the repeated vertex is dropped. For example, 5 placemarks whose
                    // last equals the first give 4 vertices, keyed 0..3.
                    placemarkSize = kmlDocument.getPlacemarks().size() - 1;
                }
                for (int i = 0; i < placemarkSize; i++) {
                    // 将每个 KmlData 对象转换为 AreaPlan 对象并添加到列表中
                    AreaPlan areaPoint = WayPointMode.this.convertCoordinate(((KmlPlacemark) kmlDocument.getPlacemarks().get(i)).getCoordinate(), convert);
                    areaPointMap.put(i, areaPoint);
                    amapPoints.add(areaPoint);
                }
                config.setAreaPoints(areaPointMap);
                WayPointMode.this.drawAreaPolygon(amapPoints);
                refreshArea();
                WayPointMode.drawAreaVertexMarkers(WayPointMode.this, config.getAreaPoints());
                WayPointMode.drawAreaMidpointMarkers(WayPointMode.this, config.getAreaPoints());
                // Saved under the KML document's name, with false as the second argument, unlike
                // the other saves here.
                WayPointMode.saveMission(WayPointMode.this, kmlDocument.getName(), false);
                WayPointMode.getAreaPlanView(WayPointMode.this).updateAreaPlanSidelineDistance();
                onAreaChanged();
            }
        }

        @Override
        public void completeFlyingArea() {
            // At least 3 recorded points are needed. Each one is converted from GPS through
            // toAmapLatLng and keyed by its position in pathPoints, and the area is saved with an
            // empty name.
            if (WayPointMode.this.pathPoints.size() >= 3) {
                AreaPathMissionConfig config = (AreaPathMissionConfig) getWaypointMissionData();
                List<AreaPlan> amapPoints = new ArrayList<>();
                Map<Integer, AreaPlan> areaPointMap = new LinkedHashMap<>();
                WayPointMode.getAreaPointList(WayPointMode.this).clear();
                WayPointMode.this.resetMap();
                for (int i = 0; i < WayPointMode.this.pathPoints.size(); i++) {
                    AreaPlan amapLatLng = GeoUtils.toAmapLatLng(WayPointMode.getCoordinateConverter(WayPointMode.this), WayPointMode.this.pathPoints.get(i),
                            "CoordinateConverter.CoordType.GPS");
                    areaPointMap.put(i, amapLatLng);
                    amapPoints.add(amapLatLng);
                }
                config.setAreaPoints(areaPointMap);
                WayPointMode.this.drawAreaPolygon(amapPoints);
                refreshArea();
                WayPointMode.drawAreaVertexMarkers(WayPointMode.this, config.getAreaPoints());
                WayPointMode.drawAreaMidpointMarkers(WayPointMode.this, config.getAreaPoints());
                WayPointMode.saveMission(WayPointMode.this, "", true);
                WayPointMode.getAreaPlanLayer(WayPointMode.this).updateAreaPlanSidelineDistance();
                updateAreaPlanHint();
                onAreaChanged();
            } else {
                // With fewer than 3 points, no area is built and the flying marker is removed.
                for (AreaPlan latLng : WayPointMode.this.pathPoints) {
                    WayPointMode.getFlyingMarkerManager(WayPointMode.this).removeMarker("area_plan_flying_add_point");
                }
            }
            // Runs in both branches, so recorded points never carry over to the next attempt.
            WayPointMode.this.pathPoints.clear();
        }

        @Override
        public void loadMission(MissionInfo item) {
            AreaPlanMission mission = (AreaPlanMission) item;
            // The mission is applied first, and then its waypoints are replaced with fresh copies
            // and the mission is kept on the outer object.
            applyAreaMission(mission);
            copyMissionPoints(mission);
        }

        @Override
        public BaseMissionConfig getWaypointMissionData() {
            return WayPointMode.this.areaPathConfig;
        }

        @Override
        public void onModeExit() {
        }

        @Override
        public Map<String, MissionTask> getWaypoints() {
            // Returns the config's live waypoint map, not a copy made here.
            return ((AreaPathMissionConfig) getWaypointMissionState()).getWaypointMap();
        }

        @Override
        public void syncMissionConfig() {
            // Pushes the shared config to the VirtualStickManager singleton.
            VirtualStickManager.getInstance().setMissionConfig(getWaypointMissionState());
        }

        @Override
        public String toJsonString(String missionDir, String kmlPath) {
            // Both serialization paths pass the ordinal of this handler's mission type.
            return buildAreaMissionJson(missionDir, kmlPath, getMissionType().ordinal());
        }

        @Override
        public BaseCommonMission buildCommonMission(String missionDir, String kmlPath) {
            return buildAreaMission(missionDir, kmlPath, getMissionType().ordinal());
        }

        @Override
        public BaseMissionConfig getWaypointMissionState() {
            // Same object as getWaypointMissionData, the outer areaPathConfig.
            return WayPointMode.this.areaPathConfig;
        }

        /**
         * Creates a 100x100 TextView centered in root_layout and attaches it immediately, so
         * whoever calls this must detach it when done.
         */
        public final TextView createMarkerView() {
            TextView markerView = new TextView(WayPointMode.getWayPointContext(WayPointMode.this));
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            markerView.setLayoutParams(buttonParams);
            markerView.setWidth(100);
            markerView.setHeight(100);

            ViewGroup mainView = (ViewGroup) WayPointMode.getLayoutHost(WayPointMode.this).findViewById(dji.ux.R.id.root_layout);
            mainView.addView(markerView);
            return markerView;
        }

        @Override
        public void openAreaSettings() {
            // Open dialogs are released before the check. The settings panel opens only when an
            // area exists, otherwise the add-area tip is shown.
            WayPointMode.this.releaseDialogs();
            if (!WayPointMode.getAreaPathConfig(WayPointMode.this).getAreaPoints().isEmpty()) {
                hideBottomPanels();
                getSettingDialog().showPanel();
            } else {
                WayPointMode.showTip(WayPointMode.this, WayPointMode.getTipContext(WayPointMode.this), com.rainbow.drone.R.string.add_area_tip);
            }
        }

        public void createDefaultArea(AreaPlan areaPlan) {
            AreaPathMissionConfig config = (AreaPathMissionConfig) getWaypointMissionData();
            // Only one area is allowed, so a non-empty vertex map aborts with an error tip.
            if (config.getAreaPoints().size() != 0) {
                WayPointMode.showErrorTip(WayPointMode.this, WayPointMode.getRootContext(WayPointMode.this), com.rainbow.drone.R.string.region_already_exists);
                return;
            }
            // AreaPlan route mode combined with DeviceCheck.isMiniBasic() forces the shooting
            // angle to perpendicular to the course.
            if (WayPointMode.this.routeMode == RouteMode.AreaPlan && DeviceCheck.isMiniBasic()) {
                WayPointMode.getAreaPathConfig(WayPointMode.this).setShootingAngle(AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE);
            }
            List latLngList = new ArrayList<>();
            // 获取marker在屏幕上的坐标
            Point markerPoint = WayPointMode.getProjection(WayPointMode.this).getScreenLocation(areaPlan);
            // Corners are taken 100 px from the tapped screen point in the order top-left,
            // bottom-left, bottom-right, top-right. For example, a point at (500,800) gives
            // (400,700), (400,900), (600,900) and (600,700). The ground size therefore depends on
            // the current zoom.
            latLngList.add(WayPointMode.getProjectionTopLeft(WayPointMode.this).getLatLngByPoint(new Point(markerPoint.x - 100, markerPoint.y - 100)));
            latLngList.add(WayPointMode.getProjectionBottomLeft(WayPointMode.this).getLatLngByPoint(new Point(markerPoint.x - 100, markerPoint.y + 100)));
            latLngList.add(WayPointMode.getProjectionBottomRight(WayPointMode.this).getLatLngByPoint(new Point(markerPoint.x + 100, markerPoint.y + 100)));
            latLngList.add(WayPointMode.getProjectionTopRight(WayPointMode.this).getLatLngByPoint(new Point(markerPoint.x + 100, markerPoint.y - 100)));

            Map<Integer, AreaPlan> areaPoints = new LinkedHashMap<>();
            List<AreaPlan> amapLatLngList = new ArrayList<>();
            // Keys 0..3 follow the corner order above.
            for (int i = 0; i < latLngList.size(); i++) {
                AreaPlan amapLatLng = (AreaPlan) latLngList.get(i);
                areaPoints.put(i, amapLatLng);
                amapLatLngList.add(amapLatLng);
            }
            config.setAreaPoints(areaPoints);
            WayPointMode.this.drawAreaPolygon(amapLatLngList);
            refreshArea();
            WayPointMode.drawAreaVertexMarkers(WayPointMode.this, config.getAreaPoints());
            WayPointMode.drawAreaMidpointMarkers(WayPointMode.this, config.getAreaPoints());
            WayPointMode.getAreaPlanPanel(WayPointMode.this).updateAreaPlanSidelineDistance();
            updateAreaPlanHint();
            // The guide is shown only while this stored flag reads false, with false as the
            // default.
            if (!StringHelper.getBoolean("aedf8dd55aeacce5e1d85c9494b9107c2828b4ec5258037c280e18aa7bac117f", false)) {
                showGuide(areaPlan);
            }
            onAreaChanged();
        }

        @Override
        public String getMissionName() {
            String name = ((AreaPathMissionConfig) getWaypointMissionState()).getMissionName();
            // Null, empty or the literal "Mission" count as unnamed and fall back to the
            // superclass name.
            if (name == null || name.isEmpty() || name.equals("Mission")) {
                name = super.getMissionName();
            }
            return name;
        }

        public final void copyMissionPoints(AreaPlanMission mission) {
            // With null waypoints the method returns before areaPlanMission is set.
            if (mission.getWaypoints() == null) {
                return;
            }
            List<AreaPlan> pathPoints = new ArrayList<>();
            for (int i = 0; i < mission.getWaypoints().size(); i++) {
                // Each copy keeps only latitude and longitude.
                pathPoints.add(new AreaPlan(((AreaPlan) mission.getWaypoints().get(i)).getLatitude(), ((AreaPlan) mission.getWaypoints().get(i)).getLongitude()));
            }
            mission.setWaypoints(pathPoints);
            WayPointMode.this.areaPlanMission = mission;
        }

        @Override
        public void uploadWaypoints(int index) {
            AreaPathMissionConfig missionConfig = (AreaPathMissionConfig) getWaypointMissionState();
            RouteMode missionType = WayPointMode.this.routeMode;
            // True only for the AreaPlan and Oblique route modes.
            boolean gimbalPitch = (missionType == RouteMode.AreaPlan || missionType == RouteMode.Oblique);
            Map<String, MissionTask> waypoints = ((AreaPathMissionConfig) getWaypointMissionState()).getWaypointMap();
            // Photo waypoints from takePhotoAt are uploaded only when a flight is active, capture
            // is enabled, the mode is AreaPlan or Oblique, and the capture mode is not
            // hover-at-point. Every other case uploads the plain waypoint map.
            if (isFlightActive() && missionConfig.isCaptureEnabled() && gimbalPitch
                    && missionConfig.getCaptureMode() != AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
                Map<String, MissionTask> photoWaypoints = takePhotoAt(index, missionConfig);
                VirtualStickManager.getInstance().setWaypointMap(photoWaypoints);
            } else {
                VirtualStickManager.getInstance().setWaypointMap(waypoints);
            }
        }

        public void removeVertex(String markerId) {
            // Refused while busy, and refused when 3 or fewer vertices remain, so the polygon
            // keeps at least 3.
            if (WayPointMode.this.isBusy()) {
                return;
            }
            if (WayPointMode.getAreaPathConfig(WayPointMode.this).getAreaPoints().size() <= 3) {
                return;
            }
            int index = KeyBuilder.parseIndex(markerId);
            Map<Integer, AreaPlan> wayPointMap = WayPointMode.getAreaPathConfig(WayPointMode.this).getAreaPoints();
            // Resets the tapped marker's icon at the vertex position read before the shift below.
            WayPointMode.getVertexMarkerManager(WayPointMode.this).updateMarker(markerId, wayPointMap.get(index),
                    BitmapFactory.decodeResource(WayPointMode.getVertexIconContext(WayPointMode.this).getResources(),
                            com.rainbow.drone.R.mipmap.ic_vertex_marker), 0.0F);
            // The vertex count shrinks by one, so the marker with the highest index is removed and
            // the rest are redrawn afterwards.
            WayPointMode.getAreaMarkerManager(WayPointMode.this).removeMarker("areaplan " + (wayPointMap.size() - 1));

            Integer removeIndex = index;
            // Removing a middle vertex shifts later values down one key and then drops the last
            // key. With keys 0..4 and index 1, keys 1, 2 and 3 take the values of 2, 3 and 4, and
            // key 4 is removed. Removing the last vertex removes its key directly.
            if (index != wayPointMap.size() - 1) {
                for (Map.Entry<Integer, AreaPlan> entry : wayPointMap.entrySet()) {
                    int i = entry.getKey();
                    if (i >= index && i != wayPointMap.size() - 1) {
                        wayPointMap.put(i, wayPointMap.get(i + 1));
                    }
                }
                removeIndex = wayPointMap.size() - 1;
            }
            wayPointMap.remove(removeIndex);
            Map pathPoints = WayPointMode.getAreaPathConfig(WayPointMode.this).getPathPoints();
            // Drops the highest-numbered midpoint marker before every marker set is redrawn from
            // the updated map.
            WayPointMode.getMidpointMarkerManager(WayPointMode.this).removeMarker("new_area_plan_point " + (pathPoints.size() - 1));
            WayPointMode.drawAreaVertexMarkers(WayPointMode.this, wayPointMap);
            refreshArea();
            refreshVertices();
            WayPointMode.drawAreaMidpointMarkers(WayPointMode.this, wayPointMap);
            if (getSettingDialog() != null) {
                getSettingDialog().setSelectAreaVertexName(null);
            }
        }

        /**
         * Distance in metres from the point to the newest recorded point, truncated toward zero,
         * so 12.7 m becomes 12. pathPoints must not be empty, or get(-1) throws.
         */
        public int distanceToLastPoint(AreaPlan areaPlan) {
            List<AreaPlan> pathPoints = WayPointMode.this.pathPoints;
            AreaPlan point = pathPoints.get(pathPoints.size() - 1);
            return Float.valueOf(MapGeoHelper.distanceMeters(new LatLng(areaPlan.getLatitude(), areaPlan.getLongitude()),
                    new LatLng(point.getLatitude(), point.getLongitude()))).intValue();
        }
    }

}
