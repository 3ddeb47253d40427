/*
 * Wraps three interchangeable map views behind one facade and forwards each drawing, camera, query
 * and listener call to whichever view mCurrentType selects. The constructor builds the proxy map
 * and an IRainbowMap implementation by reflection from ConfigProvider class keys, builds the
 * Mapbox and Google views directly, and sets up a Handler that turns queued fly zone messages into
 * polygon and circle draws. Fly zone data is fetched on a background thread, cached in mFlyZone
 * and handed to that handler, so the drawing runs on the constructing thread rather than the fetch
 * thread. Callers forward activity lifecycle through the on* methods and call init before drawing.
 * switchMapType changes which view receives later calls, and uninit stops any queued fly zone
 * drawing.
 */
package mobi.selrorex.drone.ui.home.view.mapview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.ui.home.MapStyle;
import mobi.selrorex.drone.ui.home.MapType;
import mobi.selrorex.drone.ui.home.view.DrawPathView;
import mobi.selrorex.drone.ui.home.waypoint.FlyZoneChecker;

import unnamed.ConfigProvider;
import unnamed.Coordinate;
import unnamed.ImportPolygon;
import unnamed.ZoneRequestHelper;

public final class MapManager {
    public static final String FLYRECORD_LINES = "flyrecord_lines";
    public static final String FLYRECORD_TRAJECTORY_LINES = "flyrecord_trajectory_lines";
    public static final String BUILDING_MARKER = "building_marker";
    public static final String BUILDING_CIRCLE = "building_circle";
    public static final String SURROUND_CIRCLE = "surround_circle";
    public static final String START_FLY_POINT = "start_fly_point";
    public static final String START_FLY_POINT_RECORD = "record_start_point";
    public static final String WAYPOINT = "waypoint";
    public static final String WAYPOINT_AIRCRAFT = "waypoint_aircraft";
    public static final String WAYPOINT_CURVE_PATH = "waypoint_curvepath";
    public static final String WAYPOINT_NUM = "num";
    public static final String AIRCRAFT = "aircraft";
    public static final String HOME_AIRCRAFT = "home_aircraft";
    public static final String SIMULATOR = "simulator";
    public static final String FOLLOW_PERSON_PATH = "follow_person_path";
    public static final String PLUS_SIGN = "plus_sign";
    public static final String CAMERA = "POI";
    public static final String FPV = "FPV";
    public static final String LAND_PATCH_CENTROID = "land_patch_centroid";
    public static final String START_LAND_PATCH_CENTROID = "land_patch_centroid_start-";
    public static final String END_LAND_PATCH_CENTROID = "land_patch_centroid_end-";
    public static final String AREA_PLAN_POINT = "areaplan";

    public static final String NEW_AREA_PLAN_POINT = "new_area_plan_point";
    public static final String AREA_PLAN_FLYING_ADD_POINT = "area_plan_flying_add_point";
    public static final String AREA_PLAN_LINE = "area_plan_line";
    public static final String AREA_PLAN_POLYGON = "area_plan_polygon";

    public static final String FLIGHT_PATH = "flight_path";
    public static final String HOTPOINT = "hotpoint";
    /**
     * Static, so it is shared by every MapManager; the constructor fills it from the map type
     * current at construction time.
     */
    public static String mapCoordinateType;
    public static final String LINEAR_AREA_POINT = "linear_area_point";
    public static final String LINEAR_ORBIT_OBLIQUE_POINT = "linear_orbit_oblique_point";
    public static final String LINEAR_ORBIT_OBLIQUE_VERTEX_PATH = "linear_orbit_oblique_vertex_path";
    public static final String LINEAR_AREA_VERTEX_PATH = "linear_area_vertex_path";
    public static final String LINEAR_AREA_POINT_PATH = "linear_area_point_path";
    /**
     * Read once per instance from configuration, and the cast fails with ClassCastException if the
     * configured value is not a MapType. Every forwarding method below branches on this field, so
     * it decides which of the three views gets each call.
     */
    private MapType mCurrentType = (MapType) ConfigProvider.getValueByKey("default_map_type");
    /**
     * Created by reflection in the constructor and left null if that fails, which is why every
     * lifecycle method checks it for null before forwarding.
     */
    private IProxyMap mProxyMap;
    private IRainbowMap mAMapView;
    private GoogleMapView mGoogleMapView;
    private MapboxMapView mMapboxMapView;
    /**
     * Message codes for mHandler. postDrawFlyZone sends the polygon message before the circle
     * message, and one Handler handles them in that order.
     */
    private final int MSG_FLY_ZONE_POLYGON = 1;
    private final int MSG_FLY_ZONE_CIRCLE = 2;
    /**
     * Cached zone set. It is written by the fetch thread and read by drawFlyZone and
     * postDrawFlyZone, and it stays null until a fetch returns a non-null result.
     */
    private FlyZoneChecker.ZoneSet mFlyZone;
    private Context mContext;
    /**
     * Built with the constructing thread's Looper, so the constructor must run on a thread that
     * has one, normally the main thread. It is set to null by uninit so a late fetch result posts
     * nothing.
     */
    private Handler mHandler;

