/*
 * Keeps every overlay the drone map shows (aircraft, home, waypoint, area-plan, linear-area,
 * oblique, POI and land-patch markers, plus polylines, circles and polygons) in fields and
 * name-keyed maps, and turns each IRainbowMap request into calls on overridable primitives typed
 * by the generic parameters. A caller passes a marker or line name with Coordinates; substrings of
 * that name choose the field or map that owns the object; the primitive then creates or moves the
 * backend object. Distance labels and joining polylines are rebuilt from the stored markers'
 * positions whenever a vertex changes. MapView must run first to set the context, and onMapReady
 * must store the map before most drawing calls do anything. Map events come back through the on*
 * methods and are passed to every registered MapCallback.
 */
package mobi.selrorex.drone.ui.home.view.mapview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.ui.home.MapStyle;
import mobi.selrorex.drone.ui.home.waypoint.FlyZoneChecker;

import unnamed.AppContext;
import unnamed.BitmapUtils;
import unnamed.Coordinate;
import unnamed.DroneApp;
import unnamed.FlightControllerBridge;
import unnamed.GeoUtils;
import unnamed.ImportPoint;
import unnamed.ImportPolygon;
import unnamed.KeyBuilder;
import unnamed.MarkerHolder;
import unnamed.MarkerIconHelper;
import unnamed.MarkerSupplier;
import unnamed.SettingsStore;
import unnamed.UnitConverter;

/**
 * The type parameters are the backend's map, marker, lat/lng, polyline, circle, polygon and
 * camera-position classes; all shared logic works on them only through the public primitive
 * methods below, which do nothing or return null/0 in this class.
 */
public class BaseMap<MMap, Marker, LatLng, Polyline, Circle, Polygon, CameraPosition> implements IRainbowMap {
    private static final String TAG = GoogleMapView.class.getSimpleName();
    /**
     * Set by MapView; used for resources, coordinate conversion and permission checks, and cast to
     * Activity in updatePersonLocation, so it must be an Activity by the time that method runs.
     */
    Context mContext;
    /**
     * Last phone position accepted by onMyLocationChange, or seeded from FlightControllerBridge in
     * updatePersonLocation; updateValidDistrict reads it without a null check.
     */
    private Location mPersonLocation;
    private Circle mBuildingCircle;
    private Circle mSurroundCircle;
    private Circle mHotPointCircle;
    private Marker mHomeMarker;
    private Marker mHotPointMarker;
    private Marker mBuildingMarker;
    /**
     * Raw aircraft coordinate as given to addMarker("aircraft"), before conversion;
     * updateAircraftLocation converts it again on every camera change.
     */
    private Coordinate mAircraftLatLng;
    private Marker mSimulatorMarker;
    private Marker mStartFlyMarker;
    private Marker mStartFlyRecordMarker;
    private Polygon mAreaPlanPolygon;
    private Marker mAircraftMarker;
    /**
     * Aircraft heading as reported; it is never drawn directly but always passed through
     * aircraft2Map to subtract the map bearing.
     */
    private float mAircraftRotate;
    /**
     * Dashed yellow line through all waypoints in map order, owned by updateWaypointDistance and
     * updateAllWaypointDistance and removed once fewer than two points remain.
     */
    private Polyline mPolyline;
    private Polyline mHotpointLine;
    private Polyline mWaypointLine;
    private Polyline mFPVLine;
    private Polyline mHomeAircraftLine;
    private Polyline mFlyRecordtLines;
    private Polyline mFlyRecordTrajectoryLines;
    private Polyline mWalkPathLine;
    private Polyline mAreaPlanLine;
    private Polyline mLinearAreaPointLine;
    private Polyline mLinearOrbitObliquePointLine;
    private Polyline mPersonPathLine;
    private MMap mMap;
    /**
     * Current camera bearing, refreshed only in onCameraChange; aircraft2Map subtracts it from
     * headings.
     */
    protected float mMapDegrees;
    private MarkerIconHelper mWayPointBitmapProvider;
    /**
     * Turns true after onMyLocationChange stores a non-zero phone location; until then every
     * aircraft update in addMarker also writes the aircraft coordinate to SettingsStore.
     */
    private boolean mIsSaveGps = false;
    /**
     * Target zoom for camera2Position with isMaximum and for the one-shot zoom in
     * onMyLocationChange, and the ceiling adjustMapCamera stops zooming in at.
     */
    protected final float ZOOM_LEVEL = 18;// 地图缩放level
    /** waypoint点 maker 集合 */
    Map<String, MarkerSupplier<Marker>> mWaypointMarkersMap = new LinkedHashMap<>();
    /** 可拖动 maker 集合  */
    List<Marker> mDragMarkerList = new ArrayList<>();
    /** 区域规划飞机增加点 maker 集合 */
    private List<Marker> mAreaPlanFlyingAddPointList = new ArrayList<>();
    /**
     * Area-plan vertex markers by name; the insertion order of the LinkedHashMap is the vertex
     * order that updateAreaPlanDistance closes into a ring.
     */
    private Map<String, MarkerHolder<Marker>> mAreaPlanMarkerMap = new LinkedHashMap<>();
    /**
     * Markers for names containing new_area_plan_point; created non-draggable and never put in the
     * drag list.
     */
    private Map<String, MarkerHolder<Marker>> mNewAreaPlanMarkerMap = new LinkedHashMap<>();
    /**
     * Area-plan edge length labels keyed by the end vertex's marker title; updateAreaPlanDistance
     * removes and rebuilds all of them at once.
     */
    private Map<String, MarkerHolder<Marker>> mDistanceAreaPlanMap = new LinkedHashMap<>();
    /**
     * Linear-area segment length labels keyed by the end vertex title, rebuilt in full by
     * updateLinearAreaPointDistance.
     */
    private Map<String, MarkerHolder<Marker>> mDistanceLinearAreaMap = new LinkedHashMap<>();
    /**
     * Oblique-orbit segment length labels keyed by the end vertex title, rebuilt in full by
     * updateLinearOrbitObliquePointDistance.
     */
    private Map<String, MarkerHolder<Marker>> mDistanceLinearOrbitObliqueMap = new LinkedHashMap<>();
    /**
     * POI markers and every marker whose name matches no other addMarker branch; removeCameraPoint
     * renumbers the entries after a removal.
     */
    private Map<String, MarkerHolder<Marker>> mCameraMarkersMap = new LinkedHashMap<>();
    /**
     * Waypoint segment labels keyed by the marker title of the segment's end waypoint, so the
     * label for waypoints 2 to 3 is filed under waypoint 3's title.
     */
    private Map<String, MarkerHolder<Marker>> mDistancePolylinesMarker = new LinkedHashMap<>();
    /**
     * Linear-area vertex markers in drawing order; updateLinearAreaMarkerLine turns them into an
     * open path.
     */
    private Map<String, MarkerHolder<Marker>> mLinearAreaMarkerMarkerMap = new LinkedHashMap<>();
    /**
     * Oblique-orbit vertex markers in order; their joining line is drawn through
     * addLine("linear_orbit_oblique_vertex_path").
     */
    private Map<String, MarkerHolder<Marker>> mLinearOrbitObliqueMarkerMap = new LinkedHashMap<>();
    private Map<String, MarkerHolder<Marker>> mPlusSignMarker= new LinkedHashMap<>();
    /**
     * Curve polylines between waypoints, keyed by names containing waypoint_curvepath;
     * removeMarker and mapClear drop them all.
     */
    private Map<String, Polyline> mWaypointCurvePathsMap = new LinkedHashMap<>();
    /**
     * One closed outline per linear area key, replaced wholesale by updateLinearAreaAreaLine.
     */
    private Map<String, Polyline> mLinearAreaAreaLineMap = new LinkedHashMap<>();
    /**
     * Listeners notified by every on* event method; dispatch iterates the list, so a listener must
     * not add or remove listeners from inside a callback.
     */
    private List<IRainbowMap.MapCallback> mMapCallbackList = new LinkedList<>();
    /**
     * Remembered so onMapReady can apply it once the map exists and permission is held.
     */
    private boolean mMyLocationEnabled = true;
    /**
     * Imported KML polygons by their ImportPolygon name; drawing the same name again updates the
     * existing polygon instead of adding one.
     */
    Map<String, Polygon> mPolygonMap = new LinkedHashMap<>();
    /**
     * Land-patch centroid markers keyed by the polygon name with the start or end prefix stripped,
     * so a start and an end centroid of one polygon share a single slot.
     */
    Map<String, MarkerHolder<Marker>> mPolygonMarkerMap = new LinkedHashMap<>();
    /**
     * One-shot request set by updatePersonLocation; the next onMyLocationChange zooms to the phone
     * and clears it.
     */
    private boolean isNeedZoom;

    /**
     * Static accessors over raw BaseMap that the anonymous Runnable in updateAircraftLocation uses
     * to read and write the aircraft fields; callers cast the returned Object back to MMap or
     * Marker.
     */
    public static Object getMMap(BaseMap baseMap) {
        return baseMap.mMap;
    }

    public static void setAircraftMarker(BaseMap baseMap, Object aircraftMarker) {
        baseMap.mAircraftMarker = aircraftMarker;
    }

    public static Object getAircraftMarker(BaseMap baseMap) {
        return baseMap.mAircraftMarker;
    }

    public static float getAircraftRotate(BaseMap baseMap) {
        return baseMap.mAircraftRotate;
    }

    /**
     * Reads the stored location string; if it cannot be parsed or either latitude or longitude is
     * exactly 0, a Location with a fixed fallback coordinate is returned instead, so a point lying
     * exactly on the equator or prime meridian is also replaced.
     */
    private Location getLocationDefault() {
        Location locationSettings = GeoUtils.parseLocation(
                SettingsStore.getString("9266817f76cf26250620e2f3786084a0", ""));
        if (locationSettings == null || (locationSettings.getLatitude() == 0 || locationSettings.getLongitude() == 0)) {
            locationSettings = new Location("locationDefault");
            locationSettings.setLatitude(22.28030);
            locationSettings.setLongitude(113.58528);
        }
        return locationSettings;
    }

    /**
     * Not a constructor: it must be called before any method that reads mContext or the icon
     * helper, otherwise those throw NullPointerException; view and z are not read.
     */
    public void MapView(Context context, View view, boolean z) {
        mContext = context;
        mWayPointBitmapProvider = new MarkerIconHelper();
    }

    /** 分割线 地图初始化 */

    @Override
    public void init() {
        // Delegates to initMap, which does nothing in this class.
        initMap();
    }

    public void initMap() {
    }

    public MMap getMap() {
        return mMap;
    }

    /** 分割线 地图 waypoint相关 */

    /**
     * 批量添加 waypoint 点
     */
    @Override
    public void addMultipleWaypointMarker(List<WaypointMapMarker> markers) {
        // Nothing happens before onMapReady has set mMap. Only names containing waypoint are
        // handled; an already known name just moves its numbered marker and keeps its icons, while
        // a new name gets two markers, and it is registered only when both were created, though
        // whichever one was created still goes into the drag list.
        if (mMap == null) return;
        for (WaypointMapMarker waypointMapMarker : markers) {
            String markerName = waypointMapMarker.getMarkerName();
            float rotateAngle = waypointMapMarker.getRotateAngle();
            Coordinate position = waypointMapMarker.getPosition();
            Bitmap bitmap = waypointMapMarker.getBitmap();
            Bitmap aircraftBitmap = waypointMapMarker.getAircraftBitmap();
            if (markerName.contains("waypoint")) {
                MarkerSupplier<Marker> wayPointMarker = mWaypointMarkersMap.get(markerName);
                if (wayPointMarker != null) {
                    updateMapMarker(wayPointMarker.getWaypointMarker(), position);
                    continue;
                }
                // The numbered waypoint marker is draggable at z-index 1.
                Marker markerWaypoint = addMapMarker(mMap, position, bitmap, markerName, true,
                        1);
                // The aircraft-heading marker sits at the same spot, flat, not draggable, rotated
                // by the given angle and also at z-index 1.
                Marker markerAircraft = addMapMarker(mMap, position,
                        aircraftBitmap, null, false, rotateAngle, 1, true);
                if (markerWaypoint != null && markerAircraft != null)
                    mWaypointMarkersMap.put(markerName,
                            new MarkerSupplier<>(markerWaypoint, markerAircraft,
                                    null, aircraftBitmap));
                addDrageList(markerWaypoint, markerAircraft);
            }
        }
    }


