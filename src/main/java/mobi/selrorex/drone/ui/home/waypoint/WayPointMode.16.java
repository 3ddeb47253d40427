/*
 * Plans drone missions on a map for two mission kinds: a linear orbit oblique area mission, whose
 * numbered vertices are edited on the map, and a plain waypoint mission. The inner
 * LinearOrbitObliqueMode edits the vertex map held in linearOrbitSettings, redraws markers, the
 * polygon and the generated flight line, and turns those settings into a JSON mission record. The
 * inner MissionListener works on the outer waypointMap, cameraFocusPoints and missionConfig: it
 * imports KML placemarks as waypoints, reloads saved missions and builds the mission object for
 * saving. Both share outer state such as lastWaypointIndex, the map layers and the main handler,
 * so a loaded mission is drawn first and its resume index is restored afterwards.
 */
package mobi.selrorex.drone.ui.home.waypoint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.example.base.dataModel.RainbowWaypointActionType;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import mobi.selrorex.drone.data.BaseCommonMission;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.LinearOrbitObliqueMission;
import mobi.selrorex.drone.data.WaypointMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanFlyRecord;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaVertex;
import mobi.selrorex.drone.ui.home.mission.RainbowCameraPoint;
import mobi.selrorex.drone.ui.home.mission.RainbowLinearOrbitObliqueMission;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypoint;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointAction;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointMission;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import mobi.selrorex.drone.ui.home.view.mapview.WaypointMapMarker;
import unnamed.MarkerIconHelper;
import unnamed.ProductManager;
import unnamed.MissionWaypoint;
import unnamed.MissionCallback;
import unnamed.UnitConverter;
import unnamed.MissionPathPlanner;
import unnamed.KmlDocument;
import unnamed.WaypointArranger;
import unnamed.MissionSettings;
import unnamed.WaypointEventReporter;
import unnamed.Coordinate;
import unnamed.ExtendDistancePanel;
import unnamed.LatLngAlt;
import unnamed.WaypointAction2;
import unnamed.MissionSaver;
import unnamed.Waypoint2;
import unnamed.MissionSaveListener;
import unnamed.SettingsStore;
import unnamed.FlightControllerBridge;
import unnamed.ProgressListener2;
import unnamed.FlightStateSnapshot;
import unnamed.MissionInfo;

/**
 * Hosts the planning UI and acts as the callback target for mission, save, path-drawing and
 * progress events; the inner controllers reach its map layers and host activity through static
 * accessors that take this instance.
 */
