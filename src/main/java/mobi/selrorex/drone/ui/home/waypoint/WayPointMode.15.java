/*
 * Manages a linear area mission whose vertices live in an ordered map of names of the form
 * "linear_area_point N" to coordinates, held in the outer mode's shared settings object. Vertices
 * are added by map clicks, KML import, saved path points or a loaded mission, and are removed,
 * inserted or dragged through marker and dialog callbacks. Nearly every edit ends in
 * refreshLinearArea, which redraws lines, normalizes the points, replans the route and notifies
 * listeners. The same point map is later turned into numbered vertices for building or serializing
 * a mission.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import mobi.selrorex.drone.data.BaseCommonMission;
import mobi.selrorex.drone.data.LinearAreaMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaVertex;
import mobi.selrorex.drone.ui.home.mission.RainbowLinearAreaMission;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import unnamed.Coordinate;
import unnamed.ExtendDistanceSettingDialog;
import unnamed.GeoUtils;
import unnamed.ImportPoint;
import unnamed.KmlDocument;
import unnamed.MissionCallback;
import unnamed.MissionInfo;
import unnamed.MissionPathPlanner;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionSettings;
import unnamed.MultiAreaConfig;
import unnamed.PathPoint;
import unnamed.ProgressListener2;
import unnamed.SettingCallback;

public class WayPointMode extends BaseWayPointMode implements Handler.Callback,
        MissionCallback, MissionSaveListener, MissionSaver.SaveCallback, DrawPathListener, ProgressListener2 {
    /**
     * Static, so the flag is shared by every WayPointMode instance, not held per screen.
     */
    public static boolean enabled;
    public ViewGroup container;
    public ImageButton captureButton;
    public ImageButton settingsButton;
    public ImageButton saveButton;
    public ImageButton cancelButton;
    public ImageButton redoButton;
    public ImageButton undoButton;
    public ImageButton clearButton2;
    public ImageButton centerButton3;
    public ImageButton deleteButton;
    public ImageButton zoomOutButton;

    /**
     * Inner class, so every method reaches the outer mode's settings, pathPoints, dialogs and map
     * layers through WayPointMode.this.
     */
    public class LinearAreaMode extends AreaPlanMode2 {
        public LinearAreaMode() {
            super();
        }

        /**
         * Restores the selection to the index the mission reports for its last waypoint; only
         * called from the delayed post in restoreLinearAreaMission.
         */
        private void focusLastWaypoint(LinearAreaMission mission) {
            this.restoreIndex(mission.getLastMissionWayointIndex());
        }

        @Override
        public void startMission() {
            super.startMission();
        }

        @Override
        public void importKml(KmlDocument kmlDocument, boolean isGoogleMap) {
            // An empty KML document leaves the current vertices, markers and map untouched.
            if (kmlDocument.getAllPlacemarks().size() >= 1) {
                List<ImportPoint> temp = new ArrayList<>();
                List<ImportPoint> importPoints = kmlDocument.getAllPlacemarks();
                // skip points that repeat the previous point's position
                for (int i = 0; i < importPoints.size(); i++) {
                    ImportPoint current = importPoints.get(i);
                    // A point is compared with the raw previous placemark, not the last one kept,
                    // so for A, A, B the result is A, B and for A, A, A only the first A survives;
                    // points with a null coordinate on either side are always kept.
                    if (i != 0) {
                        ImportPoint previous = importPoints.get(i - 1);
                        Coordinate currentLat = current.getCoordinate();
                        Coordinate previousLat = previous.getCoordinate();
                        if (currentLat != null && previousLat != null) {
                            if ((currentLat.getLatitude() != previousLat.getLatitude()) || (currentLat.getLongitude() != previousLat.getLongitude())) {
                                temp.add(current);
                            }
                        } else {
                            temp.add(current);
                        }
                    } else {
                        temp.add(current);
                    }
                }

                // The old vertex layer and map are cleared before the new markers are drawn, so
                // imported points replace the existing area instead of being appended.
                getLinearVertexLayer(WayPointMode.this).clear();
                WayPointMode.this.resetMap();
                MultiAreaConfig multiAreaConfig = (MultiAreaConfig) this.getWaypointMissionData();
                List<Coordinate> points = new ArrayList<>();
                Map<String, Coordinate> areaPoints = new LinkedHashMap<>();

                for (int i = 0; i < temp.size(); i++) {
                    Coordinate latLng = WayPointMode.this.convertCoordinate(temp.get(i).getCoordinate(), isGoogleMap);
                    // Names use the index in the filtered list, so the keys are contiguous from 0
                    // even when duplicates were dropped.
                    String markerName = "linear_area_point " + i;
                    areaPoints.put(markerName, latLng);
                    getLinearMarkerLayer(WayPointMode.this).addMarker(
                            markerName,
                            latLng,
                            BitmapFactory.decodeResource(
                                    getLinearActivity(WayPointMode.this).getResources(),
                                    com.rainbow.drone.R.mipmap.ic_vertex_marker
                            ),
                            0.0f
                    );
                    points.add(latLng);
                }
                // The map is installed before refreshLinearArea, which reads it to redraw lines
                // and replan the route.
                multiAreaConfig.setPointMap(areaPoints);
                refreshLinearArea();
                applyImportedName(WayPointMode.this, kmlDocument.getName(), false);
                updateMissionInfo();
            }
        }

        @Override
        public void onSaveMode() {
            // Only a path of two or more points becomes the area; with fewer, only the flying add
            // point marker is removed and no vertices are made.
            if (WayPointMode.this.pathPoints.size() >= 2) {
                MultiAreaConfig multiAreaConfig = (MultiAreaConfig) getWaypointMissionData();
                Map<String, Coordinate> areaPoints = new LinkedHashMap<>();
                getAreaVertexLayer(WayPointMode.this).clear();
                WayPointMode.this.resetMap();
                for (int i = 0; i < WayPointMode.this.pathPoints.size(); i++) {
                    // Each recorded path point is converted with the GPS coordinate type before it
                    // becomes a vertex, so the stored vertices are in the map's coordinate system.
                    Coordinate latLng = GeoUtils.toAmapLatLng(getVertexActivity(WayPointMode.this), WayPointMode.this.pathPoints.get(i),
                            "CoordinateConverter.CoordType.GPS");
                    areaPoints.put("linear_area_point " + i, latLng);
                }

                multiAreaConfig.setPointMap(areaPoints);
                for (Map.Entry<String, Coordinate> entry : multiAreaConfig.getPointMap().entrySet()) {
                    getAreaMarkerLayer(WayPointMode.this).addMarker(entry.getKey(),
                            entry.getValue(), BitmapFactory.decodeResource(getAreaActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                            0.f);
                }

                refreshLinearArea();

            } else {
                for (Coordinate latLng : WayPointMode.this.pathPoints) {
                    getAreaPlanLayer(WayPointMode.this).removeMarker("area_plan_flying_add_point");
                }

            }
            // pathPoints is cleared in both branches, so every save starts the next recording from
            // an empty list.
            WayPointMode.this.pathPoints.clear();
        }

        @Override
        public void loadMission(MissionInfo missionInfo) {
            // The cast throws ClassCastException if the mission is not a LinearAreaMission.
            LinearAreaMission mission = (LinearAreaMission) missionInfo;
            restoreLinearAreaMission(mission);
            WayPointMode.this.currentMission = mission;
        }

        @Override
        public MissionSettings getWaypointMissionData() {
            // Every cast to MultiAreaConfig or AreaPathMissionConfig in this class relies on the
            // outer settings object being of those types.
            return WayPointMode.this.settings;
        }

        @Override
        public void useWaypointHeading() {

        }

        @Override
        public String toJsonString(String missionName, String tag) {
            return this.toJsonMission(missionName, tag);
        }

        @Override
        public BaseCommonMission buildMission(String missionName, String tag) {
            return this.buildMission2(missionName, tag);
        }

        @Override
        public MissionSettings getWaypointMissionState() {
            // State and data are the same object, so changes through either accessor are visible
            // to both.
            return this.getWaypointMissionData();
        }

        @Override
        public void removeVertex(String markerName) {
            MultiAreaConfig config = (MultiAreaConfig) this.getWaypointMissionData();
            // Stripping every non-digit leaves the vertex index, e.g. "linear_area_point 3" gives
            // 3; a name with no digits makes Integer.valueOf("") throw NumberFormatException.
            int markerIndex = Integer.valueOf(Pattern.compile("[^0-9]").matcher(markerName).replaceAll("")
                    .trim());
            Map<String, Coordinate> latLngMap = new LinkedHashMap<>();


            // Keys are renumbered so they stay contiguous: removing index 2 from keys 0 to 4 keeps
            // 0 and 1, drops 2, and renames 3 to 2 and 4 to 3, with insertion order kept by
            // LinkedHashMap.
            for (Map.Entry<String, Coordinate> entry : config.getPointMap().entrySet()) {
                int key = Integer.valueOf(Pattern.compile("[^0-9]").matcher(entry.getKey()).replaceAll("").trim());
                if (key < markerIndex) {
                    latLngMap.put(entry.getKey(), entry.getValue());
                } else if (key == markerIndex) {
                    // the removed vertex is dropped
                } else {
                    String newKey = "linear_area_point " + (key - 1);
                    latLngMap.put(newKey, entry.getValue());
                }
            }
            config.setPointMap(latLngMap);

            // All markers are cleared and redrawn from the renumbered map, because the names of
            // the vertices after the removed one have changed.
            getSideVertexLayer(WayPointMode.this).clear();
            for (Map.Entry<String, Coordinate> entry : config.getPointMap().entrySet()) {
                getSideMarkerLayer(WayPointMode.this).addMarker(entry.getKey(),
                        entry.getValue(), BitmapFactory.decodeResource(getSideActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                        0.f);
            }
            refreshLinearArea();
        }

        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            BaseWayPointMode mode = WayPointMode.this;
            // The field is assigned before initSettingDialog runs; since initSettingDialog calls
            // getSettingDialog, assigning it afterwards would recurse without end.
            if (mode.settingDialog == null) {
                mode.settingDialog = new ExtendDistanceSettingDialog(getDialogActivity(WayPointMode.this));
                initSettingDialog();
            }
            return WayPointMode.this.settingDialog;
        }

        @Override
        public void initSettingDialog() {
            getSettingDialog().setCallback(new SettingCallback() {

                @Override
                public void onToggled(Boolean enabled) {
                }

                @Override
                public void onRemoved(String markerName) {
                    LinearAreaMode.this.removeVertex(markerName);
                }

                @Override
                public void onRecordSelected(Object flightRecord) {
                    WayPointMode.this.switchFlightRecord((AreaPlanFlightRecord) flightRecord);
                }

                @Override
                public void onDismissed() {
                    LinearAreaMode.this.refreshLinearArea();
                }

                @Override
                public void onIndexChanged(int selectIndex) {
                }

                @Override
                public void onPointAdded(String name, Coordinate coordinate) {
                    // Points are not added while a mission is executing or when the name is null.
                    if (!WayPointMode.this.isMissionExecuting() && name != null) {
                        ((MultiAreaConfig) LinearAreaMode.this.getWaypointMissionState()).getPointMap().put(name, coordinate);
                        LinearAreaMode.this.getSettingDialog().refreshView();
                        LinearAreaMode.this.selectVertexMarker(name);
                        LinearAreaMode.this.getSettingDialog().applyChanges();
                        LinearAreaMode.this.refreshLinearArea();
                    }
                }
            });
            getSettingDialog().setRootView(WayPointMode.this.rootLayout);
            // The dialog gets its root view and config before loadContent, which runs last.
            getSettingDialog().setAreaPathMissionConfig(WayPointMode.getAreaPathConfig(WayPointMode.this));
            getSettingDialog().loadContent();
        }

        @Override
        public void refresh() {
            refreshMission();
        }

        @Override
        public void updateAreaPlanHint() {
            WayPointMode.this.releaseDialogs();
            // Open dialogs are released first; the setting dialog is refreshed only once the area
            // has at least two vertices.
            if (((MultiAreaConfig) this.getWaypointMissionState()).getPointMap().size() > 1) {
                refreshSettingDialog();
            }
        }

        @Override
        public void showSettings() {
            WayPointMode.this.releaseDialogs();
            if (((MultiAreaConfig) this.getWaypointMissionData()).getPointMap().size() > 1) {
                refreshSettingDialog();
            }
        }

        @Override
        public void selectLastWaypoint() {
            super.selectLastWaypoint();
        }

        @Override
        public boolean canStart() {
            // Returns false and shows the region already exists message whenever any vertex is
            // present, and true only for an empty point map.
            if (((MultiAreaConfig) getWaypointMissionData()).getPointMap().size() != 0) {
                WayPointMode mode = WayPointMode.this;
                WayPointMode.showToast(mode, WayPointMode.getToastActivity(mode), com.rainbow.drone.R.string.region_already_exists);
                return false;
            }
            return true;
        }

        @Override
        public void refreshArea() {
            MultiAreaConfig multiAreaConfig = (MultiAreaConfig) this.getWaypointMissionData();
            // With no route list there is nothing to plan, so the stored path points and drawn
            // line are left as they are.
            if (multiAreaConfig.getRouteList().size() == 0) {
                return;
            }
            // Old path points are cleared before the planner's output is added, so repeated
            // refreshes don't pile up duplicate points.
            multiAreaConfig.getPathPoints().clear();
            List<PathPoint> pathPoints = MissionPathPlanner.getInstance().buildMultiAreaRoute(getPathPlanActivity(WayPointMode.this), multiAreaConfig, multiAreaConfig.getRouteList());
            multiAreaConfig.getPathPoints().addAll(pathPoints);
            List<Coordinate> points = new ArrayList<>();
            for (PathPoint pathPoint : multiAreaConfig.getPathPoints()) {
                points.add(pathPoint.getCoordinate());
            }
            // The turn waypoints are built on the same config after its path points are replaced,
            // then the line is drawn from the coordinates collected above.
            MissionPathPlanner.getInstance().buildAreaWaypointsWithTurn(getRouteActivity(WayPointMode.this), (AreaPathMissionConfig) this.getWaypointMissionData());
            drawAreaLine(points);
            notifyAreaPathChanged(WayPointMode.this);
        }

        @Override
        public void selectVertexMarker(String markerId) {
            // Every vertex marker is redrawn: the matching one gets the selected icon and is
            // passed to the dialog, all others get the normal icon, so at most one appears
            // selected.
            for (Map.Entry<String, Coordinate> entry : ((MultiAreaConfig) getWaypointMissionData()).getPointMap().entrySet()) {
                Coordinate latLng = new Coordinate(entry.getValue().getLatitude(), entry.getValue().getLongitude());
                if (entry.getKey().equals(markerId)) {
                    getSelectedMarkerLayer(WayPointMode.this).updateMarker(entry.getKey(),
                            latLng, BitmapFactory.decodeResource(getSelectedActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker_selected),
                            0.f);
                    if (getSettingDialog() != null) {
                        getSettingDialog().setSelectAreaVertexName(entry.getKey());
                    }
                } else {
                    getUnselectedMarkerLayer(WayPointMode.this).updateMarker(entry.getKey(),
                            latLng, BitmapFactory.decodeResource(getUnselectedActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                            0.f);
                }
            }
        }

        @Override
        public void onMapClick(Coordinate point) {
            MultiAreaConfig multiAreaConfig = (MultiAreaConfig) getWaypointMissionData();
            // Using the current size as the index gives names 0, 1, 2 and so on while the keys are
            // contiguous; with keys 0 to 2 the new point is "linear_area_point 3".
            int index = multiAreaConfig.getPointMap().size();
            String markerName = "linear_area_point " + index;
            multiAreaConfig.putPoint(markerName, point);
            getMapClickLayer(WayPointMode.this).addMarker(markerName,
                    point, BitmapFactory.decodeResource(getMapClickActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                    0.f);
            refreshLinearArea();

            // On the first vertex updateAreaPlanHint only releases dialogs, since it refreshes the
            // setting dialog only for more than one point.
            if (multiAreaConfig.getPointMap().size() == 1) {
                updateAreaPlanHint();
            }
        }

        @Override
        public void onMarkerClick(String markerName) {
            // Null or empty names are ignored; other names are dispatched by substring, so vertex
            // markers select and the new area plan point markers insert a vertex.
            if (TextUtils.isEmpty(markerName)) return;
            if (markerName.contains("linear_area_point")) {
                selectVertexMarker(markerName);
            } else if (markerName.contains("new_area_plan_point")) {
                insertPointAfter(markerName);
            }
        }

        @Override
        public void onMarkerDragEnd(String markerId, Coordinate latLng) {
            MultiAreaConfig areaPathMissionConfig = (MultiAreaConfig) getWaypointMissionData();
            // Runs the same redraw steps as refreshLinearArea except normalizePoints, with the
            // dragged vertex moved in place under its own name.
            areaPathMissionConfig.updatePoint(markerId, latLng);
            getLinearAreaLineLayer(WayPointMode.this).updateLinearAreaMarkerLine();
            updateAreaLine();
            refreshArea();
            notifyVertexPoints(WayPointMode.this, "linear_area_point", areaPathMissionConfig.getPointMap());
        }

        @Override
        public void onMissionLoaded(MissionInfo missionInfo) {
            WayPointMode.this.currentMission = (LinearAreaMission) missionInfo;
        }

        public final String toJsonMission(String missionName, String tag) {
            RainbowLinearAreaMission mission = this.buildMission2(missionName, tag);

            // No vertices gives an empty string rather than JSON.
            if (mission == null) return "";
            // The extend distances are set again from the outer settings, overwriting the values
            // buildMission2 copied from the config.
            mission.setLeftExtendDistance(WayPointMode.this.settings.getLeftExtendDistance());
            mission.setRightExtendDistance(WayPointMode.this.settings.getRightExtendDistance());
            Gson gson = new Gson();
            return gson.toJson(mission, RainbowLinearAreaMission.class);
        }

        @Nullable
        public final RainbowLinearAreaMission buildMission2(String missionName, String tag) {
            RainbowLinearAreaMission mission = new RainbowLinearAreaMission();
            AreaPathMissionConfig config = (AreaPathMissionConfig) this.getWaypointMissionData();
            List<RainbowAreaVertex> vertices = new LinkedList<>();

            MultiAreaConfig multiAreaConfig = (MultiAreaConfig) config;
            Map<String, Coordinate> points = multiAreaConfig.getPointMap();
            int mLeft = multiAreaConfig.getLeftExtendDistance();
            int mRight = multiAreaConfig.getRightExtendDistance();

            // An empty point map returns null, which toJsonMission turns into an empty string.
            if (points.size() == 0) {
                return null;
            }

            for (Map.Entry<String, Coordinate> entry : points.entrySet()) {
                // Each vertex number comes from the digits of its key, so "linear_area_point 4"
                // becomes vertex 4; vertices follow the map's insertion order.
                int key = Integer.valueOf(Pattern.compile("[^0-9]").matcher(entry.getKey()).replaceAll("").trim());
                RainbowAreaVertex areaVertex = new RainbowAreaVertex();
                areaVertex.setVertex(key);
                areaVertex.setLatitude(entry.getValue().getLatitude());
                areaVertex.setLongitude(entry.getValue().getLongitude());
                vertices.add(areaVertex);
            }
            fillMission(mission, config, vertices, null);
            mission.setLeftExtendDistance(mLeft);
            mission.setRightExtendDistance(mRight);
            // The mission type passed on is the ordinal of LINEAR_AREA_MISSION from
            // getMissionType.
            setupMission(mission, missionName, tag, getMissionType().ordinal());
            return mission;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.LINEAR_AREA_MISSION;
        }

        public final void restoreLinearAreaMission(LinearAreaMission mission) {
            // The map is reset before the mission's points are installed, so nothing from the
            // previous area stays drawn.
            WayPointMode.this.resetMap();
            MultiAreaConfig areaPathMissionConfig = (MultiAreaConfig) getWaypointMissionData();

            areaPathMissionConfig.setPointMap(mission.getNamedPoints());
            copyMissionToConfig(mission, areaPathMissionConfig);
            // Extend distances are copied after copyMissionToConfig, so the mission's own left and
            // right values are the ones kept.
            areaPathMissionConfig.setLeftExtendDistance(mission.getLeftExtendDistance());
            areaPathMissionConfig.setRightExtendDistance(mission.getRightExtendDistance());
            getStartVertexLayer(WayPointMode.this).clear();
            for (Map.Entry<String, Coordinate> entry : areaPathMissionConfig.getPointMap().entrySet()) {
                getStartMarkerLayer(WayPointMode.this).addMarker(entry.getKey(),
                        entry.getValue(), BitmapFactory.decodeResource(getStartActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                        0.f);
            }
            refreshLinearArea();
            // The focus on the last waypoint is posted one second later on the main handler, after
            // the markers and lines above are drawn.
            getMainHandler(WayPointMode.this).postDelayed(() -> this.focusLastWaypoint(mission), 1000L);
            WayPointMode.this.controller.refresh();
        }

        public final void insertPointAfter(String markerName) {
            MultiAreaConfig multiAreaConfig = (MultiAreaConfig) this.getWaypointMissionData();
            Map<String, Coordinate> areaPoints = multiAreaConfig.getPointMap();
            Map<String, Coordinate> newPoints = new LinkedHashMap<>();

            // The index comes from the digits of the clicked marker name, and the point to insert
            // is read from getAreaPoints at that index.
            int markerIndex = Integer.valueOf(Pattern.compile("[^0-9]").matcher(markerName).replaceAll("").trim());
            Coordinate mPoint = (Coordinate) multiAreaConfig.getAreaPoints().get(markerIndex);

            // The new point takes key + 1 and later keys shift up by one: inserting after 1 among
            // 0 to 3 keeps 0 and 1, adds the new point as 2, and renames 2 to 3 and 3 to 4.
            for (Map.Entry<String, Coordinate> entry : areaPoints.entrySet()) {
                int key = Integer.valueOf(Pattern.compile("[^0-9]").matcher(entry.getKey()).replaceAll("").trim());
                if (key < markerIndex) {
                    newPoints.put(entry.getKey(), entry.getValue());
                } else if (key == markerIndex) {
                    newPoints.put(entry.getKey(), entry.getValue());
                    newPoints.put("linear_area_point " + (key + 1), mPoint);
                } else {
                    String newKey = "linear_area_point " + (key + 1);
                    newPoints.put(newKey, entry.getValue());
                }
            }
            multiAreaConfig.setPointMap(newPoints);

            // All markers are cleared and redrawn because the shifted vertices now have new names.
            getInsertVertexLayer(WayPointMode.this).clear();

            for (Map.Entry<String, Coordinate> entry : multiAreaConfig.getPointMap().entrySet()) {
                getInsertMarkerLayer(WayPointMode.this).addMarker(entry.getKey(),
                        entry.getValue(), BitmapFactory.decodeResource(getInsertActivity(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                        0.f);
            }

            refreshLinearArea();
        }

        public final void refreshLinearArea() {
            MultiAreaConfig multiAreaConfig = (MultiAreaConfig) getWaypointMissionData();
            // The marker line is updated before normalizePoints, and the area line, route
            // replanning and vertex notification all come after it, so they see the normalized
            // points.
            getLineLayer(WayPointMode.this).updateLinearAreaMarkerLine();
            multiAreaConfig.normalizePoints();
            updateAreaLine();
            refreshArea();
            notifyVertexPoints(WayPointMode.this, "linear_area_point", multiAreaConfig.getPointMap());
        }

        public final void updateAreaLine() {
            // The area line is drawn from the route list in the outer settings, the same list
            // refreshArea plans from.
            getAreaLineLayer(WayPointMode.this).updateLinearAreaAreaLine(WayPointMode.this.settings.getRouteList());
        }
    }
}