    /** 地图操作相关代码实现 */

    public LatLng getMapLatLng(MarkerSupplier<Marker> marker) {
        // Returns null here; every distance label and joining line reads marker positions through
        // this and the other getMapLatLng overloads, so they all get null positions unless the
        // method is overridden.
        return (LatLng) null;
    }

    public float getMapLineDistance(LatLng address1, LatLng address2) {
        // Returns 0 here; callers treat the result as meters and convert it to feet when imperial
        // units are active.
        return 0;
    }

    public LatLng getMapLatLng(Coordinate address) {
        return (LatLng) null;
    }

    public LatLng getMapLatLng(MarkerHolder<Marker> address) {
        return (LatLng) null;
    }

    /**
     * Returns null here; its result is where each segment's distance label is placed.
     */
    public LatLng getMapLatLngCenter(LatLng address1, LatLng address2) {
        return null;
    }

    public String getMapMarkerTitle(Marker marker) {
        return null;
    }

    /**
     * Converts a backend position back to Coordinate; used for callbacks, label positions and
     * rebuilding polylines, and returns null here.
     */
    public Coordinate getMapRainbowLatLngFromLatLng(LatLng latLng) {
        return null;
    }

    public Coordinate getMapRainbowLatLngFromMarker(Marker marker) {
        return null;
    }



    public float getMapCameraPositionBearing(CameraPosition cameraPosition) {
        return 0;
    }

    public float getMapCameraPositionZoom(MMap map) {
        return 0;
    }
    public LatLng getMapCameraPositionTarget(MMap map) {
        return null;
    }

    public Point getMapProjectionToScreen(MMap map,LatLng latLng) {
        return null;
    }

    public Point getMapProjectionScreenLocation(MMap map, LatLng latLng) {
        return null;
    }
    public LatLng getMapProjectionFromScreen(MMap map, Point point) {
        return null;
    }

    /**
     * Returns null here; getCoordinateType reports whatever this returns.
     */
    public String getCoordinateTypeByMap() {

        return null;
    }

    public void setMarkerVisible(Marker marker,boolean visibility) {}

    public boolean getMarkerVisible(Marker marker) {
        // Returns true here; updateLandPatchMarkersByZoom reads the first land-patch marker
        // through it as the visibility of all of them.
        return true;
    }

    public Boolean getMapLatlngIsVisibleInMap(MMap map, Coordinate coordinate) {
        // Returns false here, so isVisibleInMap reports false for every point.
        return false;
    }

    /**
     * Zoom level at or above which land-patch centroid markers are shown; with 15, zoom 14.9 hides
     * them and 15 shows them.
     */
    public float getShowLandPatchMarkerZoomThreshold() {
        return 15;
    }
    /**
     * Returns null here; updateAircraftLocation posts to this view, so it must return a real view
     * before camera changes arrive.
     */
    public View getMapView() {
        return null;
    }

    /**
     * Records markers that setMapScreenMarkersDrag switches between draggable and fixed; null
     * markers from failed creation are skipped.
     */
    private void addDrageList(Marker markerWaypoint) {
        if (markerWaypoint != null) mDragMarkerList.add(markerWaypoint);
    }

    private void addDrageList(Marker markerWaypoint, Marker markerAircraft) {
        if (markerWaypoint != null) mDragMarkerList.add(markerWaypoint);
        if (markerAircraft != null) mDragMarkerList.add(markerAircraft);
    }

    /**
     * Four addMapMarker overloads differ by arguments: anchor plus z-index, rotation plus z-index,
     * rotation plus z-index plus flat, or z-index only. All return null here, and callers treat
     * null as failure and do not register the result.
     */
    public Marker addMapMarker(MMap map, Coordinate position, Bitmap bitmap, String markerName, boolean draggable,
                               float anchorX, float anchorY, int zIndex) {
        return null;
    }

    public Marker addMapMarker(MMap map, Coordinate position, Bitmap bitmap, String markerName, boolean draggable,
                               float rotateAngle, int zIndex) {
        return null;
    }

    public Marker addMapMarker(MMap map, Coordinate position, Bitmap bitmap, String markerName, boolean draggable,
                               float rotateAngle, int zIndex, boolean flat) {
        return null;
    }

    public Marker addMapMarker(MMap map, Coordinate position, Bitmap bitmap, String markerName, boolean draggable,
                               int zIndex) {
        return null;
    }