public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback, MissionSaveListener, MissionSaver.SaveCallback, DrawPathListener, ProgressListener2 {

    public static boolean hasEnteredWaypointMode = false;

    public ViewGroup container;
    public ImageButton undoButton;
    public ImageButton settingsButton;
    public ImageButton captureButton;
    public ImageButton redoButton;
    public ImageButton addPointButton;
    public ImageButton deleteButton;
    public ImageButton clearButton;
    public ImageButton saveButton;
    public ImageButton cancelButton;
    public ImageButton exitButton;
    public ImageButton headingButton;
    public ImageButton centerButton2;
    public ImageButton zoomOutButton;
    public ImageButton locateButton;
    public ImageButton deleteButton3;
    public ImageButton centerButton3;

    /**
     * Linear orbit oblique mode implementation.
     */
    public class LinearOrbitObliqueMode extends OrbitObliqueMode {

        public LinearOrbitObliqueMode() {
            super(null);
        }

        /**
         * Restores the resume index saved with the mission; applyMission runs it from a delayed
         * post so that it follows the reset done inside refreshArea.
         */
        private void applyLastWaypointIndex(LinearOrbitObliqueMission mission) {
            restoreIndex(mission.getLastMissionWayointIndex());
        }

        @Override
        public void loadMission(MissionInfo loadedMission) {
            // The cast assumes the caller only passes missions of this mode's type; any other
            // MissionInfo fails with ClassCastException.
            applyMission((LinearOrbitObliqueMission) loadedMission);
        }

        @Override
        public MissionSettings getWaypointMissionData() {
            // Both the data and state getters return the same linearOrbitSettings object, so edits
            // made through one are seen through the other.
            return WayPointMode.this.linearOrbitSettings;
        }

        @Override
        public String toJsonString(String description, String cover) {
            return toJsonString2(description, cover);
        }

        @Override
        public MissionSettings getWaypointMissionState() {
            return WayPointMode.this.linearOrbitSettings;
        }

        @Override
        public void removeVertex(String markerId) {
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionData();
            String removeId = markerId;
            // Strips every non-digit from the marker id to get the vertex number, e.g.
            // "linear_orbit_oblique_point 2" gives 2; an id with no digits makes Integer.valueOf
            // throw NumberFormatException.
            int removeIndex = Integer.valueOf(Pattern.compile("[^0-9]").matcher(removeId).replaceAll("").trim());

            Map<String, Coordinate> newPointMap = new LinkedHashMap<>();

            // Rebuilds the map in its existing order so the numbers stay contiguous, e.g. vertices
            // 0 to 4 with 2 removed become 0, 1, then old 3 as 2 and old 4 as 3.
            for (Map.Entry<String, Coordinate> entry : waypointData.getPointMap().entrySet()) {
                String id = entry.getKey();
                int index = Integer.valueOf(Pattern.compile("[^0-9]").matcher(id).replaceAll("").trim());

                if (index < removeIndex) {
                    newPointMap.put(id, entry.getValue());
                } else if (index == removeIndex) {
                    // Skip the removed vertex.
                } else {
                    // Shift indices for vertices after the removed one.
                    index = index - 1;
                    // Only shifted entries get a rebuilt key, so every key must use this exact
                    // prefix for the numbering to stay consistent with the untouched entries.
                    newPointMap.put("linear_orbit_oblique_point " + index, entry.getValue());
                }
            }
            // The old map is swapped out in one step; the marker layer is then redrawn from the
            // new keys, because the old marker ids no longer match after the shift.
            waypointData.setPointMap(newPointMap);
            // Clear old map markers.
            WayPointMode.getWaypointLayer(WayPointMode.this).clear();

            // Add updated markers.
            for (Map.Entry<String, Coordinate> entry : waypointData.getPointMap().entrySet()) {
                // Each remaining vertex gets the plain vertex icon again, so any selected
                // highlight is dropped after a removal.
                WayPointMode.getMarkerLayer(WayPointMode.this).addMarker(entry.getKey(), entry.getValue(), BitmapFactory.decodeResource(
                        WayPointMode.getHostActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker), 0);
            }
            // Vertex outline first, then the generated flight line, since refreshArea works from
            // the vertices as they were just arranged.
            this.refreshVertices();
            this.refreshArea();
        }

        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            // The extend-distance panel is created and initialised only once and then reused for
            // later calls.
            if (WayPointMode.this.extendPanel == null) {
                WayPointMode.this.extendPanel = new ExtendDistancePanel(WayPointMode.getPanelContext(WayPointMode.this));
                initSettingDialog();
            }
            return WayPointMode.this.extendPanel;
        }

        @Override
        public void refreshVertices() {
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionState();
            // Arranging runs before reading the vertex map so the polygon follows the current
            // point order.
            waypointData.arrangeWaypoints();
            List<Coordinate> coordinateList = new ArrayList<>(waypointData.getVertexMap().values());
            // At least three vertices are needed for a polygon; with two or fewer nothing is drawn
            // and the old overlay is kept.
            if (coordinateList.size() > 2) {
                WayPointMode.this.drawAreaPolygon(coordinateList);
                this.drawVertexPath();
                WayPointMode.relaySe(WayPointMode.this, "linear_orbit_oblique_point", waypointData.getPointMap());
            }
        }

        @Override
        public void insertVertex(String markerId) {
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionData();
            Map<String, Coordinate> oldPointMap = waypointData.getPointMap();
            Map<String, Coordinate> newPointMap = new LinkedHashMap<>();
            String insertId = markerId;
            // The new vertex is a copy of the coordinate at the clicked vertex's position, read
            // from the point list, so that list's order must match the key numbers.
            int insertIndex = Integer.valueOf(Pattern.compile("[^0-9]").matcher(insertId).replaceAll("").trim());
            Coordinate insertCoordinate = waypointData.getPointList().get(insertIndex);

            // Example with vertices 0 to 3 and an insert at 1: 0 and 1 stay, a copy of 1 becomes
            // 2, old 2 becomes 3 and old 3 becomes 4, giving five entries.
            for (Map.Entry<String, Coordinate> entry : oldPointMap.entrySet()) {
                String id = entry.getKey();
                int index = Integer.valueOf(Pattern.compile("[^0-9]").matcher(id).replaceAll("").trim());

                if (index < insertIndex) {
                    newPointMap.put(id, entry.getValue());
                } else if (index == insertIndex) {
                    // The clicked vertex keeps its key and the duplicate is placed straight after
                    // it, so both sit on the same spot until one is dragged.
                    newPointMap.put(entry.getKey(), entry.getValue());
                    index = index + 1;
                    newPointMap.put("linear_orbit_oblique_point " + index, insertCoordinate);
                } else {
                    index = index + 1;
                    newPointMap.put("linear_orbit_oblique_point " + index, entry.getValue());
                }
            }
            waypointData.setPointMap(newPointMap);
            // Clear old map markers.
            WayPointMode.getWaypointLayerB(WayPointMode.this).clear();

            // Add updated markers.
            for (Map.Entry<String, Coordinate> entry : waypointData.getPointMap().entrySet()) {
                WayPointMode.getMarkerLayerB(WayPointMode.this).addMarker(entry.getKey(), entry.getValue(), BitmapFactory.decodeResource(
                        WayPointMode.getHostActivityB(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker), 0);
            }

            this.refreshVertices();
            this.refreshArea();
        }

        @Override
        public void refreshArea() {
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionState();
            // The generated route is rebuilt only for three or more vertices, and the resume index
            // is reset because a new route makes the old one meaningless.
            waypointData.arrangeWaypoints();
            List<Coordinate> coordinateList = new ArrayList<>(waypointData.getVertexMap().values());
            if (coordinateList.size() > 2) {
                // Symmetric routes are merged first and hover waypoints are then built on that
                // merged list, which is also the list drawn as the area line.
                List<Coordinate> newWaypoints = MissionPathPlanner.getInstance().mergeSymmetricRoutes(waypointData);
                MissionPathPlanner.getInstance().buildHoverWaypoints(WayPointMode.getPlannerActivity(WayPointMode.this), waypointData, newWaypoints);
                drawAreaLine(newWaypoints);
                this.resetLastWaypointIndex();
            }
            // This clearing step runs on every call, including when too few vertices exist to
            // build a route.
            WayPointMode.clearDrawing(WayPointMode.this);
        }

        @Override
        public void selectVertexMarker(String markerId) {
            // All vertices are visited so that the chosen one gets the selected icon and every
            // other one is set back to the normal icon, leaving one highlight at most.
            for (Map.Entry<String, Coordinate> entry : ((WaypointArranger) this.getWaypointMissionData()).getPointMap().entrySet()) {
                Coordinate coordinate = new Coordinate(entry.getValue().getLatitude(), entry.getValue().getLongitude());

                if (entry.getKey().equals(markerId)) {
                    WayPointMode.getSelectedMarkerManager(WayPointMode.this).updateMarker(entry.getKey(), coordinate, BitmapFactory.decodeResource(
                            WayPointMode.getSelectedMarkerActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker_selected), 0);
                    // getSettingDialog creates the panel on first use, so the selection is always
                    // passed to a panel; the null check only matters if that creation fails.
                    if (this.getSettingDialog() != null) {
                        this.getSettingDialog().setSelectAreaVertexName(entry.getKey());
                    }
                } else {
                    WayPointMode.getVertexMarkerManager(WayPointMode.this).updateMarker(entry.getKey(), coordinate, BitmapFactory.decodeResource(
                            WayPointMode.getVertexMarkerActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker), 0);
                }
            }
        }

        @Override
        public void onMapClick(Coordinate coordinate) {
        }

        @Override
        public void onMarkerClick(String markerId) {
        }

        @Override
        public void onMarkerDragEnd(String markerId, Coordinate coordinate) {
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.LINEAR_ORBIT_OBLIQUE_MISSION;
        }

        /**
         * Builds the mission JSON from the current linear orbit oblique settings.
         */
        public final String toJsonString2(String waylineName, String cover) {
            // Gson serialises the mission as RainbowLinearOrbitObliqueMission; when no vertices
            // exist there is nothing to serialise.
            RainbowLinearOrbitObliqueMission mission = buildMission(waylineName, cover);
            if (mission != null) {
                Gson gson = new Gson();
                String json = gson.toJson(mission, RainbowLinearOrbitObliqueMission.class);
                // Return the mission JSON.
                return json;
            }
            // An empty string is the result when the mission has no vertices.
            return "";
        }

        @Nullable
        public final RainbowLinearOrbitObliqueMission buildMission(String waylineName, String cover) {
            RainbowLinearOrbitObliqueMission mission = new RainbowLinearOrbitObliqueMission();
            WaypointSettingsBase settings = (WaypointSettingsBase) this.getWaypointMissionState();
            WaypointArranger waypointData = (WaypointArranger) settings;
            Map<String, Coordinate> pointMap = waypointData.getPointMap();
            // A mission with no vertices is not built at all, which is what makes toJsonString2
            // return an empty string.
            if (pointMap.size() == 0) {
                return null;
            }

            // The extend distances are read before the loops and written at the end together with
            // the other settings.
            final int left = waypointData.getLeftExtendDistance();
            final int right = waypointData.getRightExtendDistance();

            List<RainbowAreaVertex> rainbowAreaVertexList = new LinkedList<>();
            for (Map.Entry<String, Coordinate> entry : pointMap.entrySet()) {
                String id = entry.getKey();
                // The vertex number comes from the digits in the key, so a saved vertex list keeps
                // the numbering shown on the map.
                int index = Integer.valueOf(Pattern.compile("[^0-9]").matcher(id).replaceAll("").trim());

                RainbowAreaVertex rainbowAreaVertex = new RainbowAreaVertex();

                rainbowAreaVertex.setVertex(index);
                rainbowAreaVertex.setLatitude(entry.getValue().getLatitude());
                rainbowAreaVertex.setLongitude(entry.getValue().getLongitude());
                rainbowAreaVertexList.add(rainbowAreaVertex);
            }

            List<RainbowAreaPlanFlyRecord> rainbowAreaPlanFlyRecordList = new LinkedList<>();
            // Every past flight record is copied with its start time, finish time and finish
            // point, keeping the progress history in the saved mission.
            for (AreaPlanFlightRecord flightRecord : settings.getFlightRecords()) {
                RainbowAreaPlanFlyRecord areaPlanFlyRecord = new RainbowAreaPlanFlyRecord();
                areaPlanFlyRecord.setStartTime(flightRecord.getStartTime());
                areaPlanFlyRecord.setFinishTime(flightRecord.getFinishTime());
                areaPlanFlyRecord.setFinishPoint(flightRecord.getFinishPoint());
                rainbowAreaPlanFlyRecordList.add(areaPlanFlyRecord);
            }

            mission.setName(waylineName);
            mission.setCover(cover);
            mission.setAreaVertexLocations(rainbowAreaVertexList);
            mission.setFlightSpeed(settings.getSpeed());
            mission.setGimbalPitch(settings.getGimbalPitch());
            mission.setFinishedAction(settings.getFinishedAction().ordinal());
            // Stores the outer resume index, which is -1 after a reset and otherwise the finish
            // point of the last flight.
            mission.setLastMissionWayointIndex(WayPointMode.this.lastWaypointIndex);
            mission.setToStartPointSpeed(settings.toStartPointSpeed);
            mission.setMainCourseAngle((int) settings.getStartDistance());
            mission.setFlightAltitude(settings.getCaptureSpacing());
            mission.setOrbitOverlapRation(settings.getOverlapRatio());
            mission.setOrbit_point_count(settings.getOrbitPointCount());
            mission.setLeftExtendDistance(left);
            mission.setRightExtendDistance(right);

            return mission;
        }

        public final void applyMission(LinearOrbitObliqueMission mission) {
            // The map is cleared before restoring, so markers from an earlier mission do not stay
            // on the screen.
            WayPointMode.this.resetMap();
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionState();
            waypointData.setName(mission.getName());
            waypointData.setCaptureMode(mission.getCaptureMode());
            waypointData.setPointMap(mission.getNamedPoints());
            waypointData.setSpeed(mission.getFlightSpeed());
            waypointData.setFlightAltitude(mission.getFlightAltitude());
            waypointData.setObliqueRatio(mission.getObliqueRatio());
            waypointData.setGimbalPitch(mission.getGimbalPitch());
            waypointData.setFinishedAction(WayPointMode.getFinishAction(WayPointMode.this, mission.getFinishedAction()));
            waypointData.toStartPointSpeed = mission.getToStartPointSpeed();
            waypointData.setPointCount(mission.getPointCount());
            waypointData.setMainCourseAngle(mission.getMainCourseAngle());
            waypointData.setLeftExtendDistance(mission.getLeftExtendDistance());
            waypointData.setRightExtendDistance(mission.getRightExtendDistance());
            // A mission saved without flight records gets an empty list, so later loops over the
            // records need no null check.
            waypointData.setFlightRecords(mission.getFlightRecords() != null ? mission.getFlightRecords() : new LinkedList<>());

            // Re-add persisted map markers.
            for (int i = 0; i < waypointData.getPointMap().size(); i = i + 1) {
                String id = "linear_orbit_oblique_point " + i;
                WayPointMode.getRestoredMarkerManager(WayPointMode.this).addMarker(id, (Coordinate) waypointData.getPointMap().get(id),
                        BitmapFactory.decodeResource(WayPointMode.getRestoredMarkerActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker), 0);
            }

            // Order matters: arrange, then outline, then route, then hints, so each step sees the
            // data the step before it produced.
            waypointData.arrangeWaypoints();
            this.refreshVertices();
            this.refreshArea();
            this.updateHint();
            // Runs one second later on the main handler, after refreshArea above has reset the
            // index, so the saved resume point wins.
            WayPointMode.getMainHandler(WayPointMode.this).postDelayed(() -> applyLastWaypointIndex(mission), 1000);
            WayPointMode.this.controller.updateHint();
        }

        /**
         * Draw the vertex path overlay.
         */
        public final void drawVertexPath() {
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionData();
            // The path joins the vertices in map order, which is the key order kept by the insert
            // and remove rebuilds.
            List<Coordinate> coordinates = new ArrayList<>(waypointData.getPointMap().values());
            WayPointMode.getLineDrawer(WayPointMode.this).addLine("linear_orbit_oblique_vertex_path", coordinates);
        }
    }

    /**
     * Waypoint mission listener/controller.
     */
    public class MissionListener implements WayPointController {
        public String lastTimestamp;
        public int progressTotal = 0;

        public MissionListener() {
        }

        private void restoreLastMission() {
            WayPointMode mode = WayPointMode.this;
            WayPointMode.updateMissionUi(mode, WayPointMode.getLastMissionActivity(mode).getString(com.rainbow.drone.R.string.last_mission),
                    false, false, true);
        }

        @Override
        public void selectLastWaypoint() {
            // With no waypoints there is nothing to focus, and the lookup below would find no
            // entry.
            if (waypointMap.size() == 0) {
                return;
            }

            // Waypoint keys are numbered from 1, so the map size names the last one, e.g. three
            // waypoints give keyForIndex(3).
            String markerId = keyForIndex(waypointMap.size());
            MissionWaypoint waypoint = waypointMap.get(markerId);
            WayPointMode.this.focusWaypoint(markerId, waypoint.getIndex(), false);
        }

        @Override
        public void setMissionName(String name) {
            WayPointMode.this.missionName = name;
        }

        @Override
        public void importKml(KmlDocument kmlDocument, boolean isRelativeHeight) {
            WayPointMode.getWaypointLayerA(WayPointMode.this).clear();
            WayPointMode.this.resetMap();
            // At most 1500 placemarks are imported; a larger file is cut to its first 1500 and the
            // user is warned.
            int waypointCount = kmlDocument.getAllPlacemarks().size() <= 1500 ? kmlDocument.getAllPlacemarks().size() : 1500;
            if (kmlDocument.getAllPlacemarks().size() > 1500) {
                WayPointMode.showWarningToast(WayPointMode.this, WayPointMode.getImportActivity(WayPointMode.this), com.rainbow.drone.R.string.kml_import_limit_exceeded);
            }
            // Render imported waypoint markers.
            List<WaypointMapMarker> waypointMarkers = new LinkedList<>();
            // One aircraft icon, scaled to a third of the drawable and tinted, is built once and
            // shared by every imported marker.
            Bitmap aircraftBitmap = markerIconProvider.createAircraftIcon(
                    MarkerIconHelper.scaleBitmap(BitmapFactory.decodeResource(WayPointMode.getAircraftActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.drawable.ic_aircraft), 1 / 3.0f),
                    WayPointMode.getHostActivityC(WayPointMode.this).getResources().getColor(com.rainbow.drone.R.color.waypoint_aircraft));

            for (int i = 0; i < waypointCount; i++) {
                Coordinate waypointLocation = convertCoordinate(kmlDocument.getAllPlacemarks().get(i).getCoordinate(), isRelativeHeight);
                // Key and index are taken from the map size before the put, so new waypoints
                // continue numbering from 1 after any already present.
                String id = keyForIndex(waypointMap.size() + 1);
                // The stored default altitude, with 40 as the fallback, is used unless the
                // placemark gives a nonzero altitude of its own.
                int altitude = (int) SettingsStore.getFloat("aedf8dd55aeacce596d5fc1ad46e222757733212d5705f10", 40);
                if (kmlDocument.getAllPlacemarks().get(i).getAltitude() != 0) {
                    altitude = kmlDocument.getAllPlacemarks().get(i).getAltitude();
                }
                Waypoint2 waypoint = new Waypoint2(waypointLocation.getLatitude(), waypointLocation.getLongitude(), (float) altitude);
                // The waypoint is stored with its altitude in meters; only the label below is
                // converted.
                MissionWaypoint missionWaypoint = new MissionWaypoint(waypoint, false, waypointMap.size() + 1);
                waypointMap.put(id, missionWaypoint);

                UnitConverter converter = UnitConverter.INSTANCE;
                // For imperial units the marker label shows feet, e.g. 40 m is shown as roughly
                // 131, while the mission keeps the meter value.
                if (converter.isImperial()) {
                    altitude = (int) converter.metersToFeet(altitude);
                }

                Bitmap waypointBitmap = markerIconProvider.createWaypointIcon(
                        String.valueOf(missionWaypoint.getIndex()),
                        WayPointMode.getWaypointIconActivity(WayPointMode.this),
                        "way_point_drawable",
                        String.valueOf(altitude));

                waypointMarkers.add(new WaypointMapMarker(id, waypointLocation, waypointBitmap, aircraftBitmap, missionWaypoint.getWaypoint().heading));
            }
            // All markers are added in one batch after the loop, then distances between waypoints
            // are recomputed and the mission is flagged with the KML name.
            WayPointMode.getWaypointMarkerLayer(WayPointMode.this).addMultipleWaypointMarker(waypointMarkers);
            WayPointMode.getDistanceUpdater(WayPointMode.this).updateAllWaypointDistance();
            WayPointMode.setMissionFlag(WayPointMode.this, kmlDocument.getName(), false);
        }

        @Override
        public void setLastFinishPoint(AreaPlanFlightRecord r) {
            // The finish point of a flight record becomes the index to resume from.
            WayPointMode.this.lastWaypointIndex = r.getFinishPoint();
        }

        @Override
        public void onSaveMode() {
            WayPointMode mode = WayPointMode.this;
            // Switching back to plain waypoint mode is done by setting the map mode and reusing
            // the type-click handler with the undo button as the view.
            mode.mapMode = BaseWayPointMode.MapMode.WayPoint;
            mode.onWaypointTypeClick(mode.undoButton);
            WaypointEventReporter.report("save");
        }

        @Override
        public void resetLastWaypointIndex() {
            // -1 marks that no resume index is set.
            WayPointMode.this.lastWaypointIndex = -1;
        }

        @Override
        public void loadMission(MissionInfo loadedMission) {
            // The cast assumes a WaypointMission; the settings are applied first and the waypoint
            // list is then rebuilt into fresh objects.
            WaypointMission mission = (WaypointMission) loadedMission;
            applyMission(mission);
            rebuildWaypoints(mission);
        }

        @Override
        public MissionSettings getWaypointMissionData() {
            return WayPointMode.this.missionConfig;
        }

        @Override
        public void useWaypointHeading() {
            // Only the heading mode is changed; other mission settings keep their values.
            WayPointMode.this.missionConfig.headingMode = RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING;
        }

        @Override
        public Map<String, MissionWaypoint> getWaypoints() {
            // Always throws a NullPointerException.
            throw null;
        }

        @Override
        public String toJsonString(String waylineName, String captureMode) {
            return buildMissionJson(waylineName, captureMode);
        }

        @Override
        public BaseCommonMission buildBaseMission(String name, String mode) {
            return buildWaypointMission(name, mode);
        }

        @Override
        public MissionSettings getWaypointMissionState() {
            return WayPointMode.this.missionConfig;
        }

        @Override
        public void onMissionCleared() {
        }

        @Override
        public String getMissionName() {
            // An empty name is replaced by "Mission" plus the count of saved missions of this
            // type, e.g. 3 saved gives "Mission3", and that name is kept for later calls.
            if (TextUtils.isEmpty(WayPointMode.this.missionName)) {
                WayPointMode.this.missionName = "Mission" + LocalMissionManager.getInstance(WayPointMode.getAppContext(WayPointMode.this)).fetchMissionCount(getMissionType());
            }
            return WayPointMode.this.missionName;
        }

        /**
         * Counts every START_TAKE_PHOTO action over all waypoints, so one waypoint with two photo
         * actions adds 2; a null map gives 0.
         */
        public final int countTakePhotoActions() {
            Map<String, MissionWaypoint> waypoints = WayPointMode.this.waypointMap;
            int count = 0;
            if (waypoints != null) {
                for (Map.Entry<String, MissionWaypoint> entry : waypoints.entrySet()) {
                    MissionWaypoint w = entry.getValue();
                    if (w.getWaypoint() != null && w.getWaypoint().actions.size() > 0) {
                        for (WaypointAction2 action : w.getWaypoint().actions) {
                            if (action.actionType == RainbowWaypointActionType.START_TAKE_PHOTO) {
                                count++;
                            }
                        }
                    }
                }
            }
            return count;
        }

        public void advanceLastWaypoint() {
            int currentIndex = WayPointMode.getCurrentIndex(WayPointMode.this);
            Map<String, MissionWaypoint> waypoints = getWaypoints();
            int lastIndex = currentIndex;
            // With the current index inside the range above minWaypointIndex and below the count,
            // the index before it is stored and the mission is saved; at the end it is reset.
            if (currentIndex < waypoints.size() && currentIndex > WayPointMode.this.minWaypointIndex) {
                lastIndex = lastIndex - 1;
                restoreIndex(lastIndex);
                WayPointMode.this.saveMission(BaseMode.SaveDialogType.SaveTask);
            } else if (currentIndex == waypoints.size()) {
                resetLastWaypointIndex();
            }
        }

        public final void rebuildWaypoints(WaypointMission mission) {
            List<MissionWaypoint> waypointList1 = new ArrayList<>();
            // A mission with no waypoint list is left unchanged and is not stored as the loaded
            // mission.
            if (mission.getWaypointList() == null) {
                return;
            }
            // Each waypoint is rebuilt from latitude, longitude, altitude, selection flag and
            // index only; no other fields are copied into the new objects.
            for (int index = 0; index < mission.getWaypointList().size(); index = index + 1) {
                waypointList1.add(new MissionWaypoint(new Waypoint2(((MissionWaypoint) mission.getWaypointList().get(index)).getLatitude(), ((MissionWaypoint) mission.getWaypointList().get(index)).getLongitude(),
                        ((MissionWaypoint) mission.getWaypointList().get(index)).getWaypoint().altitude), ((MissionWaypoint) mission.getWaypointList().get(index)).isSelected(),
                        ((MissionWaypoint) mission.getWaypointList().get(index)).getIndex()));
            }
            mission.setWaypointList(waypointList1);
            // The rebuilt mission is kept as the loaded mission for later use by the outer mode.
            WayPointMode.this.loadedMission = mission;
        }

        public Coordinate getCurrentLocation() {
            FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
            FlightStateSnapshot flightState = bridge.getFlightState();
            Coordinate coordinate;
            // The aircraft position is used only while an aircraft is connected and a flight state
            // exists; otherwise the device location is used.
            if (ProductManager.instance.isAircraftConnected() && flightState != null) {
                LatLngAlt aircraftLocation = flightState.getAircraftLocation();
                if (aircraftLocation == null) {
                    return null;
                }
                // Below 5 the user is warned that the flight altitude is too low, but the position
                // is still returned.
                if (aircraftLocation.getAltitude() < 5) {
                    Toast.makeText(WayPointMode.getAltitudeToastContext(WayPointMode.this),
                            com.rainbow.drone.R.string.flight_altitude_shortage, Toast.LENGTH_LONG).show();
                }
                coordinate = new Coordinate(aircraftLocation.getLatitude(), aircraftLocation.getLongitude());
            } else {
                // Without an aircraft position, use the device location.
                Location location = bridge.getLastKnownLocation();
                // Without a known device location the user is warned and null is returned, so
                // callers must handle null.
                if (location == null) {
                    Toast.makeText(WayPointMode.getGpsToastContext(WayPointMode.this), com.rainbow.drone.R.string.no_gps_weak_gps, Toast.LENGTH_LONG).show();
                    return null;
                }

                coordinate = new Coordinate(location.getLatitude(), location.getLongitude());
            }
            return coordinate;
        }

        public int getWaypointCount() {
            return waypointMap.size();
        }

        @NonNull
        public RainbowWaypointMission buildWaypointMission(String waylineName, String captureMode) {
            RainbowWaypoint waypoint;
            List<RainbowWaypoint> waypointList = new ArrayList<>();
            List<RainbowCameraPoint> cameraList = new ArrayList<>();
            RainbowWaypointMission mission = new RainbowWaypointMission();
            // Waypoints are converted in map order; a failure inside one entry only drops that
            // waypoint and the loop goes on.
            for (Map.Entry<String, MissionWaypoint> stringMissionWaypointEntry : waypointMap.entrySet()) {
                waypoint = new RainbowWaypoint();
                try {
                    waypoint.setName(stringMissionWaypointEntry.getKey());
                    waypoint.setLatitude(stringMissionWaypointEntry.getValue().getWaypoint().location.getLatitude());
                    waypoint.setLongitude(stringMissionWaypointEntry.getValue().getWaypoint().location.getLongitude());
                    waypoint.setAltitude(stringMissionWaypointEntry.getValue().getWaypoint().altitude);
                    waypoint.setPosition(stringMissionWaypointEntry.getValue().getIndex());
                    waypoint.setCamera_point(stringMissionWaypointEntry.getValue().getCameraPoint());
                    waypoint.setNeed_auto_match(stringMissionWaypointEntry.getValue().isNeedAutoMatch());
                    waypoint.setRadius(stringMissionWaypointEntry.getValue().getWaypoint().radius);
                    waypoint.setHeading(stringMissionWaypointEntry.getValue().getWaypoint().heading);
                    waypoint.setGimbal_pitch(stringMissionWaypointEntry.getValue().getWaypoint().gimbalPitch);
                    // Actions are set only when the list is present and not empty; each becomes
                    // the action type's ordinal plus its parameter.
                    if (stringMissionWaypointEntry.getValue().getWaypoint().actions != null && stringMissionWaypointEntry.getValue().getWaypoint().actions.size() > 0) {
                        List<RainbowWaypointAction> rainbowWaypointActionList = new ArrayList<>();
                        for (WaypointAction2 action : stringMissionWaypointEntry.getValue().getWaypoint().actions) {
                            RainbowWaypointAction rainbowWaypointAction = new RainbowWaypointAction();
                            rainbowWaypointAction.setAction(action.actionType.ordinal());
                            rainbowWaypointAction.setAction_param(action.actionParam);
                            rainbowWaypointActionList.add(rainbowWaypointAction);
                        }
                        waypoint.setActions(rainbowWaypointActionList);
                    }
                    waypointList.add(waypoint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Camera focus points are converted the same way, each in its own try block, so one
            // bad point does not stop the rest.
            for (Map.Entry<String, CameraFocusPoint> stringCameraFocusPointEntry : cameraFocusPoints.entrySet()) {
                RainbowCameraPoint rainbowCameraPoint = new RainbowCameraPoint();
                try {
                    rainbowCameraPoint.setName(stringCameraFocusPointEntry.getKey());
                    rainbowCameraPoint.setLatitude(stringCameraFocusPointEntry.getValue().getLatLng().latitude);
                    rainbowCameraPoint.setLongitude(stringCameraFocusPointEntry.getValue().getLatLng().longitude);
                    rainbowCameraPoint.setAltitude(stringCameraFocusPointEntry.getValue().altitude);
                    cameraList.add(rainbowCameraPoint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Mission-level settings share one try block; if one of them fails, the ones after it
            // are skipped but the mission is still returned.
            try {
                mission.setWay_point(waypointList);
                mission.setCamera_point(cameraList);
                mission.setSpeed(((MissionSettings) WayPointMode.this.missionConfig).speed);
                mission.setStart_point(WayPointMode.this.missionConfig.startPoint);
                mission.setFinish_action(WayPointMode.this.missionConfig.finishAction.ordinal());
                mission.setHeading_mode(WayPointMode.this.missionConfig.headingMode.ordinal());
                mission.setPath_mode(WayPointMode.this.missionConfig.pathMode.ordinal());
                mission.setPitch_mode(WayPointMode.this.missionConfig.pitchMode.getValue());
                mission.setLastMissionWayointIndex(WayPointMode.this.lastWaypointIndex);
                mission.setToStartPointSpeed(WayPointMode.this.missionConfig.toStartPointSpeed);
                // The mission type's ordinal goes with the name and capture mode into the shared
                // mission info.
                fillMissionInfo(mission, waylineName, captureMode, getMissionType().ordinal());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Never null: on errors the caller gets a mission that is only partly filled.
            return mission;
        }
    }

}
