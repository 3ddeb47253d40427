/*
 * Acts as one area mission made of five child path configs: child 0 points straight down with auto
 * heading, and children 1–4 tilt to -60° with start distances 90° apart. Most setters store the
 * value on the parent and copy it to every child. Area, spacing, pitch and start-distance changes
 * rerun refreshPaths, which gives child 0 the area unchanged and each other child an area shifted
 * by computeShiftedPoints. routeOrder lists the child indices to fly, and routeStep walks through
 * it while keeping mainConfigIndex on the current child. Only the last child in the order gets the
 * real finished action, and calculateMissionTime scores the ordered children as one batch.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.app.Activity;

import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import unnamed.Coordinate;
import unnamed.DroneApp;
import unnamed.GeoUtils;
import unnamed.MissionSettings;
import unnamed.MissionWaypoint;
import unnamed.WaypointMissionUtils;

public class ObliqueMissionConfig extends AreaPathMissionConfig {
    /**
     * Point lists added through addPathPoints and read by child index; reset clears them.
     */
    public List<List<Coordinate>> pointLists = new ArrayList<>();
    public List<AreaPathMissionConfig> pathConfigs = new ArrayList<>();
    /**
     * The child in focus, kept equal to routeOrder[routeStep] by setRouteStep; it also decides
     * which children setGimbalPitch updates.
     */
    public int mainConfigIndex = 0;
    public int[] routeOrder = new int[]{0, 1, 2, 3, 4};
    public int routeStep = 0;
    public int startRoute = 0;

    /**
     * When this runs pathConfigs is still empty, so the setGimbalPitch override returns early
     * without touching children or paths.
     */
    public ObliqueMissionConfig() {
        setGimbalPitch(-60.0f);
        initConfigs();
    }

    public final void initConfigs() {
        for (int i = 0; i < 5; i++) {
            AreaPathMissionConfig config = new AreaPathMissionConfig();
            config.setGimbalPitch(i == 0 ? -90.0f : -60.0f);
            config.headingMode = (i == 0 ? RainbowWaypointMissionHeadingMode.AUTO : RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING);
            // Child i starts at base + 90·i, e.g. base 300 gives child 1 390 % 360 = 30. A value
            // of exactly 360 is kept, and computeShiftedPoints treats it like 0.
            double startDistance = getStartDistance() + i * 90;
            if (startDistance != 360.0) {
                startDistance %= 360.0;
            }
            config.setStartDistance(startDistance);
            config.setShootingAngle(i == 0 ? AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED : AreaPathMissionConfig.ShootingAngle.PARALLEL_TO_MAIN_PATH);
            config.setFinishedAction(RainbowWaypointMissionFinishedAction.NO_ACTION);
            addConfig(config);
        }
    }

    public boolean isLastRoute() {
        return routeStep == routeOrder.length - 1;
    }

    public void advanceRoute() {
        setRouteStep(getRouteStep() + 1);
    }

    public void setMainIndex(int index) {
        mainConfigIndex = index;
    }

    /**
     * Step must index routeOrder, or getCurrentRoute throws; advancing past the last step
     * therefore throws.
     */
    public void setRouteStep(int step) {
        routeStep = step;
        setMainIndex(getCurrentRoute());
    }

    @Override
    public AreaPathMissionConfig.ShootingAngle getShootingAngle() {
        // Shooting angle is read and written on child 0 only, so children 1–4 keep
        // PARALLEL_TO_MAIN_PATH.
        return pathConfigs.get(0).getShootingAngle();
    }

    public void setRouteOrder(int[] order) {
        if (order == null) {
            return;
        }
        // Keeps the caller's array itself, so later changes to it show through here.
        routeOrder = order;
        refreshFinishedActions();
    }

    public void setStartRoute(int route) {
        startRoute = route;
    }

    public int getStartRoute() {
        return startRoute;
    }

    public final void refreshPaths() {
        for (int i = 0; i < pathConfigs.size(); i++) {
            pathConfigs.get(i).setAreaPoints(i == 0 ? getAreaPoints() : computeShiftedPoints(pathConfigs.get(i)));
        }
    }

    // Only the last route in the order performs the configured finished action
    public final void refreshFinishedActions() {
        for (int i = 0; i < pathConfigs.size(); i++) {
            // The length check guards getLastRouteIndex; with an empty order every child gets
            // NO_ACTION. For order [0, 2, 4], child 4 gets finishedAction.
            if (routeOrder.length > 0 && i == getLastRouteIndex()) {
                pathConfigs.get(i).setFinishedAction(finishedAction);
            } else {
                pathConfigs.get(i).setFinishedAction(RainbowWaypointMissionFinishedAction.NO_ACTION);
            }
        }
    }

    @Override
    public void setAreaPoints(Map<Integer, Coordinate> points) {
        super.setAreaPoints(points);
        refreshPaths();
    }

    @Override
    public void setCaptureMode(CaptureMode captureMode) {
        super.setCaptureMode(captureMode);
        for (AreaPathMissionConfig config : pathConfigs) {
            config.setCaptureMode(captureMode);
        }
    }

    /**
     * Stores the action on the parent and passes it on to the last route's child through
     * refreshFinishedActions.
     */
    @Override
    public void setFinishedAction(RainbowWaypointMissionFinishedAction finishedAction) {
        super.setFinishedAction(finishedAction);
        if (pathConfigs != null) {
            refreshFinishedActions();
        }
    }

    @Override
    public void setCaptureSpacing(double captureSpacing) {
        super.setCaptureSpacing(captureSpacing);
        for (AreaPathMissionConfig config : pathConfigs) {
            config.setCaptureSpacing(captureSpacing);
        }
        refreshPaths();
    }

    @Override
    public void setFrontOverlap(double frontOverlap) {
        super.setFrontOverlap(frontOverlap);
        for (AreaPathMissionConfig config : pathConfigs) {
            config.setFrontOverlap(frontOverlap);
        }
    }

    @Override
    public void setGimbalPitch(float gimbalPitch) {
        super.setGimbalPitch(gimbalPitch);
        if (pathConfigs == null || pathConfigs.size() == 0) {
            return;
        }
        // With the nadir child in focus only child 0 changes; otherwise children 1–4 share the
        // pitch. Paths are rebuilt because the shift offset depends on pitch.
        if (mainConfigIndex == 0) {
            pathConfigs.get(0).setGimbalPitch(gimbalPitch);
        } else {
            for (int i = 1; i < pathConfigs.size(); i++) {
                pathConfigs.get(i).setGimbalPitch(gimbalPitch);
            }
        }
        refreshPaths();
    }

    @Override
    public void setStartDistance(double startDistance) {
        super.setStartDistance(startDistance);
        for (int i = 0; i < pathConfigs.size(); i++) {
            // E.g. base 45 gives 45, 135, 225, 315 and, for child 4, 405 % 360 = 45.
            pathConfigs.get(i).setStartDistance((startDistance + i * 90) % 360.0);
        }
        refreshPaths();
    }

    @Override
    public void setEndOffset(double endOffset) {
        super.setEndOffset(endOffset);
        for (AreaPathMissionConfig pathConfig : pathConfigs) {
            pathConfig.setEndOffset(endOffset);
        }
    }

    @Override
    public void setWindResistant(boolean enabled) {
        super.setWindResistant(enabled);
        for (AreaPathMissionConfig config : pathConfigs) {
            config.setWindResistant(enabled);
        }
    }

    @Override
    public void setShootingAngle(ShootingAngle shootingAngle) {
        pathConfigs.get(0).setShootingAngle(shootingAngle);
    }

    @Override
    public void setCaptureInterval(double captureInterval) {
        super.setCaptureInterval(captureInterval);
        for (AreaPathMissionConfig config : pathConfigs) {
            config.setCaptureInterval(captureInterval);
        }
    }

    @Override
    public void setSideOverlap(double sideOverlap) {
        super.setSideOverlap(sideOverlap);
        for (AreaPathMissionConfig config : pathConfigs) {
            config.setSideOverlap(sideOverlap);
        }
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        for (AreaPathMissionConfig config : pathConfigs) {
            config.setSpeed(speed);
        }
    }

    @Override
    public void reset() {
        // routeOrder, routeStep and mainConfigIndex are left as they are.
        super.reset();
        pointLists.clear();
        for (AreaPathMissionConfig config : pathConfigs) {
            config.reset();
        }
    }

    @Override
    public void addAreaPoint(int index, Coordinate point) {
        super.addAreaPoint(index, point);
        refreshPaths();
    }

    public void addConfig(AreaPathMissionConfig config) {
        pathConfigs.add(config);
    }

    public void addPathPoints(List<Coordinate> points) {
        pointLists.add(points);
    }

    public AreaPathMissionConfig getMainConfig() {
        return pathConfigs.get(mainConfigIndex);
    }

    public int getMainIndex() {
        return mainConfigIndex;
    }

    public int getRouteStep() {
        return routeStep;
    }

    public int getCurrentRoute() {
        return getRouteOrder()[getRouteStep()];
    }

    public List<Coordinate> getMainPoints() {
        return pointLists.get(getMainIndex());
    }

    public List<Coordinate> getRoutePoints() {
        return pointLists.get(routeOrder[routeStep]);
    }

    @Override
    public int calculateMissionTime(Activity activity) {
        Coordinate location = DroneApp.getLocation();
        List<Map<String, MissionWaypoint>> missions = new ArrayList<>();
        Coordinate homePoint = location != null
                ? GeoUtils.toAmapLatLng(AppContext.getContext(), location, "CoordinateConverter.CoordType.GPS")
                : location;
        // Missions follow routeOrder, so a repeated index uploads the same child twice.
        for (int route : routeOrder) {
            missions.add(pathConfigs.get(route).getWaypointMap());
        }
        return WaypointMissionUtils.estimateListScore(activity, missions, homePoint,
                ((MissionSettings) this).speed, scanLineCount, finishedAction);
    }

    public int[] getRouteOrder() {
        return routeOrder;
    }

    public final int getLastRouteIndex() {
        // Throws on an empty routeOrder.
        return routeOrder[routeOrder.length - 1];
    }

    public AreaPathMissionConfig getRouteConfig(int routeIndex) {
        // Takes a position in routeOrder, not a child index.
        return pathConfigs.get(routeOrder[routeIndex]);
    }

    public AreaPathMissionConfig getConfigAt(int index) {
        // Out-of-range indices fall back to child 0, e.g. 7 returns child 0.
        return pathConfigs.get(index > 4 || index < 0 ? 0 : index);
    }

    public List<AreaPathMissionConfig> getConfigs() {
        return pathConfigs;
    }

    public double calculateOffset(AreaPathMissionConfig config) {
        // tan(90° − |pitch|) × spacing, with the child's own pitch, gives 0 at -90° and about
        // 0.577 × spacing at -60°, e.g. spacing 20 gives about 11.55, which computeShiftedPoints
        // scales as metres.
        return Math.tan(Math.toRadians(90.0f - Math.abs(config.getGimbalPitch()))) * getCaptureSpacing();
    }

    // Shifts the area points by the oblique offset, in the direction given by the config's angle
    public final Map<Integer, Coordinate> computeShiftedPoints(AreaPathMissionConfig config) {
        Map<Integer, Coordinate> shiftedPoints = new LinkedHashMap<>();
        double startDistance = config.getStartDistance();
        double latMultiplier = 0;
        double lngMultiplier = 0;

        // For startDistance 30 both multipliers are -1. At 90 or 270 the first is zeroed, and at
        // 0, 180 or 360 the second is. latMultiplier scales the longitude shift and lngMultiplier
        // the latitude shift.
        if ((startDistance >= 0 && startDistance <= 90) || (startDistance >= 270 && startDistance <= 360)) {
            latMultiplier = -1;
        } else {
            latMultiplier = 1;
        }
        if (startDistance >= 0 && startDistance <= 180) {
            lngMultiplier = -1;
        } else {
            lngMultiplier = 1;
        }
        if (startDistance == 90 || startDistance == 270) {
            latMultiplier = 0;
        }
        if (startDistance == 0 || startDistance == 180 || startDistance == 360) {
            lngMultiplier = 0;
        }

        double offset = calculateOffset(config);
        double angle;
        // Folds the direction into its distance from 90 or 270, e.g. 30 gives 60 and 300 gives 30;
        // values outside 0–360 are used unchanged.
        if (startDistance >= 0 && startDistance <= 180) {
            angle = Math.abs(90 - startDistance);
        } else if (startDistance > 180 && startDistance <= 360) {
            angle = Math.abs(270 - startDistance);
        } else {
            angle = startDistance;
        }

        for (Map.Entry<Integer, Coordinate> entry : getAreaPoints().entrySet()) {
            // Earth circumference in metres (2 * PI * 6371 km)
            Double circumference = 4.003017359204114E07;
            // r is degrees of longitude per metre at this latitude and t is degrees of latitude
            // per metre, so at latitude 60 r is twice t.
            double r = 360.0 / Double.valueOf(circumference.doubleValue() * Math.cos(entry.getValue().getLatitude() * Math.PI / 180.0));
            double t = 360.0 / circumference;

            // With startDistance 30 and offset 10 the point moves -sin 60°·10 ≈ -8.66 m in
            // longitude and -cos 60°·10 = -5 m in latitude.
            double x = entry.getValue().getLongitude() + Math.sin(Math.toRadians(angle)) * latMultiplier * offset * r;
            double y = entry.getValue().getLatitude() + Math.cos(Math.toRadians(angle)) * lngMultiplier * offset * t;

            // Keys are kept and the LinkedHashMap preserves the area's iteration order; the
            // latitude y is passed first.
            shiftedPoints.put(entry.getKey(), new Coordinate(y, x));
        }
        return shiftedPoints;
    }

    public List<Coordinate> getPathPoints(int pathIndex) {
        // Returns null past the end; a negative index still throws.
        if (pointLists == null || pathIndex >= pointLists.size()) {
            return null;
        }
        return pointLists.get(pathIndex);
    }

    public List<List<Coordinate>> getPointLists() {
        return pointLists;
    }
}