    @Override
    public void addDrawPathMarker(String markerName, Coordinate position, Bitmap
            bitmap, Bitmap aircraftBmap, float rotateAngle) {
        // Single-marker form of addMultipleWaypointMarker with identical rules: returns when there
        // is no map, ignores names without waypoint, and only moves an existing entry.
        if (mMap == null) return;
        if (markerName.contains("waypoint")) {
            MarkerSupplier<Marker> wayPointMarker = mWaypointMarkersMap.get(markerName);
            if (wayPointMarker != null) {
                updateMapMarker(wayPointMarker.getWaypointMarker(), position);
                return;
            }
            Marker markerWaypoint = addMapMarker(mMap, position, bitmap, markerName, true,
                    1);
            Marker markerAircraft = addMapMarker(mMap, position,
                    aircraftBmap, null, false, rotateAngle, 1, true);
            if (markerWaypoint != null && markerAircraft != null)
                mWaypointMarkersMap.put(markerName, new MarkerSupplier<>(markerWaypoint,
                        markerAircraft, null, aircraftBmap));
            addDrageList(markerWaypoint, markerAircraft);
        }
    }
    /**
     * 更新 maker
     */
    @Override
    public void updateMarker(String markerName, Coordinate point, Bitmap originMarkerBitmap, float
            rotateAngle) {
        // The branch is chosen by the first matching substring, with waypoint first. For a
        // waypoint both markers must exist and point must be non-null; the aircraft icon is
        // decoded again, scaled to one third and tinted on every call. The other branches need the
        // name to have been registered by addMarker already, because they call getMarker on the
        // map lookup directly.
        if (markerName.contains("waypoint")) {
            MarkerSupplier<Marker> wayPointMarker = mWaypointMarkersMap.get(markerName);
            if (wayPointMarker != null) {
                Marker waypointMarker = wayPointMarker.getWaypointMarker();
                Marker markerAircraft = wayPointMarker.getAircraftMarker();
                if (waypointMarker == null || markerAircraft == null || point == null) return;
                System.currentTimeMillis();
                Bitmap aircraftBmap =
                        mWayPointBitmapProvider.tintBitmap(MarkerIconHelper.scaleBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_aircraft), 1f / 3f), mContext.getResources().getColor(R.color.waypoint_aircraft));

                // The numbered marker gets the caller's bitmap and name; the flat aircraft marker
                // gets the new tinted bitmap and the given rotation.
                updateMapMarker(waypointMarker, point, markerName, originMarkerBitmap);
                updateMapFlatMarker(markerAircraft, point, aircraftBmap, rotateAngle);
                // recycle runs on the holder before setBitmaps stores the new aircraft bitmap, so
                // the bitmap stored afterwards is not affected by it.
                wayPointMarker.recycle();
                wayPointMarker.setBitmaps(null, aircraftBmap);
            }
        } else if (markerName.contains("areaplan"))
            updateMapMarker(mAreaPlanMarkerMap.get(markerName).getMarker(), point, markerName,
                    originMarkerBitmap);
        else if (markerName.contains("POI"))
            updateMapMarker(mCameraMarkersMap.get(markerName).getMarker(), point);
        else if (markerName.contains("linear_area_point"))
            updateMapMarker(mLinearAreaMarkerMarkerMap.get(markerName).getMarker(), point, markerName,
                    originMarkerBitmap);
        else if (markerName.contains("linear_orbit_oblique_point"))
            updateMapMarker(mLinearOrbitObliqueMarkerMap.get(markerName).getMarker(), point, markerName,
                    originMarkerBitmap);
    }

    /**
     * 添加或更新 maker
     */
    @Override
    public void addMarker(String markerName, Coordinate point, Bitmap markerBitmap, float rotateAngle) {
        // Adds or moves one named marker; nothing happens without a map. The exact name aircraft
        // is tested first, then substrings in a fixed order, and anything unmatched falls through
        // to the camera/POI map. Branches that return early keep their marker out of the drag
        // list; home, hotpoint, areaplan, building and camera markers reach the end and are put in
        // it.
        if (mMap == null) return;
        // The aircraft branch stores the raw point and heading before conversion, so
        // updateAircraftLocation can redraw it later with a new map bearing.
        if (markerName.equals("aircraft")) {
            mAircraftRotate = rotateAngle;
            mAircraftLatLng = point;
            if (!mIsSaveGps) { // 将飞机初次打开位置作为默认位置
                Location firstLocation = new Location("Save GPS");
                firstLocation.setLatitude(point.getLatitude());
                firstLocation.setLongitude(point.getLongitude());
                SettingsStore.saveLocation(firstLocation);
            }
            // Aircraft positions arrive as GPS and are converted with GeoUtils before drawing;
            // most other branches draw the point as given.
            Coordinate aircraftLatLng = GeoUtils.toAmapLatLng(mContext.getApplicationContext(), point,
                    "CoordinateConverter.CoordType.GPS");
            // Later updates move and re-rotate the existing marker; the first call creates it at
            // z-index 3 so it stays above the z-index 1 waypoint markers.
            if (mAircraftMarker != null) {
                updateMapMarker(mAircraftMarker, aircraftLatLng, markerBitmap, aircraft2Map
                        (mAircraftRotate));
            } else {
                // 首次加载
                mAircraftMarker =
                        addMapMarker(mMap, aircraftLatLng, markerBitmap, markerName, false,
                                aircraft2Map(mAircraftRotate), 3);
            }
            return;
        }
        Marker marker;
        // The home point is also converted from GPS; an existing home marker is only moved, and
        // its bitmap is kept.
        if (markerName.contains("home_marker")) {
            Coordinate homeLocation = GeoUtils.toAmapLatLng(mContext.getApplicationContext(), point,
                    "CoordinateConverter.CoordType.GPS");

            if (mHomeMarker != null) {
                updateMapMarker(mHomeMarker, homeLocation);
                return;
            }
            mHomeMarker = addMapMarker(mMap, homeLocation, markerBitmap, markerName,
                    false, 0);
            marker = mHomeMarker;
        } else if (markerName.contains("waypoint")) {
            // The aircraft icon for waypoints is decoded, scaled to one third and tinted on every
            // call to this branch.
            Bitmap aircraftBmap =
                    mWayPointBitmapProvider.tintBitmap(MarkerIconHelper.scaleBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_aircraft),
                                    1f / 3f), mContext.getResources().getColor(R.color.waypoint_aircraft));

            // For a name of the form key_aircraft the part before the first underscore is the
            // waypoint key; a new flat aircraft marker is attached to that waypoint's entry. If
            // the key is unknown the marker still appears on the map but is not stored anywhere.
            if (markerName.contains("aircraft")) {
                String[] split = markerName.split("_");
                if (TextUtils.isEmpty(split[0])) return;
                Marker markerAircraft = addMapMarker(mMap, point,
                        aircraftBmap, null, false, rotateAngle, 1, true);
                MarkerSupplier<Marker> wayPointMarker = mWaypointMarkersMap.get(split[0]);
                if (wayPointMarker != null) wayPointMarker.setAircraftMarker(markerAircraft);
                return;
            }
            MarkerSupplier<Marker> wayPointMarker = mWaypointMarkersMap.get(markerName);
            if (wayPointMarker != null) {
                updateMapMarker(wayPointMarker.getWaypointMarker(), point);
            } else {
                Marker markerWaypoint = addMapMarker(mMap, point, markerBitmap, markerName, true,
                        1);
                Marker markerAircraft = addMapMarker(mMap, point,
                        aircraftBmap, null, false, rotateAngle, 1, true);
                if (markerWaypoint != null && markerAircraft != null)
                    mWaypointMarkersMap.put(markerName, new MarkerSupplier<>(markerWaypoint,
                            markerAircraft, null, aircraftBmap));
                addDrageList(markerWaypoint, markerAircraft);
            }
            // After adding or moving a waypoint, only the distance labels on the segments touching
            // it are rebuilt, together with the joining line.
            updateWaypointDistance(markerName);
            return;
        } else if (markerName.contains("hotpoint")) {
            if (mHotPointMarker != null) {
                updateMapMarker(mHotPointMarker, point);
                return;
            }
            mHotPointMarker = addMapMarker(mMap, point, markerBitmap, markerName, true,
                    1);
            marker = mHotPointMarker;
        } else if (markerName.contains("areaplan")) {
            MarkerHolder<Marker> areaPlanMarkerHolder = mAreaPlanMarkerMap.get(markerName);
            if (areaPlanMarkerHolder != null) {
                updateMapMarker(areaPlanMarkerHolder.getMarker(), point);
                return;
            }
            // Area-plan vertices are centre-anchored (0.5, 0.5) at z-index 3 and draggable; their
            // edge labels are not refreshed here but by updateAreaPlanDistance.
            marker = addMapMarker(mMap, point, markerBitmap, markerName, true, 0.5f, 0.5f, 3);
            if (marker != null)
                mAreaPlanMarkerMap.put(markerName, new MarkerHolder<>(marker, null));
        } else if (markerName.contains("start_fly_point")) {
            // The start-of-flight marker is a single centre-anchored, non-draggable marker at
            // z-index 2 that later calls only move.
            if (mStartFlyMarker != null) {
                updateMapMarker(mStartFlyMarker, point);
            } else {
                mStartFlyMarker = addMapMarker(mMap, point, markerBitmap, markerName, false,
                        0.5f, 0.5f, 2);
            }
            return;
        } else if (markerName.equals("record_start_point")) {
            // Matched by exact name; this is a single replay start marker handled like
            // start_fly_point and removed by removeMarker("record_start_point").
            if (mStartFlyRecordMarker != null) {
                updateMapMarker(mStartFlyRecordMarker, point);
            } else {
                mStartFlyRecordMarker = addMapMarker(mMap, point, markerBitmap, markerName,
                        false, 0.5f, 0.5f, 2);
            }
            return;
        } else if (markerName.contains("new_area_plan_point")) {
            // The holder is stored even when creation returned null; later calls then find the
            // holder and update its null marker.
            MarkerHolder<Marker> markerMapMarkerHolder =
                    mNewAreaPlanMarkerMap.get(markerName);
            if (markerMapMarkerHolder == null) {
                Marker newAreaPlanMarker = addMapMarker(mMap, point, markerBitmap, markerName, false, 0.5f, 0.5f, 3);
                mNewAreaPlanMarkerMap.put(markerName, new MarkerHolder<>(newAreaPlanMarker, null));
            } else {
                updateMapMarker(markerMapMarkerHolder.getMarker(), point);
            }
            return;
        } else if (markerName.equals("building_marker")) {
            // One building marker, draggable and centre-anchored at z-index 3; once created it is
            // only moved.
            if (mBuildingMarker != null) {
                updateMapMarker(mBuildingMarker, point);
                return;
            }
            mBuildingMarker = addMapMarker(mMap, point, markerBitmap, markerName, true,
                    0.5f, 0.5f, 3);
            marker = mBuildingMarker;
        } else if (markerName.equals("area_plan_flying_add_point")) {
            // Every call adds a new marker rather than moving one, so the list grows, and
            // removeMarker takes the most recently added one first.
            Marker flyingAddMarker = addMapMarker(mMap, point, markerBitmap, markerName, false, 0.5f, 0.5f, 1);
            mAreaPlanFlyingAddPointList.add(flyingAddMarker);
            return;
        } else if (markerName.equals("simulator")) {
            // One simulator marker, draggable at z-index 1, kept out of the drag list.
            if (mSimulatorMarker != null) {
                updateMapMarker(mSimulatorMarker, point);
            } else {
                mSimulatorMarker = addMapMarker(mMap, point, markerBitmap, markerName, true,
                        1);
            }
            return;
        } else if (markerName.contains("linear_area_point")) {
            // Linear-area vertices are draggable and centre-anchored; after any add or move,
            // updateLinearAreaMarkerLine redraws the whole path and all segment labels.
            MarkerHolder<Marker> markerLinearAreaMapMarkerHolder =
                    mLinearAreaMarkerMarkerMap.get(markerName);
            if (markerLinearAreaMapMarkerHolder != null) {
                updateMapMarker(markerLinearAreaMapMarkerHolder.getMarker(), point);
            } else {
                Marker linearAreaMarker = addMapMarker(mMap, point, markerBitmap, markerName, true, 0.5f
                        , 0.5f, 3);
                if (linearAreaMarker != null) {
                    mLinearAreaMarkerMarkerMap.put(markerName,
                            new MarkerHolder<>(linearAreaMarker, null));
                }
                addDrageList(linearAreaMarker);
            }
            updateLinearAreaMarkerLine();
            return;
        } else if (markerName.contains("linear_orbit_oblique_point")) {
            // Oblique vertices go into the drag list directly; their line and labels are refreshed
            // when addLine receives linear_orbit_oblique_vertex_path, not here.
            MarkerHolder<Marker> markerMapMarkerHolder =
                    mLinearOrbitObliqueMarkerMap.get(markerName);
            if (markerMapMarkerHolder == null) {
                Marker obliqueMarker = addMapMarker(mMap, point, markerBitmap, markerName, true, 0.5f, 0.5f, 3);
                mLinearOrbitObliqueMarkerMap.put(markerName, new MarkerHolder<>(obliqueMarker, null));
                mDragMarkerList.add(obliqueMarker);
            } else {
                updateMapMarker(markerMapMarkerHolder.getMarker(), point);
            }
            return;
        } else if (markerName.contains("land_patch_centroid")) {
            // Keyed by polygon name, for example land_patch_centroid_start-Field A is filed under
            // Field A. An existing entry gets a new name and bitmap but keeps its position; a new
            // one is non-draggable, centre-anchored at z-index 4.
            String landPatchMarkerName = getLandPatchMarkerName(markerName);
            MarkerHolder<Marker> markerMapMarkerHolder = mPolygonMarkerMap.get(landPatchMarkerName);
            if (markerMapMarkerHolder != null) {
                updateMapMarker(markerMapMarkerHolder.getMarker(), markerName, markerBitmap);
            } else {
                Marker landPatchMarker = addMapMarker(mMap, point, markerBitmap, markerName, false, 0.5f, 0.5f, 4);
                mPolygonMarkerMap.put(landPatchMarkerName, new MarkerHolder<>(landPatchMarker, null));
            }
            return;
        } else {
            // Any other name counts as a camera/POI marker: an existing one is moved, a new
            // draggable one is created at z-index 1 and registered only when non-null.
            MarkerHolder<Marker> cameraMarker = mCameraMarkersMap.get(markerName);
            if (cameraMarker != null) {
                updateMapMarker(cameraMarker.getMarker(), point);
                return;
            }
            marker = addMapMarker(mMap, point, markerBitmap, markerName, true, 1);
            if (marker != null)
                mCameraMarkersMap.put(markerName, new MarkerHolder<>(marker, null));
        }
        addDrageList(marker);
    }

    /**
     * 地块中心点名称去掉前缀后即为对应地块名称
     */
    private String getLandPatchMarkerName(String markerName) {
        if (TextUtils.isEmpty(markerName)) return markerName;
        String startPrefix = "land_patch_centroid_start-";
        String endPrefix = "land_patch_centroid_end-";
        if (markerName.startsWith(startPrefix)) return markerName.substring(startPrefix.length());
        if (markerName.startsWith(endPrefix)) return markerName.substring(endPrefix.length());
        return markerName;
    }

    /**
     *  在当前缩放基础上增加缩放并移动到指定位置
     */
    @Override
    public void moveMapCamera(Coordinate point, float duration) {
        // The second argument is added to the current zoom, not used as a time: at zoom 15 with
        // 1.5 the camera animates to the point at zoom 16.5.
        float cameraPositionZoom = getMapCameraPositionZoom(mMap);
        setMapAnimateCamera(mMap,point,cameraPositionZoom+duration);

    }

    /**
     * Builds waypoint names from an index through KeyBuilder with type 0; updateWaypointDistance
     * and removeMarker use it to find neighbouring and following waypoints.
     */
    private String getMarkerName(int index) {
        return KeyBuilder.buildKey(mContext, index, 0);
    }

    /**
     * Builds camera/POI names from an index through KeyBuilder with type 1, for renumbering in
     * removeCameraPoint.
     */
    private String getCameraMarkerName(int index) {
        return KeyBuilder.buildKey(mContext, index, 1);
    }
    /**
     * 添加或更新折线
     */
    @Override
    public void addLine(String key, List<Coordinate> points) {
        // Each key owns one polyline field: the first call creates it, later calls replace its
        // points, and unknown keys are ignored. A null or empty point list, or no map, does
        // nothing, so an existing line keeps its old shape until removeLine.
        if (mMap == null || points == null || points.size() == 0) return;
        switch (key) {
            case "waypoint":
                if (mWaypointLine == null) {
                    mWaypointLine =
                            addMapPolyline(mMap, points, false, true, Color.BLUE, 8);
                } else {
                    updateMapPolyline(mWaypointLine, points);
                }
                break;
            case "hotpoint":
                if (mHotpointLine == null) {
                    mHotpointLine = addMapPolyline(mMap, points, false, true, Color.BLUE, 5);
                } else {
                    updateMapPolyline(mHotpointLine, points);
                }
                break;
            case "FPV":
                if (mFPVLine == null) {
                    mFPVLine = addMapPolyline(mMap, points, false, true, Color.BLUE, 8);
                } else {
                    updateMapPolyline(mFPVLine, points);
                }
                break;
            case "home_aircraft":
                if (mHomeAircraftLine == null)
                    mHomeAircraftLine = addMapPolyline(mMap, points, false, true, Color.BLUE, 8);
                else
                    updateMapPolyline(mHomeAircraftLine, points);
                break;
            case "follow_person_path":
                if (mPersonPathLine == null)
                    mPersonPathLine = addMapPolyline(mMap, points, false, true, mContext.getResources().getColor(R.color.follow_person_path_color), 5);
                else
                    updateMapPolyline(mPersonPathLine, points);
                break;
            case "flight_path":
                if (mWalkPathLine == null)
                    mWalkPathLine = addMapPolyline(mMap, points, false, true, Color.GRAY, 4);
                else
                    updateMapPolyline(mWalkPathLine, points);
                break;
            case "flyrecord_lines":
                if (mFlyRecordtLines == null)
                    mFlyRecordtLines = addMapPolyline(mMap, points, false, true, mContext.getColor(R.color.light_yellow), 5);
                else
                    updateMapPolyline(mFlyRecordtLines, points);
                break;
            case "flyrecord_trajectory_lines":
                if (mFlyRecordTrajectoryLines == null)
                    mFlyRecordTrajectoryLines = addMapPolyline(mMap, points, false, true, Color.YELLOW, 6);
                else
                    updateMapPolyline(mFlyRecordTrajectoryLines, points);
                break;
            case "area_plan_line":
                if (mAreaPlanLine == null) {
                    mAreaPlanLine = addMapPolyline(mMap, points, false, true, Color.GREEN, 2);
                } else {
                    updateMapPolyline(mAreaPlanLine, points);
                }
                break;
            case "linear_area_point_path":
                if (mLinearAreaPointLine == null) {
                    mLinearAreaPointLine =
                            addMapPolyline(mMap, points, false, true, Color.YELLOW, 5);
                } else {
                    updateMapPolyline(mLinearAreaPointLine, points);
                }

                break;
            // The oblique path also rebuilds that path's segment length labels, because addMarker
            // does not do so for oblique vertices.
            case "linear_orbit_oblique_vertex_path":
                if (mLinearOrbitObliquePointLine == null) {
                    mLinearOrbitObliquePointLine =
                            addMapPolyline(mMap, points, false, true, Color.YELLOW, 5);
                } else {
                    updateMapPolyline(mLinearOrbitObliquePointLine, points);
                }
                updateLinearOrbitObliquePointDistance();
                break;
            default:
                break;
        }
    }



    /**
     * 设置地图的中心点
     *
     * @param center
     * @param isMaximum 是否缩放到预设级别
     */
    @Override
    public void camera2Position(String markerName, Coordinate center, boolean isMaximum) {
        // With isMaximum the camera goes to ZOOM_LEVEL; otherwise Float.NaN is passed as the zoom,
        // the same value adjustMapCamera passes when it only recentres. Exceptions from the
        // backend are ignored.
        try {
            if (isMaximum) {
                setMapAnimateCamera(mMap,center, ZOOM_LEVEL);
            } else {
                setMapAnimateCamera(mMap,center, Float.NaN);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 判断点是否在地图可见范围内
     */
    @Override
    public boolean isVisibleInMap(Coordinate point1) {
        // Reports false when the map is not ready yet.
        if (mMap != null) return getMapLatlngIsVisibleInMap(mMap,point1);
        return false;
    }

    @Override
    public Point getPointByLatLng(Coordinate latLngPoint) {
        if (mMap != null) {
            // Converts the Coordinate to the backend type and projects it to screen pixels; gives
            // null before onMapReady.
            return getMapProjectionToScreen(mMap,getMapLatLng(latLngPoint));
        } else {
            return null;
        }
    }

    @Override
    public float getScalePerPixel() {
        // Always 0 in this class.
        return (float) 0;
    }

    @Override
    public Coordinate getLatLngByPoint(Point point) {
        // Projects screen pixels back to a Coordinate; null when there is no map or the projection
        // fails.
        if (mMap != null) {
            LatLng latLng = getMapProjectionFromScreen(mMap,point);
            if (latLng != null) return getMapRainbowLatLngFromLatLng(latLng);
        }
        return null;
    }

    /**
     * 设置waypoint点的距离
     *
     * @param markerName 为 "waypoint" 时刷新全部距离，否则只刷新该点及相邻点
     */
    @Override
    public void updateWaypointDistance(String markerName) {
        // Works from waypoint positions and titles in map insertion order; segment i joins
        // waypoints i-1 and i and is labelled under waypoint i's title. With the name waypoint
        // every label is rebuilt; otherwise only labels tagged with the waypoint at the parsed
        // index or its two neighbours. For example, moving index 3 rebuilds the labels of segments
        // ending at 2, 3 and 4.
        if (mWaypointMarkersMap.isEmpty()) return;
        List<LatLng> latLngPointList = new ArrayList<>();
        List<String> markerNameList = new ArrayList<>();
        for (MarkerSupplier<Marker> marker : mWaypointMarkersMap.values()) {
            if (marker != null) {
                latLngPointList.add(getMapLatLng(marker));
                markerNameList.add(getMapMarkerTitle(marker.getWaypointMarker()));
            }
        }
        int index = KeyBuilder.parseIndex(markerName);
        List<String> keyList = new ArrayList<>();
        for (MarkerHolder<Marker> value : mDistancePolylinesMarker.values()) {
            // A label is taken off the map when its tag is the moved waypoint or a neighbour, or
            // always for a full refresh.
            String data = value.getTag();
            if (markerName.equalsIgnoreCase("waypoint") || (!markerName.equalsIgnoreCase("waypoint")
                    && !TextUtils.isEmpty(data) && (data.equalsIgnoreCase(getMarkerName(index))
                    || data.equalsIgnoreCase(getMarkerName(index - 1))
                    || data.equalsIgnoreCase(getMarkerName(index + 1))))) {
                removeMarkerSafe(value.getMarker());
                value.recycle();
                keyList.add(data);
            }
        }
        for (int i = 0; i < keyList.size(); i++) {
            mDistancePolylinesMarker.remove(keyList.get(i));
        }
        keyList.clear();
        for (int i = 1; i < latLngPointList.size(); i++) {
            String data = markerNameList.get(i);
            if (markerName.equalsIgnoreCase("waypoint") || (markerName.equalsIgnoreCase("waypoint") || (!TextUtils.isEmpty(data) &&
                    (data.equalsIgnoreCase(getMarkerName(index)) || data.equalsIgnoreCase(getMarkerName(index - 1)) || data.equalsIgnoreCase(getMarkerName(index + 1)))))) {
                // Each label is placed at the segment midpoint with text cut to a whole number, so
                // 12.9 m reads 12m, and stacked above the ic_new_point icon, anchored at bottom
                // centre (0.5, 1) at z-index 0.
                LatLng start = latLngPointList.get(i - 1);
                LatLng end = latLngPointList.get(i);
                LatLng center = getMapLatLngCenter(start, end);
                float distance = getMapLineDistance(start, end);
                UnitConverter unitConverter = UnitConverter.INSTANCE;
                String distanceDesc;
                if (unitConverter.isImperial()) {
                    distance = unitConverter.metersToFeet(distance);
                    distanceDesc = (int) distance + "ft";
                } else {
                    distanceDesc = (int) distance + "m";
                }
                Bitmap mapDistanceBitmap = mWayPointBitmapProvider.createTextBitmap(distanceDesc, mContext, "map_distance_drawable", false);
                Bitmap wayPointBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_new_point);
                Bitmap appendVertically = BitmapUtils.appendVertically(mapDistanceBitmap, wayPointBitmap);
                Marker marker = addMapMarker(mMap,getMapRainbowLatLngFromLatLng(center),appendVertically,"distance " + i, false, 0.5f, 1, 0);
                MarkerHolder<Marker> il = new MarkerHolder<>(marker, appendVertically);
                il.setTag(markerNameList.get(i));
                mDistancePolylinesMarker.put(markerNameList.get(i), il);
            }
        }
        List<Coordinate> points = new ArrayList<>();
        for (LatLng point : latLngPointList) {
            points.add(getMapRainbowLatLngFromLatLng(point));
        }
        // Two or more points update or create the dashed joining line; with exactly one point any
        // old line is removed and the field cleared.
        if (points.size() > 1) {
            if (mPolyline != null) {
                updateMapPolyline(mPolyline, points);
            } else {
                mPolyline = addMapPolyline(mMap, latLngPointList, true, Color.YELLOW, 10);
            }
        } else if (points.size() == 1) {
            if (mPolyline != null) {
                removeMapPolyline(mPolyline);
                mPolyline = null;
            }
        }
        markerNameList.clear();
        latLngPointList.clear();
    }

    /**
     * 移除相机时，需要移动相机后面的数据
     * @param key
     */
    private void removeCameraPoint(String key) {
        // 拿到每一条数据集合进行删除重置
        int index = KeyBuilder.parseIndex(key);
        // Index 0 means the key carried no usable index, and nothing changes. Otherwise every
        // entry at or after the removed index takes the holder of the next index, has its icon
        // redrawn with its own number, and the last name is dropped. With POIs 1 to 4 and 2
        // removed, slot 2 gets 3's holder, 3 gets 4's, 4 gets null, and then name 4 is removed.
        if (index == 0) return;
        for (Map.Entry<String, MarkerHolder<Marker>> markerEntry :
                mCameraMarkersMap.entrySet()) {
            int mapIndex = KeyBuilder.parseIndex(markerEntry.getKey());
            if (mapIndex >= index) {
                mCameraMarkersMap.put(markerEntry.getKey(),
                        mCameraMarkersMap.get(getCameraMarkerName(mapIndex + 1)));
                MarkerHolder<Marker> markerWrapper = markerEntry.getValue();
                if (markerWrapper != null) {
                    Bitmap pointBitmap =
                            mWayPointBitmapProvider.createNumberBitmap(String.valueOf(KeyBuilder.parseIndex(markerEntry.getKey())), mContext, "camera_point_drawable"
                            );
                    updateMapMarker(markerWrapper.getMarker(), markerEntry.getKey(), pointBitmap);
                    markerWrapper.recycle();
                }
            }
        }
        mCameraMarkersMap.remove(getCameraMarkerName(mCameraMarkersMap.size()));
    }
    /**
     * 移除marker时，需要移动marker后面的数据
     * 更新数据集合
     *
     * @param key
     */
    @Override
    public void removeMarker(String key) {
        // Dispatch uses exact names for home_marker, area_plan_flying_add_point and
        // record_start_point and substrings for the rest, in this order, so waypoint is tested
        // before POI and areaplan.
        if (key.equals("home_marker")) {
            if (mHomeMarker != null) {
                removeMarkerSafe(mHomeMarker);
                mHomeMarker = null;
            }
        } else if (key.contains("waypoint")) {
            MarkerSupplier<Marker> wayPointMarker = getWayPointMarker(key);
            if (wayPointMarker == null) return;
            // The aircraft and num forms only take one of the two markers off the map; the entry
            // stays registered and no renumbering happens.
            if (key.contains("aircraft")) { // 内部图标，只移除飞机图标
                removeMarkerSafe(wayPointMarker.getAircraftMarker());
                return;
            } else if (key.contains("num")) { // 只移除编号点
                mDragMarkerList.remove(wayPointMarker.getWaypointMarker());
                removeMarkerSafe(wayPointMarker.getWaypointMarker());
                return;
            }
            // The removed marker is read before renumbering because the loop below overwrites this
            // entry's value with the following waypoint's holder.
            Marker removeNumMarker = wayPointMarker.getWaypointMarker();
            // 拿到每一条数据集合进行删除重置
            int index = KeyBuilder.parseIndex(key);
            // Same shift as removeCameraPoint: every waypoint at or after the removed index takes
            // its successor's holder and the last name is dropped. When the parsed index is 0 the
            // map is left as it is and only the markers leave the map.
            if (index != 0) {
                for (Map.Entry<String, MarkerSupplier<Marker>> markerEntry :
                        mWaypointMarkersMap.entrySet()) {
                    int mapIndex = KeyBuilder.parseIndex(markerEntry.getKey());
                    if (mapIndex >= index) {
                        mWaypointMarkersMap.put(markerEntry.getKey(),
                                mWaypointMarkersMap.get(getMarkerName(mapIndex + 1)));
                    }
                }
                mWaypointMarkersMap.remove(getMarkerName(mWaypointMarkersMap.size()));
            }
            mDragMarkerList.remove(removeNumMarker);
            removeMarkerSafe(removeNumMarker);
            removeMarkerSafe(wayPointMarker.getAircraftMarker());
            // After a removal all curve paths are dropped and every distance label and the joining
            // line are rebuilt from the renumbered map.
            removeAllCurvePaths();
            updateWaypointDistance("waypoint");
            wayPointMarker.recycle();
        } else if (key.contains("POI")) {
            MarkerHolder<Marker> cameraMarkerWrapper = mCameraMarkersMap.get(key);
            if (cameraMarkerWrapper != null) {
                mDragMarkerList.remove(cameraMarkerWrapper.getMarker());
                removeMarkerSafe(cameraMarkerWrapper.getMarker());
                removeCameraPoint(key);
            }
        } else if (key.contains("areaplan")) {
            // Only the vertex marker is removed; area-plan edge labels stay until
            // updateAreaPlanDistance runs.
            MarkerHolder<Marker> areaPlanMaker = mAreaPlanMarkerMap.get(key);
            if (areaPlanMaker == null) return;
            mDragMarkerList.remove(areaPlanMaker.getMarker());
            removeMarkerSafe(areaPlanMaker.getMarker());
            mAreaPlanMarkerMap.remove(key);
        } else if (key.contains("new_area_plan_point")) {
            MarkerHolder<Marker> areaPlanMaker = mNewAreaPlanMarkerMap.get(key);
            if (areaPlanMaker == null) return;
            removeMarkerSafe(areaPlanMaker.getMarker());
            mNewAreaPlanMarkerMap.remove(key);
        } else if (key.equals("area_plan_flying_add_point")) {
            // Removes the most recently added flying add-point; an empty list is a no-op.
            if (mAreaPlanFlyingAddPointList.size() == 0) return;
            removeMarkerSafe(mAreaPlanFlyingAddPointList.get(mAreaPlanFlyingAddPointList.size() - 1));
            mAreaPlanFlyingAddPointList.remove(mAreaPlanFlyingAddPointList.size() - 1);
        } else if (key.contains("linear_area_point")) {
            // The path and labels are not redrawn here; the next updateLinearAreaMarkerLine
            // reflects the removal.
            MarkerHolder<Marker> linearAreaMarkerHolder = mLinearAreaMarkerMarkerMap.get(key);
            if (linearAreaMarkerHolder == null) return;
            removeMarkerSafe(linearAreaMarkerHolder.getMarker());
            mLinearAreaMarkerMarkerMap.remove(key);
        } else if (key.equals("record_start_point")) {
            if (mStartFlyRecordMarker != null) {
                removeMarkerSafe(mStartFlyRecordMarker);
                mStartFlyRecordMarker = null;
            }
        } else if (key.contains("linear_orbit_oblique_point")) {
            // The oblique vertex leaves the map and the map of vertices, but remains in
            // mDragMarkerList until mapClear or release.
            MarkerHolder<Marker> linearOrbitObliqueMarkerHolder = mLinearOrbitObliqueMarkerMap.get(key);
            if (linearOrbitObliqueMarkerHolder == null) return;
            removeMapMarker(linearOrbitObliqueMarkerHolder.getMarker());
            mLinearOrbitObliqueMarkerMap.remove(key);
        }
    }

    @Override
    public void removeLine(String key) {
        // Keys mirror addLine, except the linear-area and oblique paths, which only mapClear
        // drops; each removed field is set to null so the next addLine creates a new line.
        if (key.equals("hotpoint")) {
            if (mHotpointLine != null) {
                removeMapPolyline(mHotpointLine);
                mHotpointLine = null;
            }
        } else if (key.equals("waypoint")) {
            if (mWaypointLine != null) {
                removeMapPolyline(mWaypointLine);
                mWaypointLine = null;
            }
        } else if (key.equals("FPV")) {
            if (mFPVLine != null) {
                removeMapPolyline(mFPVLine);
                mFPVLine = null;
            }
        } else if (key.equals("home_aircraft")) {
            if (mHomeAircraftLine != null) {
                removeMapPolyline(mHomeAircraftLine);
                mHomeAircraftLine = null;
            }
        } else if (key.equals("flyrecord_lines")) {
            if (mFlyRecordtLines != null) {
                removeMapPolyline(mFlyRecordtLines);
                mFlyRecordtLines = null;
            }
        } else if (key.equals("flyrecord_trajectory_lines")) {
            if (mFlyRecordTrajectoryLines != null) {
                removeMapPolyline(mFlyRecordTrajectoryLines);
                mFlyRecordTrajectoryLines = null;
            }
        } else if (key.equals("area_plan_line")) {
            if (mAreaPlanLine != null) {
                removeMapPolyline(mAreaPlanLine);
                mAreaPlanLine = null;
            }
        }else if (key.equals("follow_person_path")) {
            if (mPersonPathLine != null) {
                removeMapPolyline(mPersonPathLine);
                mPersonPathLine = null;
            }
        }else if (key.equals("flight_path")) {
            if (mWalkPathLine != null) {
                removeMapPolyline(mWalkPathLine);
                mWalkPathLine = null;
            }
        }
    }

    @Override
    public void addCircle(String markerName, Coordinate center, double radius) {
        // Three named circles, each created once and then moved or resized; the hotpoint circle
        // passes flag true and width 10, the others false and 5. Other names are ignored.
        if (markerName.equals("hotpoint")) {
            if (mHotPointCircle == null) {
                mHotPointCircle = addMapCircle(mMap,center, radius, Color.YELLOW, true,10);
            } else {
                updateMapCircle(mHotPointCircle, center, radius);
            }
        } else if (markerName.equals("building_circle")) {
            if (mBuildingCircle == null) {
                mBuildingCircle = addMapCircle(mMap,center,  radius, Color.YELLOW, false, 5);
            } else {
                updateMapCircle(mBuildingCircle, center, radius);
            }
        } else if (markerName.equals("surround_circle")) {
            if (mSurroundCircle == null) {
                mSurroundCircle = addMapCircle(mMap,center, radius, Color.BLUE, false, 5);
            } else {
                updateMapCircle(mSurroundCircle, center, radius);
            }
        }
    }

    @Override
    public void removeCircle(String markerName) {
        // Setting the field to null makes the next addCircle with that name create a new circle.
        if (markerName.equals("hotpoint")) {
            if (mHotPointCircle != null) {
                removeMapCircle(mHotPointCircle);
                mHotPointCircle = null;
            }
        } else if (markerName.equals("building_circle")) {
            if (mBuildingCircle != null) {
                removeMapCircle(mBuildingCircle);
                mBuildingCircle = null;
            }
        } else if (markerName.equals("surround_circle")) {
            if (mSurroundCircle != null) {
                removeMapCircle(mSurroundCircle);
                mSurroundCircle = null;
            }
        }
    }

    @Override
    public void addPath(String key, Coordinate[] points) {
        // Only waypoint curve paths are handled. An existing path gets the points as given; a new
        // one is built from the non-null points converted to backend positions. Passing null
        // points removes the polyline from the map but keeps its entry, which removePath or
        // removeAllCurvePaths drops later.
        if (key.contains("waypoint_curvepath")) {
            Polyline path = mWaypointCurvePathsMap.get(key);
            if (points != null) {
                if (path != null) {
                    updateMapPolyline(path, Arrays.asList(points));
                } else {
                    List<LatLng> pointsList = new ArrayList<>();
                    for (Coordinate point : points) {
                        if (point != null) pointsList.add(getMapLatLng(point));
                    }
                    Polyline mapCurvePath = addMapPolyline(mMap, pointsList, true,
                            mContext.getResources().getColor(R.color.curve_path), 8);
                    mWaypointCurvePathsMap.put(key, mapCurvePath);
                }
            } else if (path != null) {
                removeMapPolyline(path);
            }
        }
    }

    /**
     * 删除
     * @param key
     */
    @Override
    public void removePath(String key) {
        // Removes the polyline and its entry so that a later addPath with the same key creates a
        // new one.
        if (key.contains("waypoint_curvepath")) {
            Polyline path = mWaypointCurvePathsMap.get(key);
            if (path != null) {
                removeMapPolyline(path);
                mWaypointCurvePathsMap.remove(key);
            }
        }
    }


    @Override
    public void addPolygonZone(String markerName, List<Coordinate> points, int fillColor, int strokeColor,
                               int width) {
        // Only names containing area_plan_polygon are drawn. Latitudes at or beyond the poles are
        // clamped in place on the caller's Coordinates, so 90 becomes 89 and -95 becomes -89.
        // Width and colours apply only when the polygon is first created; later calls change only
        // the points.
        if (markerName.contains("area_plan_polygon")) {
            for (Coordinate point : points) {
                if (point.getLatitude() >= 90) {
                    point.setLatitude(89);
                } else if (point.getLatitude() <= -90) {
                    point.setLatitude(-89);
                }
            }
            if (mAreaPlanPolygon != null) {
                updateMapPolygonZone(mAreaPlanPolygon, points);
            } else {
                mAreaPlanPolygon = addMapPolygonZone(mMap,points,width,fillColor,strokeColor);
            }
        }
    }
    @Override
    public void drawFlyCircleZone(ArrayList<FlyZoneChecker.CircleZone> circleZoneList) {
        // Each zone is drawn again on every call and is not kept in a field, so only clearMap
        // takes it away. Centres are read as index 0 then index 1 of getCenter and converted from
        // GPS.
        if (mMap == null) return;
        for (int i = 0; i < circleZoneList.size(); ++i) {
            int fillColor = mContext.getResources().getColor(R.color.aircraft_no_fly_fill);
            int strokeColor = mContext.getResources().getColor(R.color.aircraft_no_fly_storke);
            Coordinate center = new Coordinate(circleZoneList.get(i).getCenter()[0],
                    circleZoneList.get(i).getCenter()[1]);

            center = GeoUtils.toAmapLatLng(mContext.getApplicationContext(), center,
                    "CoordinateConverter.CoordType.GPS");
            drawMapCircleZone(mMap, center, circleZoneList.get(i).getRadius(), strokeColor, fillColor);
        }
    }
    @Override
    public void drawFlyPolygonZone(ArrayList<FlyZoneChecker.PolygonZone> polygonZoneList) {
        if (mMap == null) return;
        for (int i = 0; i < polygonZoneList.size(); ++i) {
            List<Coordinate> latLngList = new ArrayList<>();
            int fillColor = mContext.getResources().getColor(R.color.aircraft_no_fly_fill);
            int strokeColor = mContext.getResources().getColor(R.color.aircraft_no_fly_storke);
            // Polygon zone points pass index 1 first, the opposite order from circle centres
            // above, and each is converted from GPS before the polygon is drawn with edge width 3.
            for (double[] point : polygonZoneList.get(i).getPoints()) {
                latLngList.add(GeoUtils.toAmapLatLng(mContext.getApplicationContext(),
                        new Coordinate(point[1], point[0]), "CoordinateConverter.CoordType.GPS"));
            }
            addMapPolygonZone(mMap, latLngList, 3, fillColor, strokeColor);
        }
    }
    @Override
    public void drawKmlPolygon(ImportPolygon data, int fill, int stroke, float strokeWidth) {
        // Fewer than three points leaves the list empty: a new name then draws nothing, while an
        // existing polygon of that name is updated with the empty list. The float stroke width is
        // cast down, so 2.7 becomes 2.
        List<ImportPoint> points = data.getPoints();
        List<Coordinate> latLngList = new ArrayList<>();
        if (points != null && points.size() >= 3) {
            for (ImportPoint importPoint : points) {
                latLngList.add(importPoint.getCoordinate());
            }
        }
        String name = data.getName();
        Polygon existingPolygon = mPolygonMap.get(name);
        if (existingPolygon == null) {
            if (latLngList.isEmpty()) return;
            Polygon polygon = addMapPolygonZone(mMap, latLngList, (int) strokeWidth, fill, stroke);
            mPolygonMap.put(name, polygon);
        } else {
            updateMapPolygonZone(existingPolygon, latLngList, (int) strokeWidth, fill, stroke);
        }
    }
    @Override
    public void drawKmlPolygons(List<ImportPolygon> importPolygons, int fill, int stroke, int strokeWidth) {
        // Polygons with fewer than three points are skipped entirely. Each one drawn also gets a
        // start-icon marker at its centroid through addMarker, which files it in mPolygonMarkerMap
        // under the polygon name. The icon is decoded once and shared, and every polygon here uses
        // edge width 20.
        if (importPolygons == null || importPolygons.isEmpty()) return;
        Bitmap startMarker = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_start);
        for (ImportPolygon data : importPolygons) {
            List<ImportPoint> points = data.getPoints();
            if (points != null && points.size() >= 3) {
                List<Coordinate> latLngList = new ArrayList<>();
                for (ImportPoint importPoint : points) {
                    latLngList.add(importPoint.getCoordinate());
                }
                String name = data.getName();
                Coordinate centroid = GeoUtils.centerOfPoints(latLngList);
                if (centroid != null) addMarker("land_patch_centroid_start-" + name, centroid, startMarker, 0);
                Polygon existingPolygon = mPolygonMap.get(name);
                if (existingPolygon == null) {
                    Polygon polygon = addMapPolygonZone(mMap, latLngList, 20, fill, stroke);
                    mPolygonMap.put(name, polygon);
                } else {
                    updateMapPolygonZone(existingPolygon, latLngList, 20, fill, stroke);
                }
            }
        }
    }
    /**
     * 根据名称获取 waypoint 点
     */
    private MarkerSupplier<Marker> getWayPointMarker(String
                                                                        markerName) {
        // The aircraft and num forms resolve to the waypoint key before the first underscore; a
        // name starting with an underscore gives null.
        if (markerName.contains("aircraft") || markerName.contains("num")) {
            String[] split = markerName.split("_");
            if (TextUtils.isEmpty(split[0])) return null;
            return mWaypointMarkersMap.get(split[0]);
        } else {
            return mWaypointMarkersMap.get(markerName);
        }
    }

    /** 地图相关数据和点的数据维护 */

    /**
     * 地图清空数据
     */
    @Override
    public void mapClear() {
        // Order matters: backend objects are cleared first, then bitmaps are recycled while the
        // holder maps still hold them, and only then are the maps emptied and the fields set to
        // null, so the next add call of every kind creates new objects.
        if (mMap != null) {
            clearMap(mMap);
        }
        clearBitmaps();
        removeAllCurvePaths();
        clearKmlPolygons();
        mWaypointMarkersMap.clear();
        mAreaPlanMarkerMap.clear();
        mLinearAreaMarkerMarkerMap.clear();
        mLinearOrbitObliqueMarkerMap.clear();
        mLinearAreaAreaLineMap.clear();
        mNewAreaPlanMarkerMap.clear();
        mCameraMarkersMap.clear();
        mDistancePolylinesMarker.clear();
        mDistanceAreaPlanMap.clear();
        mAreaPlanFlyingAddPointList.clear();
        mDistanceLinearAreaMap.clear();
        mDistanceLinearOrbitObliqueMap.clear();
        mPolygonMap.clear();
        mPolygonMarkerMap.clear();

        if (mDragMarkerList != null) mDragMarkerList.clear();
        mBuildingCircle = null;
        mSurroundCircle = null;
        mHotPointCircle = null;
        mHomeMarker = null;
        mHotPointMarker = null;
        mBuildingMarker = null;
        mStartFlyMarker = null;
        mStartFlyRecordMarker = null;
        mAreaPlanPolygon = null;
        mAircraftMarker = null;
        mSimulatorMarker = null;
        mHotpointLine = null;
        mWaypointLine = null;
        mWalkPathLine = null;
        mFPVLine =null;
        mHomeAircraftLine= null;
        mFlyRecordtLines=null;
        mFlyRecordTrajectoryLines=null;
        mAreaPlanLine=null;
        mPolyline=null;
        mLinearAreaPointLine=null;
        mLinearOrbitObliquePointLine=null;
        mPersonPathLine=null;
    }

    /**
     * Does nothing in this class; mapClear calls it to take all backend objects off the map.
     */
    public void clearMap(MMap map) {
    }

    /**
     * Removes each curve polyline from the map before the map of them is cleared.
     */
    private void removeAllCurvePaths() {
        for (Polyline polyline :
                mWaypointCurvePathsMap.values()) {
            removeMapPolyline(polyline);
        }
        mWaypointCurvePathsMap.clear();
    }
    @Override
    public void clearKmlPolygons() {
        // Null polygons are skipped; the map of polygons is emptied afterwards so a redraw creates
        // new ones.
        if (mPolygonMap != null && !mPolygonMap.isEmpty()) {
            for (Map.Entry<String, Polygon> entry : mPolygonMap.entrySet()) {
                Polygon polygon = entry.getValue();
                if (polygon != null) {
                    removeMapPolygon(polygon);
                }
            }
            mPolygonMap.clear();
        }
    }
    /**
     * Recycles the holders of every marker map, then asks the icon helper to recycle everything it
     * created, which includes the distance and number bitmaps.
     */
    private void clearBitmaps() {
        for (MarkerSupplier<Marker> wayPointMarker :
                mWaypointMarkersMap.values()) {
            if (wayPointMarker != null) wayPointMarker.recycle();
        }
        for (MarkerHolder<Marker> markerWrapper :
                mAreaPlanMarkerMap.values()) {
            if (markerWrapper != null) markerWrapper.recycle();
        }
        for (MarkerHolder<Marker> markerWrapper :
                mCameraMarkersMap.values()) {
            if (markerWrapper != null) markerWrapper.recycle();
        }
        for (MarkerHolder<Marker> markerWrapper :
                mDistancePolylinesMarker.values()) {
            if (markerWrapper != null) markerWrapper.recycle();
        }
        for (MarkerHolder<Marker> markerWrapper :
                mDistanceAreaPlanMap.values()) {
            if (markerWrapper != null) markerWrapper.recycle();
        }
        for (MarkerHolder<Marker> markerWrapper : mDistanceLinearAreaMap.values()) {
            if (markerWrapper != null) markerWrapper.recycle();
        }
        for (MarkerHolder<Marker> markerWrapper : mLinearAreaMarkerMarkerMap.values()) {
            if (markerWrapper != null) markerWrapper.recycle();
        }
        for (MarkerHolder<Marker> markerWrapper : mDistanceLinearOrbitObliqueMap.values()) {
            if (markerWrapper != null) markerWrapper.recycle();
        }
        for (MarkerHolder<Marker> markerWrapper : mLinearOrbitObliqueMarkerMap.values()) {
            if (markerWrapper != null) markerWrapper.recycle();
        }
        for (MarkerHolder<Marker> markerWrapper : mPolygonMarkerMap.values()) {
            if (markerWrapper != null) markerWrapper.recycle();
        }
        mWayPointBitmapProvider.recycleAll();
    }
    /**
     * 移动地图
     * @param location
     */
    @Override
    public void adjustMapCamera(Coordinate location,Coordinate center) {
        // Measures the pixel distance from the screen centre to the given cluster point. An offset
        // of (100, 50) gives about 111.8 px, below 130, so the camera zooms in by 0.5 toward
        // location, or just recentres once zoom has reached ZOOM_LEVEL. Beyond 200 px it zooms out
        // by 0.5; between 130 and 200 nothing moves.
        if (mMap != null) {
            // 获取手机屏幕中心中心点
            LatLng mapCenter = getMapCameraPositionTarget(mMap);
            Point screenMapCenter = getMapProjectionScreenLocation(mMap,mapCenter);
            // 获取聚合点屏幕坐标
            Point aggregationPoint = getPointByLatLng(center);
            float zoom = getMapCameraPositionZoom(mMap);
            double scrrenDistance = Math.sqrt(
                    Math.pow(Math.abs(screenMapCenter.x - aggregationPoint.x), 2) +
                            Math.pow(Math.abs(screenMapCenter.y - aggregationPoint.y), 2));

            if (scrrenDistance < 130) { // 距离较近时放大地图，已到最大缩放时只移动中心
                if (zoom < ZOOM_LEVEL) {
                    setMapAnimateCamera(mMap,location, zoom + 0.5f);
                } else {
                    setMapAnimateCamera(mMap,location, Float.NaN);
                }
            } else if (scrrenDistance > 200){// 距离较远时缩小地图
                setMapAnimateCamera(mMap,location, zoom - 0.5f);
            }
        }
    }

    /**
     * 计算角度  飞机 map角度
     * @param rotateAngle
     * @return
     */
    public float aircraft2Map(float rotateAngle) {
        // Turns a heading into a map-relative rotation: heading 90 with bearing 30 gives 60, and
        // results below zero are passed on as they are.
        return rotateAngle - mMapDegrees;
    }





    /**
     * Null-checked removal, used where creation may have returned null.
     */
    private void removeMarkerSafe(Marker marker) {
        if (marker != null) {
            removeMapMarker(marker);
        }
    }

    /**
     * Shape primitives that return null or do nothing in this class; addMapPolygon takes a centre
     * and radius, as updateValidDistrict uses it, while the zone variants take an explicit point
     * list.
     */
    public Circle addMapCircle(MMap map, Coordinate center,double radius, int color,boolean flag,int strokeWidth) {
        return null;
    }

    public Polygon addMapPolygonZone(MMap map,List<Coordinate> latLngList,int strokeWidth,int fillColor, int strokeColor) {
        return null;
    }

    public Polygon addMapPolygon(MMap map, double latitude,double longitude,float radius,int strokeWidth, int fillColor,int strokeColor) {
        return null;
    }

    public void drawMapCircleZone(MMap map, Coordinate center,double radius,int strokeColor, int fillColor) {
    }

    public void updateMapCircle(Circle circle, Coordinate center,double radius) {
    }

    public void updateMapPolygonZone(Polygon polygon, List<Coordinate> latLngList,int strokeWidth,int fillColor,int strokeColor) {
    }
    public void updateMapPolygonZone(Polygon polygon, List<Coordinate> latLngList) {
    }







    /** 地图折线图 */

    /**
     * 添加折线
     */
    public Polyline addMapPolyline(MMap map, List<Coordinate> pointsList, boolean dottedLine , boolean visibility, int strokeColor, int strokeWidth) {
        // This overload takes Coordinates and a visibility flag; the next one takes backend
        // positions and is used for dashed waypoint and curve lines.
        return null;
    }
    public Polyline addMapPolyline(MMap map, List<LatLng> pointsList, boolean dottedLine , int strokeColor, int strokeWidth) {
        return null;
    }

    public void removeMapPolyline(Polyline polyline) {
    }

    @Override
    public String getCoordinateType() {
        // Reports the coordinate system through getCoordinateTypeByMap.
        return getCoordinateTypeByMap();
    }

    /**
     * 更新折线
     */
    public void updateMapPolyline(Polyline polyline, List<Coordinate> pointsList) {
    }




    @Override
    public Point getScreenLocation(Coordinate coordinate) {
        // Unlike getPointByLatLng this does not check for a map first.
        return getMapProjectionScreenLocation(mMap,getMapLatLng(coordinate));

    }

    /**
     * 更新飞机的定位
     */
    public void updateAircraftLocation() {
        // Runs on every camera change so the aircraft icon follows the new bearing. The raw stored
        // position is converted from GPS and an un-tinted icon scaled to one third is decoded each
        // time; the marker work is posted to the map view, creating the marker at z-index 0
        // without rotation the first time and updating it afterwards.
        if (mAircraftLatLng == null) return;
        Bitmap bitmapAircraft =
                MarkerIconHelper.scaleBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.ic_aircraft), 1f / 3f
                );
        Coordinate aircraftLatLng = GeoUtils.toAmapLatLng(mContext.getApplicationContext(),
                new Coordinate(mAircraftLatLng.getLatitude(), mAircraftLatLng.getLongitude()),
                "CoordinateConverter.CoordType.GPS");
        getMapView().post(new Runnable() {
            @Override
            public void run() {
                if (getAircraftMarker(BaseMap.this) == null) {
                    setAircraftMarker(BaseMap.this, addMapMarker((MMap) getMMap(BaseMap.this),aircraftLatLng, bitmapAircraft, null,false, 0));// 首次加载
                } else {
                    updateMapMarker((Marker) getAircraftMarker(BaseMap.this), aircraftLatLng, bitmapAircraft,aircraft2Map(getAircraftRotate(BaseMap.this)));
                }
            }
        });
    }
    /**
     * Marker update primitives: position with bitmap and rotation (flat or not), position only,
     * name and bitmap only, or position with name and bitmap. All do nothing in this class.
     */
    public void updateMapFlatMarker(Marker marker, Coordinate latLng,Bitmap bitmap, float rotation) {
    }
    public void updateMapMarker(Marker marker, Coordinate latLng,Bitmap bitmap, float rotation) {
    }

    public void updateMapMarker(Marker marker, Coordinate latLng) {
    }

    public void updateMapMarker(Marker marker, String tag,Bitmap bitmap) {
    }

    public void updateMapMarker(Marker marker, Coordinate latLng, String tag,Bitmap bitmap) {
    }

    /**
     * Camera primitives; the second form adds a fourth value, which updatePersonLocation passes as
     * 0.
     */
    public void setMapAnimateCamera(MMap map, Coordinate target,float zoom) {
    }


    public void setMapAnimateCamera(MMap map, Coordinate target,float zoom,double cap) {
    }

    /**
     * 地图首次加载的 UI 设置
     */
    public void setMapUiSettings(MMap map) {
    }
    /**
     * 设置地图 UI 属性
     */
    public void setMapUi(MMap map, String uiType, boolean b) {
    }

    @Override
    public void setMapUi(String uiType, boolean b) {
        // Returns without change unless fine or coarse location permission is held.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mMap != null) setMapUi(mMap, uiType, b);
    }
    /**
     * 设置地图事件监听
     */
    public void setMapListen(MMap map) {
    }

    public void onBaseMapClick(LatLng latLng) {
        // Converts the click position once per listener and passes it to each callback.
        Iterator<IRainbowMap.MapCallback> callbackIter = mMapCallbackList.iterator();
        while (callbackIter.hasNext()) {
            IRainbowMap.MapCallback callback = callbackIter.next();
            callback.onMapClick(getMapRainbowLatLngFromLatLng(latLng));
        }
    }

    public void removeMapMarker(Marker marker) {
    }

    public void removeMapCircle(Circle circle) {
    }

    public void removeMapPolygon(Polygon polygon) {
    }

    public void onMarkerDragStart(Marker marker) {
    }

    /**
     * Waypoint labels are rebuilt during the drag so the distances follow the marker; after that
     * every listener gets the marker's title and current position.
     */
    public void onMarkerDrag(Marker marker) {
        String markerName = getMapMarkerTitle(marker);
        if (!TextUtils.isEmpty(markerName) && markerName.contains("waypoint")) {
            updateWaypointDistance(markerName);
        }
        Iterator<IRainbowMap.MapCallback> callbackIter = mMapCallbackList.iterator();
        while (callbackIter.hasNext()) {
            IRainbowMap.MapCallback callback = callbackIter.next();
            callback.onMarkerDrag(getMapMarkerTitle(marker),getMapRainbowLatLngFromMarker(marker));
        }
    }

    /**
     * Does the same as onMarkerDrag once the drag ends, so the final position produces a last
     * label refresh and notification.
     */
    public void onMarkerDragEnd(Marker marker) {
        String markerName = getMapMarkerTitle(marker);
        if (!TextUtils.isEmpty(markerName) && markerName.contains("waypoint")) {
            updateWaypointDistance(markerName);
        }
        Iterator<IRainbowMap.MapCallback> callbackIter = mMapCallbackList.iterator();
        while (callbackIter.hasNext()) {
            IRainbowMap.MapCallback callback = callbackIter.next();
            callback.onMarkerDragEnd(getMapMarkerTitle(marker),getMapRainbowLatLngFromMarker(marker));
        }

    }
    /**
     * 地图视角变化
     * @param cameraPosition
     */
    public void onCameraChange(CameraPosition cameraPosition) {
        // onCameraDegreesChange fires only when the bearing actually differs; the aircraft redraw
        // and onCameraChange fire on every call.
        if (mMapDegrees != getMapCameraPositionBearing(cameraPosition)) {
            mMapDegrees = getMapCameraPositionBearing(cameraPosition);
            Iterator<IRainbowMap.MapCallback> callbackIter = mMapCallbackList.iterator();
            while (callbackIter.hasNext()) {
                IRainbowMap.MapCallback callback = callbackIter.next();
                callback.onCameraDegreesChange();
            }
        }
        updateAircraftLocation();
        Iterator<IRainbowMap.MapCallback> callbackIter = mMapCallbackList.iterator();
        while (callbackIter.hasNext()) {
            IRainbowMap.MapCallback callback = callbackIter.next();
            callback.onCameraChange();
        }

    }
    /**
     * 移动结束
     * @param cameraPosition
     */
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Land-patch marker visibility is checked only once a camera move ends.
        updateLandPatchMarkersByZoom();
    }

    /**
     * 将地图移动到当前定位
     */
    @Override
    public void updatePersonLocation(boolean isNeedZoom) {
        // The flag is stored before the map check so a later onMyLocationChange still zooms. The
        // fallback order is: a valid app location converted from GPS; otherwise the cached phone
        // location; otherwise the stored location; otherwise a fixed coordinate. Every branch
        // animates on the UI thread to zoom 18 with 0 as the fourth value.
        this.isNeedZoom = isNeedZoom;
        if (mMap == null) return;
        if (mPersonLocation == null) {
            Location lastLocation = FlightControllerBridge.INSTANCE.getLastKnownLocation();
            if (lastLocation != null)
                mPersonLocation = GeoUtils.convertLocation(mContext, lastLocation, "location");
        }

        // A null location or a NaN latitude or longitude counts as no fix.
        if (DroneApp.getLocation() == null || Double.isNaN(DroneApp.getLocation().getLatitude()) || Double.isNaN(DroneApp.getLocation().getLongitude())) {
            if (mPersonLocation != null) {
                ((Activity) mContext).runOnUiThread(() ->
                        setMapAnimateCamera(mMap,
                                new Coordinate(mPersonLocation.getLatitude(),
                                        mPersonLocation.getLongitude()), 18, 0)
                );
            } else  {
                Location locationSettings = GeoUtils.parseLocation(
                        SettingsStore.getString("9266817f76cf26250620e2f3786084a0", ""));
                if (locationSettings == null) {
                    ((Activity) mContext).runOnUiThread(() ->
                            setMapAnimateCamera(mMap,
                                    new Coordinate(22.28, 113.512), 18, 0)
                    );
                    return;
                }
                ((Activity) mContext).runOnUiThread(() ->
                        setMapAnimateCamera(mMap,
                                new Coordinate(locationSettings.getLatitude(),
                                        locationSettings.getLongitude()), 18, 0)
                );
            }
        } else {
            Coordinate location = GeoUtils.toAmapLatLng(mContext.getApplicationContext(), DroneApp.getLocation(),
                    "CoordinateConverter.CoordType.GPS");
            ((Activity) mContext).runOnUiThread(() ->
                    setMapAnimateCamera(mMap,
                            location, 18, 0)
            );
        }
    }

    /**
     *  screens界面上的点是否拖拽
     * @param enable
     */
    @Override
    public void setMapScreenMarkersDrag(boolean enable) {
        // Applies the flag to every marker collected in mDragMarkerList.
        setMapScreenMarkersDrag(mMap,mDragMarkerList, enable);
    }
    public void setMapScreenMarkersDrag(MMap map, List<Marker> markers, boolean visibility) {
    }
    public void getMapSnapshotByMap(MMap map) {
    }
    @Override
    public void getSnapshotByMap() {
        // The snapshot request runs on the main thread: directly if already there, otherwise
        // posted through the Activity or a main-looper Handler, with mMap checked again when the
        // task runs. The image comes back through onSnapshotReady.
        if (mMap == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            getMapSnapshotByMap(mMap);
            return;
        }
        // 截图需要在主线程执行
        Runnable task = () -> {
            if (mMap != null) {
                getMapSnapshotByMap(mMap);
            }
        };
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(task);
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * A null bitmap is dropped without telling listeners.
     */
    public void onSnapshotReady(Bitmap bitmap) {
        if (bitmap == null) return;
        Iterator<IRainbowMap.MapCallback> callbackIter = mMapCallbackList.iterator();
        while (callbackIter.hasNext()) {
            IRainbowMap.MapCallback callback = callbackIter.next();
            callback.onSnapshotReady(bitmap);
        }

    }

    @Override
    public void addCallbackListener(IRainbowMap.MapCallback callback) {
        // The same listener can be added twice and is then called twice.
        mMapCallbackList.add(callback);
    }

    @Override
    public void removeCallbackListener(IRainbowMap.MapCallback callback) {
        if (mMapCallbackList != null) {
            mMapCallbackList.remove(callback);
        }
    }

    /**
     * Storing the map here enables all drawing methods. The saved map type, with Satellite when
     * nothing is stored, listeners and UI settings are applied before callbacks hear onMapReady;
     * the my-location layer is switched on afterwards only with fine or coarse location
     * permission.
     */
    public void onMapReady(MMap map) {
        mMap = map;
        setMapType(mMap,SettingsStore.getString("6a4840f3daa4631885696817cc927925", "Satellite"));
        setMapListen(mMap);
        setMapUiSettings(mMap);

        Iterator<IRainbowMap.MapCallback> callbackIter = mMapCallbackList.iterator();
        while (callbackIter.hasNext()) {
            IRainbowMap.MapCallback callback = callbackIter.next();
            callback.onMapReady();
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        setMapMyLocationEnabled(mContext,mMap,mMyLocationEnabled);
    }

    public void setMapType(MMap map,String mapType) {
    }

    public void setMapType(MMap map, MapStyle type) {
    }

    public void setMapMyLocationEnabled(Context mContext,MMap map,boolean mMyLocationEnabled) {
    }

    /**
     * Passes the marker title to every listener and always returns true.
     */
    public boolean onMarkerClick(Marker marker) {
        Iterator<IRainbowMap.MapCallback> callbackIter = mMapCallbackList.iterator();
        while (callbackIter.hasNext()) {
            IRainbowMap.MapCallback callback = callbackIter.next();
            callback.onMarkerClick(getMapMarkerTitle(marker));
        }
        return true;
    }
    /**
     *  定位变化
     */
    public void onMyLocationChange(Location location) {
        // A null location is ignored. A zero latitude or longitude is replaced by the default
        // location, or by the flight controller's last known location when one exists. The first
        // non-zero result is saved once, the valid-area polygon is redrawn around it, a pending
        // zoom request is handled, and every listener gets the location.
        if (location == null)  return;
        if (location.getLatitude() == 0 || location.getLongitude() == 0) {
            location = getLocationDefault();
            Location lastLocation = FlightControllerBridge.INSTANCE.getLastKnownLocation();
            if (lastLocation != null)
                location = GeoUtils.convertLocation(mContext, lastLocation, "location");

        }
        mPersonLocation = location;
        if (mPersonLocation.getLatitude() != 0 && mPersonLocation.getLongitude() != 0 && !mIsSaveGps) {
            SettingsStore.saveLocation(mPersonLocation);//默认加载定位
            mIsSaveGps = true;
        }
        updateValidDistrict();
        if (isNeedZoom()) {
            isNeedZoom = false ;
            setMapAnimateCamera(mMap,
                    new Coordinate(mPersonLocation.getLatitude(),
                            mPersonLocation.getLongitude()), ZOOM_LEVEL);
        }
        Iterator<IRainbowMap.MapCallback> callbackIter = mMapCallbackList.iterator();
        while (callbackIter.hasNext()) {
            IRainbowMap.MapCallback callback = callbackIter.next();
            callback.onMyLocationChange(mPersonLocation);
        }
    }

    @Override
    public int getPersonLocationStyle() {
        // Always 0 here; setPersonLocationStyle does nothing in this class.
        return 0;
    }

    @Override
    public void setPersonLocationStyle(int myLocationStyle) {
    }

    @Override
    public Location getPersonLocation() {
        // May be null until the first location arrives.
        return mPersonLocation;
    }
    /**
     * 更新有效区域范围
     */
    private void updateValidDistrict() {
        // Removes the previous area polygon, then draws a new one at radius 0.05 with stroke width
        // 2 around mPersonLocation, which must be non-null when this runs.
        if (mPolygon != null) {
            removeMapPolygon(mPolygon);
        }
        double latitude = mPersonLocation.getLatitude();
        double longitude = mPersonLocation.getLongitude();
        if (mContext == null) {
            return;
        }
        int bordersColor = mContext.getResources().getColor(R.color.aircraft_valid_district_bounds);
        int fillColor = mContext.getResources().getColor(R.color.transparent);
        mPolygon = addMapPolygon(mMap, latitude, longitude, 0.05f, 2, bordersColor, fillColor);
    }
    private boolean isNeedZoom() {
        return isNeedZoom;
    }
    /**
     * The valid-area polygon last drawn by updateValidDistrict.
     */
    private Polygon mPolygon;

    /**
     * @param isEnabled 是否开启定位显示
     */
    @Override
    public void setMyLocationEnabled(boolean isEnabled) {
        // The flag is stored even without permission, so onMapReady can apply it later once
        // permission exists.
        mMyLocationEnabled = isEnabled;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mMap != null) setMapMyLocationEnabled(mContext,mMap, mMyLocationEnabled);
    }


    @Override
    public void setMapStyle(MapStyle type) {
        // Ignored until the map is ready.
        if (mMap != null) setMapType(mMap,type);
    }

    @Override
    public void setVisibility(int visibility) {
        // Passes the visibility to setMapView, which does nothing in this class.
        setMapView(visibility);
    }
    public void setMapView(int visibility) {
    }

    @Override
    public void release() {
        // Only forgets listeners and draggable markers; map objects stay until mapClear or uninit.
        mMapCallbackList.clear();
        mDragMarkerList.clear();
    }

    @Override
    public void uninit() {
        // Clears all overlays before the map itself is released.
        mapClear();
        uninitMap(mMap);
    }
    public void uninitMap(MMap map) {
    }

    @Override
    public void updateAreaPlanDistance() {
        // Builds a closed ring: vertex 0 pairs with the last vertex, so four vertices give labels
        // for 3 to 0, 0 to 1, 1 to 2 and 2 to 3, each filed under the end vertex's title. With no
        // vertices it returns after removing old labels. Labels have no icon underneath and use
        // anchor (0.5, 2).
        for (MarkerHolder<Marker> value : mDistanceAreaPlanMap.values()) {
            removeMarkerSafe(value.getMarker());
        }
        mDistanceAreaPlanMap.clear();
        if (mAreaPlanMarkerMap.size() == 0) return;
        List<LatLng> latLngPointList = new ArrayList<>();
        List<String> markerNameList = new ArrayList<>();
        for (MarkerHolder<Marker> marker : mAreaPlanMarkerMap.values()) {
            if (marker != null) {
                latLngPointList.add(getMapLatLng(marker));
                markerNameList.add(getMapMarkerTitle(marker.getMarker()));
            }
        }
        for (int i = 0; i < latLngPointList.size(); i++) {
            int pre = i - 1;
            if (i == 0) {
                pre = latLngPointList.size() - 1;
            }
            LatLng start = latLngPointList.get(pre);
            LatLng end = latLngPointList.get(i);
            LatLng center = getMapLatLngCenter(start, end);
            float distance = getMapLineDistance(start, end);
            UnitConverter unitConverter = UnitConverter.INSTANCE;
            Bitmap mapDistanceBitmap;
            if (unitConverter.isImperial()) {
                distance = unitConverter.metersToFeet(distance);
                mapDistanceBitmap = mWayPointBitmapProvider.createTextBitmap((int) distance + "ft", mContext, "map_distance_drawable", false);
            } else {
                mapDistanceBitmap = mWayPointBitmapProvider.createTextBitmap((int) distance + "m", mContext, "map_distance_drawable", false);
            }
            Marker marker = addMapMarker(mMap,getMapRainbowLatLngFromLatLng(center),mapDistanceBitmap,"area_distance", false, 0.5f, 2, 0);
            MarkerHolder<Marker> markerWrapper = new MarkerHolder<>(marker, mapDistanceBitmap);
            markerWrapper.setTag(markerNameList.get(i));
            mDistanceAreaPlanMap.put(markerNameList.get(i), markerWrapper);
        }
        markerNameList.clear();
        latLngPointList.clear();
    }
    @Override
    public void updateAllWaypointDistance() {
        // Full rebuild: every waypoint label is removed and recycled and the label map is
        // replaced, then one label per segment is drawn with the ic_new_point icon underneath,
        // decoded once per call. The joining line is updated, or removed once it has at most one
        // point.
        if (mWaypointMarkersMap.isEmpty()) return;
        Bitmap wayPointBitmap =
                BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_new_point);
        List<LatLng> latLngPointList = new ArrayList<>();
        List<String> markerNameList = new ArrayList<>();
        for (MarkerSupplier<Marker> marker : mWaypointMarkersMap.values()) {
            if (marker != null) {
                latLngPointList.add(getMapLatLng(marker));
                markerNameList.add(getMapMarkerTitle(marker.getWaypointMarker()));
            }
        }
        for (MarkerHolder<Marker> value : mDistancePolylinesMarker.values()) {
            removeMarkerSafe(value.getMarker());
            value.recycle();
        }
        mDistancePolylinesMarker = new LinkedHashMap<>();
        for (int i = 1; i < latLngPointList.size(); i++) {
            LatLng start = latLngPointList.get(i - 1);
            LatLng end = latLngPointList.get(i);
            LatLng center = getMapLatLngCenter(start, end);
            float distance = getMapLineDistance(start, end);
            UnitConverter unitConverter = UnitConverter.INSTANCE;
            Bitmap mapDistanceBitmap;
            if (unitConverter.isImperial()) {
                distance = unitConverter.metersToFeet(distance);
                mapDistanceBitmap = mWayPointBitmapProvider.createTextBitmap((int) distance + "ft", mContext, "map_distance_drawable", false);
            } else {
                mapDistanceBitmap = mWayPointBitmapProvider.createTextBitmap((int) distance + "m", mContext, "map_distance_drawable", false);
            }
            Bitmap appendVertically = BitmapUtils.appendVertically(mapDistanceBitmap, wayPointBitmap);
            Marker marker = addMapMarker(mMap,getMapRainbowLatLngFromLatLng(center),appendVertically,"distance " + i, false, 0.5f, 1, 0);
            MarkerHolder<Marker> il = new MarkerHolder<>(marker, appendVertically);
            il.setTag(markerNameList.get(i));
            mDistancePolylinesMarker.put(markerNameList.get(i), il);
        }
        List<Coordinate> points = new ArrayList<>();
        for (LatLng point : latLngPointList) {
            points.add(getMapRainbowLatLngFromLatLng(point));
        }
        if (points.size() > 1) {
            if (mPolyline != null) {
                updateMapPolyline(mPolyline,points);
            } else {
                mPolyline = addMapPolyline(mMap, latLngPointList, true, Color.YELLOW, 10);
            }
        } else if (points.size() <= 1) {
            if (mPolyline != null) {
                removeMapPolyline(mPolyline);
            }
            mPolyline = null;
        }
    }
    /**
     * Old outlines are removed first. Each area's list gets its first point appended to close the
     * shape, which changes the caller's list and needs it to be non-empty; outlines are blue with
     * width 3.
     */
    @Override
    public void updateLinearAreaAreaLine(Map<String, List<Coordinate>> areaPoints) {
        // 先移除之前的折线
        for (Map.Entry<String, Polyline> linearAreaAreaLineEntry : mLinearAreaAreaLineMap.entrySet()) {
            removeMapPolyline(linearAreaAreaLineEntry.getValue());
        }
        mLinearAreaAreaLineMap.clear();
        for (Map.Entry<String, List<Coordinate>> areaPoint : areaPoints.entrySet()) {
            List<Coordinate> value = areaPoint.getValue();
            value.add(value.get(0));
            Polyline polyline = addMapPolyline(mMap,value,false,true,Color.BLUE, 3);
            mLinearAreaAreaLineMap.put(areaPoint.getKey(), polyline);
        }
    }
    @Override
    public void updateLinearAreaMarkerLine() {
        // Redraws the linear-area path as an open line through the vertices in order, then its
        // segment labels; nothing happens when there are no vertices.
        if (mLinearAreaMarkerMarkerMap.isEmpty()) return;
        List<Coordinate> pointList = new ArrayList<>();
        for (MarkerHolder<Marker> marker : mLinearAreaMarkerMarkerMap.values()) {
            if (marker != null)
                pointList.add(getMapRainbowLatLngFromLatLng(getMapLatLng(marker)));
        }
        addLine("linear_area_point_path", pointList);
        updateLinearAreaPointDistance();
    }
    public void updateLinearAreaPointDistance() {
        // Open path: index 0 is skipped, so three vertices give labels for 0 to 1 and 1 to 2, each
        // at the midpoint and filed under the end vertex's title.
        if (mLinearAreaMarkerMarkerMap.size() == 0) return;
        for (MarkerHolder<Marker> value : mDistanceLinearAreaMap.values()) {
            removeMarkerSafe(value.getMarker());
        }
        mDistanceLinearAreaMap.clear();
        List<LatLng> latLngPointList = new ArrayList<>();
        List<String> markerNameList = new ArrayList<>();
        for (MarkerHolder<Marker> marker : mLinearAreaMarkerMarkerMap.values()) {
            if (marker != null) {
                latLngPointList.add(getMapLatLng(marker));
                markerNameList.add(getMapMarkerTitle(marker.getMarker()));
            }
        }
        for (int i = 0; i < latLngPointList.size(); i++) {
            int pre = i - 1;
            if (i == 0) {
                continue;
            }
            LatLng start = latLngPointList.get(pre);
            LatLng end = latLngPointList.get(i);
            LatLng center = getMapLatLngCenter(start, end);
            float distance = getMapLineDistance(start, end);
            UnitConverter unitConverter = UnitConverter.INSTANCE;
            Bitmap mapDistanceBitmap;
            if (unitConverter.isImperial()) {
                distance = unitConverter.metersToFeet(distance);
                mapDistanceBitmap =mWayPointBitmapProvider.createTextBitmap((int) distance + "ft", mContext, "map_distance_drawable", false);
            } else {
                mapDistanceBitmap=mWayPointBitmapProvider.createTextBitmap((int) distance + "m", mContext, "map_distance_drawable", false);
            }
            Marker marker = addMapMarker(mMap,getMapRainbowLatLngFromLatLng(center),mapDistanceBitmap,"area_distance", false, 0.5f, 2, 0);
            MarkerHolder<Marker> markerWrapper = new MarkerHolder<>(marker, mapDistanceBitmap);
            markerWrapper.setTag(markerNameList.get(i));
            mDistanceLinearAreaMap.put(markerNameList.get(i), markerWrapper);
        }
        markerNameList.clear();
        latLngPointList.clear();
    }
    public void updateLinearOrbitObliquePointDistance() {
        // Same open-path labelling as the linear area, but the text bitmaps are centre-anchored at
        // (0.5, 0.5).
        if (mLinearOrbitObliqueMarkerMap.size() == 0) return;
        for (MarkerHolder<Marker> value : mDistanceLinearOrbitObliqueMap.values()) {
            removeMapMarker(value.getMarker());
        }
        mDistanceLinearOrbitObliqueMap.clear();
        List<LatLng> latLngPointList = new ArrayList<>();
        List<String> markerNameList = new ArrayList<>();
        for (MarkerHolder<Marker> marker : mLinearOrbitObliqueMarkerMap.values()) {
            if (marker != null) {
                latLngPointList.add(getMapLatLng(marker));
                markerNameList.add(getMapMarkerTitle(marker.getMarker()));
            }
        }
        for (int i = 0; i < latLngPointList.size(); i++) {
            int pre = i - 1;
            if (i == 0) {
                continue;
            }
            LatLng start = latLngPointList.get(pre);
            LatLng end = latLngPointList.get(i);
            LatLng center = getMapLatLngCenter(start, end);
            float distance = getMapLineDistance(start, end);
            UnitConverter unitConverter = UnitConverter.INSTANCE;
            String distanceDesc = "";
            if (unitConverter.isImperial()) {
                distance = unitConverter.metersToFeet(distance);
                distanceDesc = (int) distance + "ft";
            } else {
                distanceDesc = (int) distance + "m";
            }
            Bitmap bitmap=mWayPointBitmapProvider.createTextBitmap(distanceDesc, mContext, "map_distance_drawable", false);
            Marker marker = addMapMarker(mMap,getMapRainbowLatLngFromLatLng(center), bitmap, "area_distance", false, 0.5f,
                    0.5f, 0);
            MarkerHolder<Marker> markerWrapper = new MarkerHolder<>(marker, bitmap);
            markerWrapper.setTag(markerNameList.get(i));
            mDistanceLinearOrbitObliqueMap.put(markerNameList.get(i), markerWrapper);
        }
        markerNameList.clear();
        latLngPointList.clear();
    }
    /**
     * The first centroid marker's visibility stands for all of them; markers change only when the
     * zoom crosses the threshold. If the KmlImportPrefs flag show_start is true while the markers
     * are visible, they are left as they are. Exceptions are printed and otherwise ignored.
     */
    public void updateLandPatchMarkersByZoom() {
        try {
            if (mPolygonMarkerMap == null || mPolygonMarkerMap.isEmpty()) return;
            String tag = mPolygonMarkerMap.keySet().iterator().next();
            boolean visible = getMarkerVisible(mPolygonMarkerMap.get(tag).getMarker());
            float currentZoom = getMapCameraPositionZoom(getMap());
            boolean shouldShow = currentZoom >= getShowLandPatchMarkerZoomThreshold();
            if (shouldShow != visible) {
                SharedPreferences prefs = AppContext.getContext().getSharedPreferences("KmlImportPrefs", Context.MODE_PRIVATE);
                boolean hideStart = prefs.getBoolean("show_start", false);
                if (hideStart && visible) {
                    return;
                }
                for (MarkerHolder<Marker> marker : mPolygonMarkerMap.values()) {
                    setMarkerVisible(marker.getMarker(), shouldShow);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