    public MapManager(Context context) {
        mContext = context;
        // The map views are only created for an Activity context. For any other context the view
        // fields stay null, and only the handler is set up.
        if (mContext instanceof Activity) {
            Class<?> mapClazz = ConfigProvider.getClassByKey("proxy_map");
            try {
                // Both classes must declare a public constructor with exactly these parameter
                // types. The IRainbowMap view is given the proxy map's View, so the proxy must be
                // created first.
                mProxyMap = (IProxyMap) mapClazz.getDeclaredConstructor(Context.class).newInstance(context);
                mAMapView = (IRainbowMap) ConfigProvider.getClassByKey("amap_view_class").getDeclaredConstructor(Context.class, View.class).newInstance(context, mProxyMap.getMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMapboxMapView = new MapboxMapView(context);
            // The Google view wraps the same proxy map View as the reflected IRainbowMap, so both
            // views draw onto one underlying map widget.
            mGoogleMapView = new GoogleMapView(context, mProxyMap.getMap());
        }
        // Runs on the constructing thread's Looper and casts msg.obj back to the list type that
        // postDrawFlyZone stored for that message code. Returning false lets the Handler also run
        // its own handleMessage, which adds nothing here.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case MSG_FLY_ZONE_POLYGON:
                    drawNotFlyPolygonZone((ArrayList<FlyZoneChecker.PolygonZone>) msg.obj);
                    break;
                case MSG_FLY_ZONE_CIRCLE:
                    drawNotFlyCircleZone((ArrayList<FlyZoneChecker.CircleZone>) msg.obj);
                    break;
            }
            return false;
        });
        // Runs after the views exist, and only when they were created, because getCoordinateType
        // asks the view for the current type.
        if (mContext instanceof Activity) {
            MapManager.mapCoordinateType = getCoordinateType();
        }
    }

    /**
     * Only starts a fetch when no zone set is cached. Each call without a cache starts its own
     * thread, and any exception, including an interrupt during the sleep, is swallowed, leaving
     * mFlyZone unchanged.
     */
    private void fetchFlyZoneData() {
        if (mFlyZone == null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        FlyZoneChecker.ZoneSet zoneSet = null;
                        int count = 0;
                        boolean isGet = true;
                        // Try up to 5 times, waiting one second after each attempt
                        while (isGet && count < 5) {
                            zoneSet = FlyZoneChecker.INSTANCE.fetchZones(ZoneRequestHelper.buildRequestUrl(mContext));
                            if (zoneSet != null) {
                                isGet = false;
                            }
                            count++;
                            Thread.sleep(1000);
                        }
                        // Assigned even when every attempt returned null, in which case nothing is
                        // drawn and the next drawFlyZone call tries again.
                        mFlyZone = zoneSet;
                        if (mFlyZone != null) {
                            // Hands drawing over to the handler's thread instead of touching the
                            // map views from this background thread.
                            postDrawFlyZone();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }.start();
        }
    }

    /**
     * Turns screen-space path points into map coordinates with the active view's projection. The
     * result has the same length and order as the input, and a null entry stays null at its index.
     */
    private Coordinate[] getPathArray(DrawPathView.PathPoint[] paths) {
        // A null or empty array gives null rather than an empty array, so addPath passes null to
        // the view in both cases.
        if (paths == null || paths.length < 1) {
            return null;
        }
        final Coordinate[] coordinates = new Coordinate[paths.length];
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] != null) {
                // The float coordinates are truncated toward zero by the int cast, so a point at x
                // 10.7 and y 20.2 is projected from pixel 10, 20.
                Point point = new Point((int) paths[i].getX(), (int) paths[i].getY());
                coordinates[i] = getLatLngByPoint(point);
            } else {
                coordinates[i] = null;
            }
        }
        return coordinates;
    }

    /**
     * Reads both lists from the cached zone set, so it must only run when mFlyZone is non-null.
     * drawFlyZone and the fetch thread check this before calling it.
     */
    private void postDrawFlyZone() {
        Message polygon = Message.obtain();
        polygon.what = MSG_FLY_ZONE_POLYGON;
        polygon.obj = mFlyZone.getPolygonZone();
        Message circle = Message.obtain();
        circle.what = MSG_FLY_ZONE_CIRCLE;
        circle.obj = mFlyZone.getCircleZone();
        // After uninit has cleared the handler, the two obtained messages are simply dropped and
        // nothing is drawn.
        if (mHandler != null) {
            mHandler.sendMessage(polygon);
            mHandler.sendMessage(circle);
        }
    }

    public void addCircle(String whichCircle, Coordinate centerPoint, double r) {

        // A null center is ignored here, before any view sees it.
        if (centerPoint == null) {
            return;
        }
        // Like most forwarding methods, this tests each of the three types explicitly, so a
        // MapType outside these three makes the call do nothing.
        if (mCurrentType == MapType.AMAP) {
            mAMapView.addCircle(whichCircle, centerPoint, r);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.addCircle(whichCircle, centerPoint, r);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.addCircle(whichCircle, centerPoint, r);
        }
    }

    public void addDrawPathMarker(String tag, Coordinate location, Bitmap bitmap, Bitmap wayPointNumbitmap, float rotate) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.addDrawPathMarker(tag, location, bitmap, wayPointNumbitmap, rotate);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.addDrawPathMarker(tag, location, bitmap, wayPointNumbitmap, rotate);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.addDrawPathMarker(tag, location, bitmap, wayPointNumbitmap, rotate);
        }
    }

    public void addLine(String key, List<Coordinate> points) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.addLine(key, points);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.addLine(key, points);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.addLine(key, points);
        }
    }

    public void addMapClickListener(IRainbowMap.MapCallback callback) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.addCallbackListener(callback);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.addCallbackListener(callback);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.addCallbackListener(callback);
        }
    }

    public void addMarker(String key, Coordinate position, Bitmap bitmap, float rotate) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.addMarker(key, position, bitmap, rotate);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.addMarker(key, position, bitmap, rotate);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.addMarker(key, position, bitmap, rotate);
        }
    }

    public void addMultipleWaypointMarker(List<WaypointMapMarker> wayPointList) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.addMultipleWaypointMarker(wayPointList);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.addMultipleWaypointMarker(wayPointList);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.addMultipleWaypointMarker(wayPointList);
        }
    }

    /**
     * The conversion happens before dispatch, so the target view always receives map coordinates,
     * never screen points.
     */
    public void addPath(String key, DrawPathView.PathPoint[] paths) {
        Coordinate[] pathCoordinates = null;
        if (paths != null) {
            pathCoordinates = getPathArray(paths);
        }
        if (mCurrentType == MapType.AMAP) {
            mAMapView.addPath(key, pathCoordinates);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.addPath(key, pathCoordinates);
        } else {
            mMapboxMapView.addPath(key, pathCoordinates);
        }
    }

    public void addPolygonZone(String type, List<Coordinate> points, int fillColor, int strokeColor, int strokeWidth) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.addPolygonZone(type, points, fillColor, strokeColor, strokeWidth);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.addPolygonZone(type, points, fillColor, strokeColor, strokeWidth);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.addPolygonZone(type, points, fillColor, strokeColor, strokeWidth);
        }
    }

    public void adjustMapCamera(Coordinate centerPoint, Coordinate droneLoc) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.adjustMapCamera(centerPoint, droneLoc);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.adjustMapCamera(centerPoint, droneLoc);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.adjustMapCamera(centerPoint, droneLoc);
        }
    }

    public void camera2Position(String where, Coordinate location, boolean wantDroneZoomLevel) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.camera2Position(where, location, wantDroneZoomLevel);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.camera2Position(where, location, wantDroneZoomLevel);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.camera2Position(where, location, wantDroneZoomLevel);
        }
    }

    public void clear() {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.mapClear();
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.mapClear();
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.mapClear();
        }
    }

    public void clearKmlPolygons() {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.clearKmlPolygons();
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.clearKmlPolygons();
        } else {
            mMapboxMapView.clearKmlPolygons();
        }
    }

    public void drawFlyZone() {
        drawFlyZone(false);
    }

    /**
     * With a cached zone set and reFetch false, the cache is redrawn at once through the handler.
     * Otherwise the fetch path runs, and it draws after the background fetch succeeds.
     */
    public void drawFlyZone(boolean reFetch) {
        if (mFlyZone != null && !reFetch) {
            postDrawFlyZone();
        } else {
            fetchFlyZoneData();
        }
    }

    public void drawKmlPolygon(ImportPolygon importPolygon, int fillColor, int strokeColor, int strokeWidth) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.drawKmlPolygon(importPolygon, fillColor, strokeColor, strokeWidth);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.drawKmlPolygon(importPolygon, fillColor, strokeColor, strokeWidth);
        } else {
            mMapboxMapView.drawKmlPolygon(importPolygon, fillColor, strokeColor, strokeWidth);
        }
    }

    public void drawKmlPolygons(List<ImportPolygon> polygons, int fillColor, int strokeColor, int strokeWidth) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.drawKmlPolygons(polygons, fillColor, strokeColor, strokeWidth);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.drawKmlPolygons(polygons, fillColor, strokeColor, strokeWidth);
        } else {
            mMapboxMapView.drawKmlPolygons(polygons, fillColor, strokeColor, strokeWidth);
        }
    }

    /**
     * Receives the list that postDrawFlyZone put in the circle message, by way of the handler. The
     * view method it calls is named drawFlyCircleZone even though this method is named
     * drawNotFlyCircleZone.
     */
    public void drawNotFlyCircleZone(ArrayList<FlyZoneChecker.CircleZone> mZones) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.drawFlyCircleZone(mZones);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.drawFlyCircleZone(mZones);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.drawFlyCircleZone(mZones);
        }
    }

    public void drawNotFlyPolygonZone(ArrayList<FlyZoneChecker.PolygonZone> mZones) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.drawFlyPolygonZone(mZones);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.drawFlyPolygonZone(mZones);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.drawFlyPolygonZone(mZones);
        }
    }

    /**
     * In these ternary getters, every type other than AMAP and GOOGLE_MAP falls through to the
     * Mapbox view, so they always return a value from some view.
     */
    public String getCoordinateType() {
        return mCurrentType == MapType.AMAP ? mAMapView.getCoordinateType() :
                mCurrentType == MapType.GOOGLE_MAP ? mGoogleMapView.getCoordinateType() :
                        mMapboxMapView.getCoordinateType();
    }

    public MapType getCurrentMapType() {
        return mCurrentType;
    }

    public Coordinate getLatLngByPoint(Point point) {
        return mCurrentType == MapType.AMAP ?
                mAMapView.getLatLngByPoint(point) : (mCurrentType == MapType.GOOGLE_MAP ? mGoogleMapView.getLatLngByPoint(point) : mMapboxMapView.getLatLngByPoint(point));
    }

    /**
     * Returns a new one-element list holding only the proxy map's View, even when Mapbox is the
     * active type.
     */
    public List<View> getMapView() {
        List<View> mapView = new ArrayList<>();
        mapView.add(mProxyMap.getMap());
        return mapView;
    }

    public int getMyLocationType() {
        return mCurrentType == MapType.AMAP ? mAMapView.getPersonLocationStyle() :
                mCurrentType == MapType.GOOGLE_MAP ?
                        mGoogleMapView.getPersonLocationStyle() : mMapboxMapView.getPersonLocationStyle();
    }

    public Location getPersonLocation() {
        return mCurrentType == MapType.AMAP ? mAMapView.getPersonLocation() :
                mCurrentType == MapType.GOOGLE_MAP ?
                        mGoogleMapView.getPersonLocation() : mMapboxMapView.getPersonLocation();
    }

    public Point getPointByLatLng(Coordinate center) {
        return mCurrentType == MapType.AMAP ?
                mAMapView.getPointByLatLng(center) : (mCurrentType == MapType.GOOGLE_MAP ? mGoogleMapView.getPointByLatLng(center) : mMapboxMapView.getPointByLatLng(center));
    }

    public float getScalePerPixel() {
        return mCurrentType == MapType.AMAP ? mAMapView.getScalePerPixel() :
                mCurrentType == MapType.GOOGLE_MAP ?
                        mGoogleMapView.getScalePerPixel() : mMapboxMapView.getScalePerPixel();
    }

    public Point getScreenLocation(Coordinate latLng) {
        return mCurrentType == MapType.AMAP ?
                mAMapView.getScreenLocation(latLng) : (mCurrentType == MapType.GOOGLE_MAP ? mGoogleMapView.getScreenLocation(latLng) : mMapboxMapView.getScreenLocation(latLng));
    }

    public void getSnapshotByMap() {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.getSnapshotByMap();
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.getSnapshotByMap();
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.getSnapshotByMap();
        }
    }

    /**
     * The isBackgroundMap argument is not read. Only the active view is initialised and made
     * visible.
     */
    public void init(boolean isBackgroundMap) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.init();
            mAMapView.setVisibility(View.VISIBLE);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.init();
            mGoogleMapView.setVisibility(View.VISIBLE);
            // For Google, fly zones are drawn only once the map object is delivered
            // asynchronously. The AMAP branch draws none here.
            mGoogleMapView.getView().getMapAsync(googleMap -> {
                if (googleMap != null) {
                    drawFlyZone();
                }
            });
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.init();
            mMapboxMapView.setVisibility(View.VISIBLE);
            // getView is checked for null only in the Mapbox branch before registering the async
            // callback.
            if (mMapboxMapView.getView() != null) {
                mMapboxMapView.getView().getMapAsync(mapboxMap -> {
                    if (mapboxMap != null) {
                        // The localization plugin needs a loaded style, so it is created inside
                        // the style callback. A RuntimeException from matching the device language
                        // is swallowed, so the map keeps its default labels instead of failing.
                        mapboxMap.getStyle(style -> {
                            LocalizationPlugin localizationPlugin = new LocalizationPlugin(mMapboxMapView.getView(), mapboxMap, style);
                            try {
                                localizationPlugin.matchMapLanguageWithDeviceDefault();
                            } catch (RuntimeException e) {
                            }
                        });
                        // Called as soon as the map object is ready, without waiting for the style
                        // callback above.
                        drawFlyZone();
                    }
                });
            }
        }
    }

    public boolean isVisibleInMap(Coordinate position) {
        return mCurrentType == MapType.AMAP ? mAMapView.isVisibleInMap(position) :
                mCurrentType == MapType.GOOGLE_MAP ?
                        mGoogleMapView.isVisibleInMap(position) : mMapboxMapView.isVisibleInMap(position);
    }

    public void moveMapCamera(Coordinate location, float rotate) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.moveMapCamera(location, rotate);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.moveMapCamera(location, rotate);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.moveMapCamera(location, rotate);
        }
    }

    /**
     * These lifecycle methods forward only to the proxy map. The separate Mapbox view does not
     * receive onCreate, onResume or the other callbacks from here.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mProxyMap != null) {
            mProxyMap.onCreate(savedInstanceState);
        }
    }

    /**
     * Releases all three views, not just the active one, each guarded against null because the
     * constructor may not have built them.
     */
    public void onDestroy() {
        if (mProxyMap != null) {
            mProxyMap.onDestroy();
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.release();
        }
        if (mAMapView != null) {
            mAMapView.release();
        }
        if (mMapboxMapView != null) {
            mMapboxMapView.release();
        }
    }

    public void onLowMemory() {
        if (mProxyMap != null) {
            mProxyMap.onLowMemory();
        }
    }

    public void onPause() {
        if (mProxyMap != null) {
            mProxyMap.onPause();
        }
    }

    public void onResume() {
        if (mProxyMap != null) {
            mProxyMap.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mProxyMap != null) {
            mProxyMap.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        if (mProxyMap != null) {
            mProxyMap.onStart();
        }
    }

    public void onStop() {
        if (mProxyMap != null) {
            mProxyMap.onStop();
        }
    }

    public void removeLine(String flyRecorLines) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.removeLine(flyRecorLines);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.removeLine(flyRecorLines);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.removeLine(flyRecorLines);
        }
    }

    public void removeMapClickListener(IRainbowMap.MapCallback callback) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.removeCallbackListener(callback);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.removeCallbackListener(callback);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.removeCallbackListener(callback);
        }
    }

    public void removeMarker(String where) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.removeMarker(where);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.removeMarker(where);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.removeMarker(where);
        }
    }

    public void removePath(String key) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.removePath(key);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.removePath(key);
        } else {
            mMapboxMapView.removePath(key);
        }
    }

    public void setMapScreenMarkersDrag(boolean dragEnable) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.setMapScreenMarkersDrag(dragEnable);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.setMapScreenMarkersDrag(dragEnable);
        } else {
            mMapboxMapView.setMapScreenMarkersDrag(dragEnable);
        }
    }

    public void setMapStyle(MapStyle mapStyle) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.setMapStyle(mapStyle);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.setMapStyle(mapStyle);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.setMapStyle(mapStyle);
        }
    }

    public void setMapUi(String what, boolean enable) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.setMapUi(what, enable);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.setMapUi(what, enable);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.setMapUi(what, enable);
        }
    }

    public void setMyLocationEnabled(boolean enable) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.setMyLocationEnabled(enable);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.setMyLocationEnabled(enable);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.setMyLocationEnabled(enable);
        }
    }

    public void setMyLocationStyle(int type) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.setPersonLocationStyle(type);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.setPersonLocationStyle(type);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.setPersonLocationStyle(type);
        }
    }

    /**
     * Does nothing when the requested type is already active. mCurrentType is updated last, so the
     * forwarding methods keep targeting the old view until the switch is complete.
     */
    public void switchMapType(MapType mapType) {
        if (mapType == mCurrentType) {
            return;
        }
        // Each branch initialises the target view, uninitialises the other two, and then shows
        // only the target view.
        if (mapType == MapType.GOOGLE_MAP) {
            mGoogleMapView.init();
            mAMapView.uninit();
            mMapboxMapView.uninit();
            mGoogleMapView.setVisibility(View.VISIBLE);
            mAMapView.setVisibility(View.GONE);
            mMapboxMapView.setVisibility(View.GONE);
        } else if (mapType == MapType.AMAP) {
            mGoogleMapView.uninit();
            mMapboxMapView.uninit();
            mAMapView.init();
            mGoogleMapView.setVisibility(View.GONE);
            mMapboxMapView.setVisibility(View.GONE);
            mAMapView.setVisibility(View.VISIBLE);
        } else {
            mGoogleMapView.uninit();
            mAMapView.uninit();
            mMapboxMapView.init();
            mGoogleMapView.setVisibility(View.GONE);
            mAMapView.setVisibility(View.GONE);
            mMapboxMapView.setVisibility(View.VISIBLE);
        }
        mCurrentType = mapType;
    }

    /**
     * Uninitialises all three views whatever the active type. It then drops pending fly zone
     * messages before clearing the handler, so neither queued nor later draws reach views that
     * have been torn down.
     */
    public void uninit() {
        mAMapView.uninit();
        mGoogleMapView.uninit();
        mMapboxMapView.uninit();
        mHandler.removeMessages(MSG_FLY_ZONE_POLYGON);
        mHandler.removeMessages(MSG_FLY_ZONE_CIRCLE);
        // Once the handler is null, postDrawFlyZone from a fetch thread still running sends
        // nothing.
        mHandler = null;
        mContext = null;
    }

    public void updateAllWaypointDistance() {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.updateAllWaypointDistance();
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.updateAllWaypointDistance();
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.updateAllWaypointDistance();
        }
    }

    public void updateAreaPlanSidelineDistance() {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.updateAreaPlanDistance();
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.updateAreaPlanDistance();
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.updateAreaPlanDistance();
        }
    }

    public void updateLinearAreaAreaLine(Map<String, List<Coordinate>> polygonVertexsLatLngList) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.updateLinearAreaAreaLine(polygonVertexsLatLngList);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.updateLinearAreaAreaLine(polygonVertexsLatLngList);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.updateLinearAreaAreaLine(polygonVertexsLatLngList);
        }
    }

    public void updateLinearAreaMarkerLine() {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.updateLinearAreaMarkerLine();
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.updateLinearAreaMarkerLine();
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.updateLinearAreaMarkerLine();
        }
    }

    public void updateMarker(String location, Coordinate latLng, Bitmap bitmap, float rotate) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.updateMarker(location, latLng, bitmap, rotate);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.updateMarker(location, latLng, bitmap, rotate);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.updateMarker(location, latLng, bitmap, rotate);
        }
    }

    public void updatePersonLocation(boolean enable) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.updatePersonLocation(enable);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.updatePersonLocation(enable);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.updatePersonLocation(enable);
        }
    }

    /**
     * Despite its name, this forwards to each view's updateWaypointDistance with the given key.
     */
    public void updatePolyline(String polyline) {
        if (mCurrentType == MapType.AMAP) {
            mAMapView.updateWaypointDistance(polyline);
        } else if (mCurrentType == MapType.GOOGLE_MAP) {
            mGoogleMapView.updateWaypointDistance(polyline);
        } else if (mCurrentType == MapType.MAPBOX_MAP) {
            mMapboxMapView.updateWaypointDistance(polyline);
        }
    }
}
