/*
 * Provides the Mapbox implementation of the generic map wrapper, turning calls made with the app's
 * own Coordinate type into Mapbox markers, polylines, polygons, camera moves and snapshots, and
 * feeding Mapbox clicks, drags, camera moves and location fixes back to the base class. Polygon
 * zones are drawn through one shared GeoJSON source with a fill layer and a line layer, and each
 * zone is represented to callers by a tiny transparent annotation polygon mapped to its feature
 * id. That feature collection, the source and the two layers are shared state that every zone add,
 * update, remove, clear and style change must keep in step. After a style switch the layers are
 * rebuilt and the stored features are pushed again.
 */
package mobi.selrorex.drone.ui.home.view.mapview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.ui.home.MapStyle;

import unnamed.MarkerHolder;
import unnamed.Coordinate;
import unnamed.MapGeoHelper;
import unnamed.MarkerSupplier;

/**
 * Binds the base map generics to Mapbox types; the circle handle type is Object because circles
 * are drawn as polylines and cast back in updateMapCircle.
 */
public class MapboxMapView extends BaseMap<
        MapboxMap,
        com.mapbox.mapboxsdk.annotations.Marker,
        com.mapbox.mapboxsdk.geometry.LatLng,
        com.mapbox.mapboxsdk.annotations.Polyline,
        Object,
        com.mapbox.mapboxsdk.annotations.Polygon,
        com.mapbox.mapboxsdk.camera.CameraPosition> implements
        OnMapReadyCallback,
        MapboxMap.OnMarkerClickListener,
        MapboxMap.OnMapClickListener,
        MapboxMap.OnMoveListener,
        MapboxMap.SnapshotReadyCallback,
        LocationEngineCallback<LocationEngineResult> {

    /**
     * Mapbox view found by resource name in the constructor; it stays null when the context is not
     * an Activity or no view with that id exists, and most view calls check for that.
     */
    private MapView mMapBox;
    /**
     * Location request: 5000 ms interval, 5 m minimum displacement, batched up to 10000 ms, and
     * fixes no faster than every 2000 ms.
     */
    private LocationEngineRequest mLocationEngineRequest = new LocationEngineRequest.Builder(5000L)
            .setPriority(0)
            .setDisplacement(5f)
            .setMaxWaitTime(10000L)
            .setFastestInterval(2000L)
            .build();
    /**
     * Holds markers taken out of the caller's list while dragging is disabled, so
     * setMapScreenMarkersDrag can put them back when it is enabled again.
     */
    List<com.mapbox.mapboxsdk.annotations.Marker> mDragList = new ArrayList<>();
    private LocationEngine mLocationEngine;
    /**
     * Rotated marker icons keyed by whole-degree angle; filled by updateMapMarker with rotation
     * and emptied, with bitmaps recycled, in release.
     */
    Map<Integer, Icon> iconCache = new HashMap<>();
    /**
     * Last point list built by updateMapCircle.
     */
    private List<com.mapbox.mapboxsdk.geometry.LatLng> mCirclePoints;
    /**
     * Most recent circle polyline created by addMapCircle; removeMapCircle acts on this field.
     */
    private com.mapbox.mapboxsdk.annotations.Polyline mCirclePolyline;
    /**
     * Maps each transparent handle polygon to the id of the feature that really draws its zone;
     * entries exist only for zones added while the style was fully loaded.
     */
    private Map<com.mapbox.mapboxsdk.annotations.Polygon, String> mPolygonToFeatureIdMap = new HashMap<>();
    /**
     * All polygon zone features; this collection is what the shared source shows, so every change
     * must be followed by updateSharedPolygonZoneSource.
     */
    private FeatureCollection mPolygonZoneFeatureCollection;
    /**
     * Source and layers belonging to the current style; they are nulled before a style switch so
     * ensureSharedPolygonZoneLayers builds fresh ones for the new style.
     */
    private GeoJsonSource mSharedPolygonZoneSource;
    private FillLayer mSharedPolygonZoneFillLayer;
    private LineLayer mSharedPolygonZoneLineLayer;
    /**
     * Fixed ids let ensureSharedPolygonZoneLayers see whether the style already holds the source
     * or layers before adding them.
     */
    private static final String SHARED_POLYGON_ZONE_SOURCE_ID = "polygon-zone-shared-source";
    private static final String SHARED_POLYGON_ZONE_FILL_LAYER_ID = "polygon-zone-shared-fill";
    private static final String SHARED_POLYGON_ZONE_LINE_LAYER_ID = "polygon-zone-shared-line";

    /**
     * Finds the map view when given an Activity, then hands the view to the base setup with the
     * context.
     */
    public MapboxMapView(Context context) {
        if (context instanceof Activity) {
            // getIdentifier returns 0 when no view id of that name exists, so the id > 0 check
            // leaves mMapBox null in that case.
            int id = context.getResources().getIdentifier("mapbox_map", "id", context.getPackageName());
            if (id > 0) {
                mMapBox = ((Activity) context).findViewById(id);
            }
        }
        super.MapView(context, mMapBox, true);
    }

    public MapView getView() {
        return mMapBox;
    }

    @Override
    public float getShowLandPatchMarkerZoomThreshold() {
        return super.getShowLandPatchMarkerZoomThreshold();
    }

    @Override
    public boolean getMarkerVisible(com.mapbox.mapboxsdk.annotations.Marker marker) {
        return super.getMarkerVisible(marker);
    }

    @Override
    public void initMap() {
        // Binds the Activity's annotated views to this object before the async map load is
        // started.
        ButterKnife.bind(this, (Activity) super.mContext);
        if (mMapBox != null) {
            // Triggers onMapReady once the Mapbox map is ready; with no view found, onMapReady is
            // never called from here.
            mMapBox.getMapAsync(this);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onMapReady(MapboxMap map) {
        super.onMapReady(map);
        // Density and projection let the drag helper convert between touch pixels and map
        // positions.
        float density = super.mContext.getResources().getDisplayMetrics().density;
        Projection projection = map.getProjection();
        if (mMapBox != null) {
            // The helper reports drag events as strings; each known one is forwarded to the
            // matching base handler, and any other string is ignored.
            MapGeoHelper.bindDragListener(density, projection, mMapBox, mDragMarkerList, (marker, typeStr) -> {
                switch (typeStr) {
                    case "onMarkerClick":
                        super.onMarkerClick(marker);
                        break;
                    case "onMarkerDrag":
                        super.onMarkerDrag(marker);
                        break;
                    case "onMarkerDragEnd":
                        super.onMarkerDragEnd(marker);
                        break;
                }
                return null;
            });
        }

        // Raises the zoom ceiling to 22; setMapListen later sets 20, so the value from whichever
        // runs last applies.
        map.setMaxZoomPreference(22d);
        mLocationEngine = LocationEngineProvider.getBestLocationEngine(mContext);
        boolean fineLocationGranted = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocationGranted = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Without either location permission, the request dialog is shown and the method returns
        // before asking for updates; this method does not start them afterwards.
        if (!fineLocationGranted && !coarseLocationGranted) {
            ActivityCompat.requestPermissions(((Activity) mContext),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            return;
        }

        // Fixes arrive on the main looper through onSuccess and onFailure of this class.
        mLocationEngine.requestLocationUpdates(mLocationEngineRequest, this, Looper.getMainLooper());
    }

    /**
     * Draws a circle as a polyline through the points MapGeoHelper.buildCircle makes for the
     * centre and radius, and returns that polyline as the handle; returns null when the latitude
     * is NaN.
     */
    @Override
    public Object addMapCircle(MapboxMap mapboxMap, Coordinate center, double radius, int color, boolean visible, int width) {
        if (Double.isNaN(center.getLatitude()))
            return null;
        Coordinate circleCenter = new Coordinate(center.getLatitude(), center.getLongitude());
        List<Coordinate> circlePoints = MapGeoHelper.buildCircle(circleCenter, radius);
        List<com.mapbox.mapboxsdk.geometry.LatLng> pointList = new ArrayList<>();

        for (Coordinate point : circlePoints) {
            pointList.add(new com.mapbox.mapboxsdk.geometry.LatLng(point.getLatitude(), point.getLongitude()));
        }

        // Width is divided by 3 using integer division, so a width of 10 draws at 3 and widths 0
        // to 2 draw at 0.
        mCirclePolyline = mapboxMap.addPolyline(new PolylineOptions()
                .addAll(pointList)
                .width(width / 3)
                .color(color));
        return mCirclePolyline;
    }

    @Override
    public void onMove(@NonNull MoveGestureDetector moveGestureDetector) {
    }

    @Override
    public void onMoveBegin(@NonNull MoveGestureDetector moveGestureDetector) {

    }

    /**
     * A finished pan is reported to the base class as a camera change and then as a camera change
     * finish, both with the same position.
     */
    @Override
    public void onMoveEnd(@NonNull MoveGestureDetector moveGestureDetector) {
        com.mapbox.mapboxsdk.camera.CameraPosition position = getMap().getCameraPosition();
        super.onCameraChange(position);
        super.onCameraChangeFinish(position);
    }

    @Override
    public void onSnapshotReady(@NonNull Bitmap bitmap) {
        super.onSnapshotReady(bitmap);
    }

    /**
     * Passes on only non-null fixes; a result with no last location is dropped.
     */
    @Override
    public void onSuccess(LocationEngineResult result) {
        Location lastLocation = result.getLastLocation();
        if (lastLocation != null) {
            super.onMyLocationChange(lastLocation);
        }
    }

    /**
     * Adds a marker with a title and an icon made from the bitmap; returns null for coordinates
     * isSafe rejects.
     */
    @Override
    public com.mapbox.mapboxsdk.annotations.Marker addMapMarker(MapboxMap mapboxMap, Coordinate coordinate, Bitmap bitmap, String title, boolean draggable, float anchorU, float anchorV, int zIndex) {
        if (!this.isSafe(coordinate)) {
            return null;
        }

        MarkerOptions options = new MarkerOptions();
        options.position(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()))
                .title(title)
                .icon(IconFactory.getInstance(mContext).fromBitmap(MapGeoHelper.copyBitmap(bitmap)));
        return mapboxMap.addMarker(options);
    }

    /**
     * Adds a marker whose icon is the bitmap rotated by the given angle; the title is set only
     * when it is non-null.
     */
    @Override
    public com.mapbox.mapboxsdk.annotations.Marker addMapMarker(MapboxMap mapboxMap, Coordinate coordinate, Bitmap bitmap, String title, boolean draggable, float rotation, int zIndex) {
        if (!this.isSafe(coordinate)) {
            return null;
        }

        MarkerOptions options = new MarkerOptions();
        options.position(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()))
                .icon(IconFactory.getInstance(mContext).fromBitmap(MapGeoHelper.rotateBitmap(bitmap, rotation)));
        if (title != null) {
            options.title(title);
        }
        return mapboxMap.addMarker(options);
    }

    /**
     * Same as the rotation overload, except that a heading given in aircraft terms is first
     * converted to map rotation.
     */
    @Override
    public com.mapbox.mapboxsdk.annotations.Marker addMapMarker(MapboxMap mapboxMap, Coordinate coordinate, Bitmap bitmap, String title, boolean draggable, float rotation, int zIndex, boolean fromAircraftHeading) {
        if (!this.isSafe(coordinate)) {
            return null;
        }

        float rotationValue = rotation;
        if (fromAircraftHeading) {
            rotationValue = aircraft2Map(rotation);
        }

        MarkerOptions options = new MarkerOptions();
        options.position(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()))
                .icon(IconFactory.getInstance(mContext).fromBitmap(MapGeoHelper.rotateBitmap(bitmap, rotationValue)));
        if (title != null) {
            options.title(title);
        }
        return mapboxMap.addMarker(options);
    }

    /**
     * Adds a marker using a copy of the bitmap from MapGeoHelper.copyBitmap as its icon.
     */
    @Override
    public com.mapbox.mapboxsdk.annotations.Marker addMapMarker(MapboxMap mapboxMap, Coordinate coordinate, Bitmap bitmap, String title, boolean draggable, int zIndex) {
        if (!this.isSafe(coordinate))
            return null;
        MarkerOptions options = new MarkerOptions();
        options.position(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()))
                .icon(IconFactory.getInstance(mContext).fromBitmap(MapGeoHelper.copyBitmap(bitmap)))
                .title(title);
        return mapboxMap.addMarker(options);
    }

    /**
     * Builds an axis-aligned square polygon with halfSize in degrees; for centre 10, 20 and
     * halfSize 0.5 the corners are 9.5,19.5, 10.5,19.5, 10.5,20.5 and 9.5,20.5.
     */
    @Override
    public com.mapbox.mapboxsdk.annotations.Polygon addMapPolygon(MapboxMap mapboxMap, double latitude, double longitude, float halfSize, int zIndex, int strokeColor, int fillColor) {
        List<com.mapbox.mapboxsdk.geometry.LatLng> points = new ArrayList();
        points.add(new com.mapbox.mapboxsdk.geometry.LatLng(latitude - halfSize, longitude - halfSize));
        points.add(new com.mapbox.mapboxsdk.geometry.LatLng(latitude + halfSize, longitude - halfSize));
        points.add(new com.mapbox.mapboxsdk.geometry.LatLng(latitude + halfSize, longitude + halfSize));
        points.add(new com.mapbox.mapboxsdk.geometry.LatLng(latitude - halfSize, longitude + halfSize));
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(points).strokeColor(strokeColor).fillColor(fillColor);
        return mapboxMap.addPolygon(polygonOptions);
    }

    @Override
    public com.mapbox.mapboxsdk.annotations.Polygon addMapPolygonZone(MapboxMap mapboxMap, List<Coordinate> coordinates, int strokeWidth, int fillColor, int strokeColor) {
        if (mapboxMap == null || coordinates == null || coordinates.size() < 3) {
            return null;
        }

        // Integer halving, so a stroke width of 5 is stored as 2.
        int realStrokeWidth = strokeWidth / 2;
        Style style = mapboxMap.getStyle();

        // Style layers and sources can be touched only on a loaded style, which decides between
        // the shared-layer path and the annotation fallback.
        if (style != null && style.isFullyLoaded()) {
            ensureSharedPolygonZoneLayers(mapboxMap);
            // The id joins the millisecond clock and the nanosecond clock with a dash and is
            // stored on the feature, so removal and updates can find it again.
            String featureId = String.valueOf(System.currentTimeMillis()) + "-" + String.valueOf(System.nanoTime());
            List<List<com.mapbox.geojson.Point>> polygonPoints = convertToGeoJsonCoordinates(coordinates);
            Feature feature = Feature.fromGeometry(com.mapbox.geojson.Polygon.fromLngLats(polygonPoints));
            Log.d("MapboxMapView", "addMapPolygonZone - fillColor: 0x" + Integer.toHexString(fillColor) +
                    " R:" + Color.red(fillColor) + " G:" + Color.green(fillColor) +
                    " B:" + Color.blue(fillColor) + " A:" + Color.alpha(fillColor));
            Log.d("MapboxMapView", "addMapPolygonZone - strokeColor: 0x" + Integer.toHexString(strokeColor) +
                    " R:" + Color.red(strokeColor) + " G:" + Color.green(strokeColor) +
                    " B:" + Color.blue(strokeColor) + " A:" + Color.alpha(strokeColor));
            // Colour parts go on the feature because the shared layers read them per feature with
            // get expressions; alpha is scaled to 0..1, so 0x80FF0000 gives R 255, G 0, B 0 and A
            // 128/255, about 0.502.
            feature.addNumberProperty("fillR", Color.red(fillColor));
            feature.addNumberProperty("fillG", Color.green(fillColor));
            feature.addNumberProperty("fillB", Color.blue(fillColor));
            feature.addNumberProperty("fillA", Color.alpha(fillColor) / 255f);
            feature.addNumberProperty("strokeR", Color.red(strokeColor));
            feature.addNumberProperty("strokeG", Color.green(strokeColor));
            feature.addNumberProperty("strokeB", Color.blue(strokeColor));
            feature.addNumberProperty("strokeA", Color.alpha(strokeColor) / 255f);
            feature.addNumberProperty("strokeWidth", realStrokeWidth);
            feature.addStringProperty("id", featureId);
            List<Feature> featureList = new ArrayList<>();
            // A new collection is built from the old features plus the new one, and the source is
            // then given that collection to redraw.
            if (mPolygonZoneFeatureCollection != null && mPolygonZoneFeatureCollection.features() != null) {
                featureList.addAll(mPolygonZoneFeatureCollection.features());
            }
            featureList.add(feature);
            mPolygonZoneFeatureCollection = FeatureCollection.fromFeatures(featureList);
            updateSharedPolygonZoneSource();
            // Tiny invisible polygon that acts as the handle for the feature drawn by the shared layers
            List<com.mapbox.mapboxsdk.geometry.LatLng> dummyPoints = new ArrayList<>();
            com.mapbox.mapboxsdk.geometry.LatLng firstPoint = new com.mapbox.mapboxsdk.geometry.LatLng(
                    coordinates.get(0).getLatitude(),
                    coordinates.get(0).getLongitude()
            );
            // The triangle starts and ends at the first zone point with sides of 0.00001 degrees;
            // the fill and stroke are transparent, so only the shared layers show the zone.
            dummyPoints.add(firstPoint);
            dummyPoints.add(new com.mapbox.mapboxsdk.geometry.LatLng(
                    firstPoint.getLatitude() + 0.00001,
                    firstPoint.getLongitude()
            ));
            dummyPoints.add(new com.mapbox.mapboxsdk.geometry.LatLng(
                    firstPoint.getLatitude(),
                    firstPoint.getLongitude() + 0.00001
            ));
            dummyPoints.add(firstPoint);

            com.mapbox.mapboxsdk.annotations.Polygon dummyPolygon = mapboxMap.addPolygon(
                    new PolygonOptions()
                            .addAll(dummyPoints)
                            .fillColor(android.graphics.Color.TRANSPARENT)
                            .strokeColor(android.graphics.Color.TRANSPARENT)
            );
            // Links the handle to the feature so updateMapPolygonZone and removeMapPolygon can
            // find the feature later.
            mPolygonToFeatureIdMap.put(dummyPolygon, featureId);

            return dummyPolygon;
        } else {
            // Fallback: the zone is drawn directly as an annotation polygon with its colours, with
            // no feature and no stroke width.
            PolygonOptions options = new PolygonOptions();
            List<com.mapbox.mapboxsdk.geometry.LatLng> latLngs = new ArrayList<>();
            for (Coordinate coord : coordinates) {
                latLngs.add(new com.mapbox.mapboxsdk.geometry.LatLng(coord.getLatitude(), coord.getLongitude()));
            }
            options.addAll(latLngs).strokeColor(strokeColor).fillColor(fillColor);
            return mapboxMap.addPolygon(options);
        }
    }

    /**
     * Draws a polyline from Mapbox points as given; width is divided by 3 with integer division,
     * and the geodesic flag has no effect here.
     */
    @Override
    public com.mapbox.mapboxsdk.annotations.Polyline addMapPolyline(MapboxMap mapboxMap, List<com.mapbox.mapboxsdk.geometry.LatLng> latLngs, boolean geodesic, int color, int width) {
        return mapboxMap.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(width / 3));
    }

    /**
     * Builds a polyline from coordinates, dropping any that isSafe rejects; width is halved with
     * integer division, so 7 draws at 3.
     */
    @Override
    public com.mapbox.mapboxsdk.annotations.Polyline addMapPolyline(MapboxMap mapboxMap, List<Coordinate> coordinates, boolean geodesic, boolean dashed, int color, int width) {
        PolylineOptions polylineOptions = new PolylineOptions();
        for (Coordinate coordinate : coordinates) {
            // isSafe already rejects latitudes at or beyond ±90 and longitudes at or beyond ±180,
            // so every point that passes this check is already inside those bounds.
            if (!this.isSafe(coordinate))
                continue;
            if (coordinate.getLatitude() >= 90 || coordinate.getLatitude() <= -90) {
                coordinate.setLatitude(coordinate.getLatitude() % 89);
            }
            if (coordinate.getLongitude() >= 180 || coordinate.getLongitude() <= -180) {
                coordinate.setLongitude(coordinate.getLongitude() % 179);
            }
            polylineOptions.add(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
        }
        polylineOptions.color(color).width(width / 2);
        return mapboxMap.addPolyline(polylineOptions);
    }

    /**
     * Removes all annotations and resets zone bookkeeping, then stops location updates.
     */
    @Override
    public void clearMap(MapboxMap mapboxMap) {
        mapboxMap.clear();
        // Zone features live in a style source that mapboxMap.clear does not touch, so the
        // collection is emptied here and pushed to the source.
        mPolygonZoneFeatureCollection = FeatureCollection.fromFeatures(new ArrayList<>());
        mPolygonToFeatureIdMap.clear();
        if (mSharedPolygonZoneSource != null) {
            updateSharedPolygonZoneSource();
        }
        // Location updates stop here and are not restarted by this method.
        if (mLocationEngine != null) {
            mLocationEngine.removeLocationUpdates(this);
        }
    }

    /**
     * Draws the circle outline as a 3-pixel polyline in the stroke colour through the points
     * buildCircle returns.
     */
    @Override
    public void drawMapCircleZone(MapboxMap mapboxMap, Coordinate center, double radius, int fillColor, int strokeColor) {
        PolylineOptions polylineOptions = new PolylineOptions();
        Coordinate circleCenter = new Coordinate(center.getLatitude(), center.getLongitude());
        List<Coordinate> circlePoints = MapGeoHelper.buildCircle(circleCenter, radius);

        List<com.mapbox.mapboxsdk.geometry.LatLng> pointList = new ArrayList<>();
        for (Coordinate point : circlePoints) {
            pointList.add(new com.mapbox.mapboxsdk.geometry.LatLng(point.getLatitude(), point.getLongitude()));
        }
        polylineOptions.addAll(pointList).width(3.0F).color(strokeColor);
        mapboxMap.addPolyline(polylineOptions);
    }

    /**
     * Coordinates are copied straight between Coordinate and Mapbox LatLng throughout this class,
     * with no datum conversion.
     */
    @Override
    public String getCoordinateTypeByMap() {
        return "WGS84";
    }

    @Override
    public float getMapCameraPositionBearing(com.mapbox.mapboxsdk.camera.CameraPosition cameraPosition) {
        return (float) cameraPosition.bearing;
    }

    @Override
    public com.mapbox.mapboxsdk.geometry.LatLng getMapCameraPositionTarget(MapboxMap mapboxMap) {
        return mapboxMap.getCameraPosition().target;
    }

    @Override
    public float getMapCameraPositionZoom(MapboxMap mapboxMap) {
        return (float) mapboxMap.getCameraPosition().zoom;
    }

    @Override
    public com.mapbox.mapboxsdk.geometry.LatLng getMapLatLng(MarkerHolder<com.mapbox.mapboxsdk.annotations.Marker> holder) {
        return new com.mapbox.mapboxsdk.geometry.LatLng(holder.getMarker().getPosition().getLatitude(), holder.getMarker().getPosition().getLongitude());
    }

    @Override
    public com.mapbox.mapboxsdk.geometry.LatLng getMapLatLng(Coordinate coordinate) {
        return new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude());
    }

    @Override
    public com.mapbox.mapboxsdk.geometry.LatLng getMapLatLng(MarkerSupplier<com.mapbox.mapboxsdk.annotations.Marker> markerSupplier) {
        return new com.mapbox.mapboxsdk.geometry.LatLng(markerSupplier.getWaypointMarker().getPosition().getLatitude(), markerSupplier.getWaypointMarker().getPosition().getLongitude());
    }

    /**
     * Takes the plain average of latitudes and longitudes, so 0,0 and 10,20 give 5,10.
     */
    @Override
    public com.mapbox.mapboxsdk.geometry.LatLng getMapLatLngCenter(com.mapbox.mapboxsdk.geometry.LatLng first, com.mapbox.mapboxsdk.geometry.LatLng second) {
        return new com.mapbox.mapboxsdk.geometry.LatLng((first.getLatitude() + second.getLatitude()) / 2.0D, (first.getLongitude() + second.getLongitude()) / 2.0D);
    }

    /**
     * Tests the point against the bounding box of the current visible region.
     */
    @Override
    public Boolean getMapLatlngIsVisibleInMap(MapboxMap mapboxMap, Coordinate coordinate) {
        return mapboxMap.getProjection().getVisibleRegion().latLngBounds.contains(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
    }

    /**
     * Returns 0 if either end is null; otherwise both points are copied into Google Maps LatLng
     * objects for MapGeoHelper.distanceMeters, which gives metres.
     */
    @Override
    public float getMapLineDistance(com.mapbox.mapboxsdk.geometry.LatLng start, com.mapbox.mapboxsdk.geometry.LatLng end) {
        if (start == null || end == null)
            return 0.0F;
        com.google.android.gms.maps.model.LatLng latLng1 = new com.google.android.gms.maps.model.LatLng(start.getLatitude(), start.getLongitude());
        com.google.android.gms.maps.model.LatLng latLng2 = new com.google.android.gms.maps.model.LatLng(end.getLatitude(), end.getLongitude());
        return MapGeoHelper.distanceMeters(latLng1, latLng2);
    }

    @Override
    public String getMapMarkerTitle(com.mapbox.mapboxsdk.annotations.Marker marker) {
        return marker.getTitle();
    }

    @Override
    public com.mapbox.mapboxsdk.geometry.LatLng getMapProjectionFromScreen(MapboxMap mapboxMap, android.graphics.Point screenPoint) {
        return mapboxMap.getProjection().fromScreenLocation(new PointF(screenPoint.x, screenPoint.y));
    }

    /**
     * Projects the position to screen pixels and truncates each axis toward zero, so 12.7 becomes
     * 12.
     */
    @Override
    public android.graphics.Point getMapProjectionScreenLocation(MapboxMap mapboxMap, com.mapbox.mapboxsdk.geometry.LatLng latLng) {
        return new android.graphics.Point((int) mapboxMap.getProjection().toScreenLocation(latLng).x, (int) mapboxMap.getProjection().toScreenLocation(latLng).y);
    }

    @Override
    public android.graphics.Point getMapProjectionToScreen(MapboxMap mapboxMap, com.mapbox.mapboxsdk.geometry.LatLng latLng) {
        return new android.graphics.Point((int) mapboxMap.getProjection().toScreenLocation(latLng).x, (int) mapboxMap.getProjection().toScreenLocation(latLng).y);
    }

    @Override
    public Coordinate getMapRainbowLatLngFromLatLng(com.mapbox.mapboxsdk.geometry.LatLng latLng) {
        return new Coordinate(latLng.getLatitude(), latLng.getLongitude());
    }

    @Override
    public Coordinate getMapRainbowLatLngFromMarker(com.mapbox.mapboxsdk.annotations.Marker marker) {
        return new Coordinate(marker.getPosition().getLatitude(), marker.getPosition().getLongitude());
    }

    /**
     * The bitmap comes back asynchronously through onSnapshotReady, which passes it to the base
     * class.
     */
    @Override
    public void getMapSnapshotByMap(MapboxMap mapboxMap) {
        mapboxMap.snapshot(this);
    }

    @Override
    public View getMapView() {
        return mMapBox;
    }

    @Override
    public void onFailure(@NonNull Exception exception) {

    }

    @Override
    public boolean onMarkerClick(@NonNull com.mapbox.mapboxsdk.annotations.Marker marker) {
        return super.onMarkerClick(marker);
    }

    /**
     * Returning true tells Mapbox the click was handled by onBaseMapClick.
     */
    @Override
    public boolean onMapClick(@NonNull com.mapbox.mapboxsdk.geometry.LatLng latLng) {
        onBaseMapClick(latLng);
        return true;
    }

    /**
     * Recycles every cached rotated icon bitmap not already recycled, then empties the cache.
     */
    @Override
    public void release() {
        super.release();
        if (!iconCache.isEmpty()) {
            for (Icon icon : iconCache.values()) {
                if (icon != null && icon.getBitmap() != null && !icon.getBitmap().isRecycled()) {
                    icon.getBitmap().recycle();
                }
            }
            iconCache.clear();
        }
    }

    @Override
    public void removeMapCircle(Object mapCircle) {
        if (mapCircle != null) {
            ((com.mapbox.mapboxsdk.annotations.Polyline) mapCircle).remove();
        }
    }

    @Override
    public void removeMapMarker(com.mapbox.mapboxsdk.annotations.Marker marker) {
        if (marker != null) {
            marker.remove();
        }
    }

    /**
     * For a zone handle, the linked feature is removed from the collection and the shared source is
     * refreshed when the style is loaded; the handle polygon itself is always removed.
     */
    @Override
    public void removeMapPolygon(com.mapbox.mapboxsdk.annotations.Polygon polygon) {
        if (polygon == null) {
            return;
        }

        // remove both reads and deletes the entry, so a second call with the same handle finds no
        // feature id.
        String featureId = mPolygonToFeatureIdMap.remove(polygon);
        if (featureId != null && mPolygonZoneFeatureCollection != null) {
            // Features are always filtered; the list keeps every feature whose id differs, and the
            // source is refreshed only on a loaded style.
            List<Feature> remaining = new ArrayList();
            if (mPolygonZoneFeatureCollection.features() != null) {
                for (Feature feature : mPolygonZoneFeatureCollection.features()) {
                    String id = feature.getStringProperty("id");
                    if (!featureId.equals(id)) {
                        remaining.add(feature);
                    }
                }
            }
            mPolygonZoneFeatureCollection = FeatureCollection.fromFeatures(remaining);
            MapboxMap mapboxMap = getMap();
            if (mapboxMap != null) {
                Style style = mapboxMap.getStyle();
                if (style != null && style.isFullyLoaded()) {
                    updateSharedPolygonZoneSource();
                }
            }
        }
        polygon.remove();
    }

    @Override
    public void removeMapPolyline(com.mapbox.mapboxsdk.annotations.Polyline polyline) {
        polyline.remove();
    }

    /**
     * Animates over 500 ms to the target; a NaN zoom leaves zoom out of the built position, and
     * NaN target coordinates cancel the move.
     */
    @Override
    public void setMapAnimateCamera(MapboxMap mapboxMap, Coordinate target, float zoom) {
        if (Double.isNaN(target.getLatitude()) || Double.isNaN(target.getLongitude()))
            return;

        com.mapbox.mapboxsdk.camera.CameraPosition.Builder builder = new com.mapbox.mapboxsdk.camera.CameraPosition.Builder();
        builder.target(new com.mapbox.mapboxsdk.geometry.LatLng(target.getLatitude(), target.getLongitude()));
        if (!Float.isNaN(zoom)) {
            builder.zoom(zoom);
        }
        // CameraUpdateFactory turns the built position into an update for the 500 ms animation.
        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), 500);
    }

    @Override
    public void setMapAnimateCamera(MapboxMap mapboxMap, Coordinate target, float zoom, double bearing) {
        if (Double.isNaN(target.getLatitude()) || Double.isNaN(target.getLongitude()))
            return;

        com.mapbox.mapboxsdk.camera.CameraPosition.Builder builder = new com.mapbox.mapboxsdk.camera.CameraPosition.Builder();
        builder.target(new com.mapbox.mapboxsdk.geometry.LatLng(target.getLatitude(), target.getLongitude()))
                .bearing(bearing);
        if (!Float.isNaN(zoom)) {
            builder.zoom(zoom);
        }
        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), 500);
    }

    /**
     * Sets the zoom range to 0..20 and routes marker clicks, map clicks and pan gestures to this
     * class.
     */
    @Override
    public void setMapListen(MapboxMap mapboxMap) {
        mapboxMap.setMinZoomPreference(0d);
        mapboxMap.setMaxZoomPreference(20d);
        mapboxMap.setOnMarkerClickListener(this);
        mapboxMap.addOnMapClickListener(this);
        mapboxMap.addOnMoveListener(this);
    }

    @Override
    public void setMapMyLocationEnabled(Context context, MapboxMap mapboxMap, boolean enabled) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * Turns dragging off by moving the caller's markers into mDragList and emptying the caller's
     * list, and turns it back on by refilling the caller's list from mDragList.
     */
    @Override
    public void setMapScreenMarkersDrag(MapboxMap mapboxMap, List<com.mapbox.mapboxsdk.annotations.Marker> markers, boolean draggable) {
        // The caller's list is cleared after its markers are copied, so it ends up empty.
        if (!draggable) {
            if (markers != null) {
                this.mDragList.clear();
                this.mDragList.addAll(markers);
                markers.clear();
            }
            return;
        }
        // Replaces whatever the caller's list holds with the stored markers.
        if (this.mDragList != null) {
            markers.clear();
            markers.addAll(this.mDragList);
        }
    }

    /**
     * Picks the satellite-streets style only for the exact, case-sensitive string "Satellite" and
     * the streets style for any other value.
     */
    @Override
    public void setMapType(MapboxMap mapboxMap, String mapType) {
        String styleUri = mapType.equals("Satellite") ? "mapbox://styles/mapbox/satellite-streets-v11" : "mapbox://styles/mapbox/streets-v11";
        // The old style's source and layers go away with it, so the cached references are cleared
        // before setStyle and rebuilt in its callback.
        resetSharedPolygonZoneLayers();
        // The callback runs once the new style has loaded, which is when the location component
        // and zone layers can be attached.
        mapboxMap.setStyle(styleUri, style -> {
            enableLocationComponent(mapboxMap, style);
            reapplyPolygonZoneLayers(mapboxMap);
        });
    }

    /**
     * STREETS picks streets, SATELLITE the plain satellite style, and any other value
     * satellite-streets; a style switch follows the same reset and reapply order as the string
     * overload.
     */
    @Override
    public void setMapType(MapboxMap mapboxMap, MapStyle mapType) {
        String styleUri;
        resetSharedPolygonZoneLayers();
        switch (mapType) {
            case STREETS:
                styleUri = "mapbox://styles/mapbox/streets-v11";
                break;

            case SATELLITE:
                styleUri = "mapbox://styles/mapbox/satellite-v9";
                break;

            default:
                styleUri = "mapbox://styles/mapbox/satellite-streets-v11";
                break;
        }

        mapboxMap.setStyle(styleUri, style -> {
            enableLocationComponent(mapboxMap, style);
            reapplyPolygonZoneLayers(mapboxMap);
        });
    }

    @Override
    public void setMapUi(MapboxMap mapboxMap, String uiName, boolean enabled) {

        if (mapboxMap == null) {
            return;
        }

        switch (uiName) {
            case "ZOOM_CONTROLS":
                break;

            case "COMPASS":
                mapboxMap.getUiSettings().setCompassEnabled(enabled);
                break;

            case "MAP_TOOL_BAR":
                break;

            case "MY_LOCATION_BUTTON":
                break;
        }
    }

    /**
     * Turns off the compass.
     */
    @Override
    public void setMapUiSettings(MapboxMap mapboxMap) {
        mapboxMap.getUiSettings().setCompassEnabled(false);
    }

    @Override
    public void setMapView(int visibility) {
        if (mMapBox != null) {
            mMapBox.setVisibility(visibility);
        }
    }

    @Override
    public void setMarkerVisible(com.mapbox.mapboxsdk.annotations.Marker marker, boolean visible) {
    }

    /**
     * Rebuilds the circle points for the new centre and radius and sets them on the polyline
     * handle; a NaN latitude leaves the circle unchanged.
     */
    @Override
    public void updateMapCircle(Object mapCircle, Coordinate coordinate, double radius) {
        if (Double.isNaN(coordinate.getLatitude())) {
            return;
        }

        Coordinate circleCenter = new Coordinate(coordinate.getLatitude(), coordinate.getLongitude());
        List<Coordinate> circlePoints = MapGeoHelper.buildCircle(circleCenter, radius);

        List<com.mapbox.mapboxsdk.geometry.LatLng> list = new ArrayList();
        for (Coordinate point : circlePoints) {
            list.add(new com.mapbox.mapboxsdk.geometry.LatLng(point.getLatitude(), point.getLongitude()));
        }

        // The handle must be the Polyline that addMapCircle returned, because it is cast before
        // its points are replaced.
        mCirclePoints = list;
        ((com.mapbox.mapboxsdk.annotations.Polyline) mapCircle).setPoints(mCirclePoints);
    }

    /**
     * Moves the marker and gives it a new icon rotated from aircraft heading to map rotation; a
     * NaN longitude cancels the update.
     */
    @Override
    public void updateMapFlatMarker(com.mapbox.mapboxsdk.annotations.Marker marker, Coordinate coordinate, Bitmap bitmap, float rotation) {
        if (Double.isNaN(coordinate.getLongitude()))
            return;
        marker.setPosition(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
        // The old bitmap is read before the icon is swapped so it can be recycled once the marker
        // holds the new one.
        Bitmap oldBitmap = marker.getIcon().getBitmap();
        Bitmap newBitmap = MapGeoHelper.rotateBitmap(bitmap, aircraft2Map(rotation));
        marker.setIcon(IconFactory.getInstance(mContext).fromBitmap(newBitmap));
        if (oldBitmap != null) {
            oldBitmap.recycle();
        }
    }

    @Override
    public void updateMapMarker(com.mapbox.mapboxsdk.annotations.Marker marker, String title, Bitmap bitmap) {
        marker.setTitle(title);
        marker.setIcon(IconFactory.getInstance(mContext).fromBitmap(MapGeoHelper.copyBitmap(bitmap)));
    }

    @Override
    public void updateMapMarker(com.mapbox.mapboxsdk.annotations.Marker marker, Coordinate coordinate) {
        if (Double.isNaN(coordinate.getLatitude())) {
            return;
        }
        marker.setPosition(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
    }

    /**
     * Moves the marker and sets an icon rotated to the nearest whole degree, reusing cached icons;
     * a NaN longitude cancels the update.
     */
    @Override
    public void updateMapMarker(com.mapbox.mapboxsdk.annotations.Marker marker, Coordinate coordinate, Bitmap bitmap, float rotation) {
        if (Double.isNaN(coordinate.getLongitude()))
            return;
        marker.setPosition(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()));

        // Rounding keeps the cache to one entry per degree, so 44.6 and 45.4 both use key 45.
        int angle = Math.round(rotation);
        Icon icon = iconCache.get(angle);
        // The bitmap argument is used only when the angle is not cached yet; later calls with the
        // same angle get the cached icon whatever bitmap they pass.
        if (icon == null) {
            icon = IconFactory.getInstance(mContext).fromBitmap(MapGeoHelper.rotateBitmap(bitmap, angle));
            iconCache.put(angle, icon);
        }

        marker.setIcon(icon);
    }

    /**
     * Moves the marker, sets its title and gives it an icon built from a copy of the bitmap; a NaN
     * latitude cancels the update.
     */
    @Override
    public void updateMapMarker(com.mapbox.mapboxsdk.annotations.Marker marker, Coordinate coordinate, String title, Bitmap icon) {
        if (Double.isNaN(coordinate.getLatitude())) {
            return;
        }

        marker.setPosition(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
        marker.setTitle(title);
        // The previous icon bitmap is read before the icon is replaced so it can be recycled
        // afterwards.
        Bitmap previousBitmap = marker.getIcon().getBitmap();
        marker.setIcon(IconFactory.getInstance(mContext).fromBitmap(MapGeoHelper.copyBitmap(icon)));
        if (previousBitmap != null) {
            previousBitmap.recycle();
        }
    }

    /**
     * Changes a zone's outline while keeping its colours and stroke width; returns early for a
     * null handle, a null list or fewer than 3 points.
     */
    @Override
    public void updateMapPolygonZone(com.mapbox.mapboxsdk.annotations.Polygon polygon, List<Coordinate> coordinates) {
        if (polygon == null || coordinates == null || coordinates.size() < 3) {
            return;
        }

        // Takes the shared-feature path only for handles in the map with a loaded style; anything
        // else falls through to setting points on the annotation polygon.
        String featureId = mPolygonToFeatureIdMap.get(polygon);
        if (featureId != null && mPolygonZoneFeatureCollection != null) {
            MapboxMap mapboxMap = getMap();
            if (mapboxMap != null) {
                Style style = mapboxMap.getStyle();
                // A new feature replaces the old one because its geometry is rebuilt; every other
                // feature is carried over unchanged and in order.
                if (style != null && style.isFullyLoaded()) {
                    List<Feature> features = new ArrayList<>();
                    boolean found = false;
                    if (mPolygonZoneFeatureCollection.features() != null) {
                        for (Feature feature : mPolygonZoneFeatureCollection.features()) {
                            String id = feature.getStringProperty("id");
                            if (featureId.equals(id)) {
                                found = true;
                                List<List<com.mapbox.geojson.Point>> polygonPoints = convertToGeoJsonCoordinates(coordinates);
                                Feature updatedFeature = Feature.fromGeometry(com.mapbox.geojson.Polygon.fromLngLats(polygonPoints));
                                // Each colour or width group is copied only if the old feature has
                                // it, so a feature without those properties stays without them.
                                if (feature.hasProperty("fillR")) {
                                    updatedFeature.addNumberProperty("fillR", feature.getNumberProperty("fillR"));
                                    updatedFeature.addNumberProperty("fillG", feature.getNumberProperty("fillG"));
                                    updatedFeature.addNumberProperty("fillB", feature.getNumberProperty("fillB"));
                                    updatedFeature.addNumberProperty("fillA", feature.getNumberProperty("fillA"));
                                }
                                if (feature.hasProperty("strokeR")) {
                                    updatedFeature.addNumberProperty("strokeR", feature.getNumberProperty("strokeR"));
                                    updatedFeature.addNumberProperty("strokeG", feature.getNumberProperty("strokeG"));
                                    updatedFeature.addNumberProperty("strokeB", feature.getNumberProperty("strokeB"));
                                    updatedFeature.addNumberProperty("strokeA", feature.getNumberProperty("strokeA"));
                                }
                                if (feature.hasProperty("strokeWidth")) {
                                    updatedFeature.addNumberProperty("strokeWidth", feature.getNumberProperty("strokeWidth"));
                                }
                                // The same id is put back so later updates and removal still match
                                // this feature.
                                updatedFeature.addStringProperty("id", featureId);
                                features.add(updatedFeature);
                            } else {
                                features.add(feature);
                            }
                        }
                    }
                    if (found) {
                        mPolygonZoneFeatureCollection = FeatureCollection.fromFeatures(features);
                        updateSharedPolygonZoneSource();
                        return;
                    }
                }
            }
        }
        // Fallback when the feature was not found, the handle is untracked, or the style is not
        // loaded: the annotation polygon takes the new outline.
        List<com.mapbox.mapboxsdk.geometry.LatLng> latLngs = new ArrayList();
        for (Coordinate coordinate : coordinates) {
            latLngs.add(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
        }
        polygon.setPoints(latLngs);
    }

    /**
     * Replaces a zone's outline, colours and stroke width; a null handle is ignored.
     */
    @Override
    public void updateMapPolygonZone(com.mapbox.mapboxsdk.annotations.Polygon polygon, List<Coordinate> coordinates, int strokeWidth, int fillColor, int strokeColor) {
        if (polygon == null) {
            return;
        }

        // Same integer halving as addMapPolygonZone, so the stored width matches one set at
        // creation.
        int realStrokeWidth = strokeWidth / 2;
        String featureId = mPolygonToFeatureIdMap.get(polygon);
        if (featureId != null && mPolygonZoneFeatureCollection != null) {
            MapboxMap mapboxMap = getMap();
            if (mapboxMap != null) {
                Style style = mapboxMap.getStyle();
                if (style != null && style.isFullyLoaded()) {
                    List<Feature> features = new ArrayList<>();
                    boolean found = false;
                    if (mPolygonZoneFeatureCollection.features() != null) {
                        for (Feature feature : mPolygonZoneFeatureCollection.features()) {
                            String id = feature.getStringProperty("id");
                            if (featureId.equals(id)) {
                                found = true;
                                // With fewer than 3 points the old feature is kept as is, yet
                                // found is still set, so the method returns without applying the
                                // new colours.
                                if (coordinates != null && coordinates.size() >= 3) {
                                    List<List<com.mapbox.geojson.Point>> polygonPoints = convertToGeoJsonCoordinates(coordinates);
                                    Feature updatedFeature = Feature.fromGeometry(com.mapbox.geojson.Polygon.fromLngLats(polygonPoints));
                                    updatedFeature.addStringProperty("id", featureId);
                                    Log.d("MapboxMapView", "updateMapPolygonZone - fillColor: 0x" + Integer.toHexString(fillColor));
                                    updatedFeature.addNumberProperty("fillR", Color.red(fillColor));
                                    updatedFeature.addNumberProperty("fillG", Color.green(fillColor));
                                    updatedFeature.addNumberProperty("fillB", Color.blue(fillColor));
                                    updatedFeature.addNumberProperty("fillA", Color.alpha(fillColor) / 255f);
                                    updatedFeature.addNumberProperty("strokeR", Color.red(strokeColor));
                                    updatedFeature.addNumberProperty("strokeG", Color.green(strokeColor));
                                    updatedFeature.addNumberProperty("strokeB", Color.blue(strokeColor));
                                    updatedFeature.addNumberProperty("strokeA", Color.alpha(strokeColor) / 255f);
                                    updatedFeature.addNumberProperty("strokeWidth", realStrokeWidth);
                                    features.add(updatedFeature);
                                } else {
                                    features.add(feature);
                                }
                            } else {
                                features.add(feature);
                            }
                        }
                    }
                    // Once the feature was found, the source is refreshed and the annotation
                    // fallback below is skipped.
                    if (found) {
                        mPolygonZoneFeatureCollection = FeatureCollection.fromFeatures(features);
                        updateSharedPolygonZoneSource();
                        return;
                    }
                }
            }
        }
        // Fallback: the outline changes only for 3 or more points, while fill and stroke colours
        // are always set; stroke width has no effect on this path.
        if (coordinates != null && coordinates.size() >= 3) {
            List<com.mapbox.mapboxsdk.geometry.LatLng> latLngs = new ArrayList();
            for (Coordinate coordinate : coordinates) {
                latLngs.add(new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
            }
            polygon.setPoints(latLngs);
        }
        polygon.setFillColor(fillColor);
        polygon.setStrokeColor(strokeColor);
    }

    /**
     * Replaces the polyline's points, dropping coordinates whose latitude is NaN; NaN longitudes
     * are kept.
     */
    @Override
    public void updateMapPolyline(com.mapbox.mapboxsdk.annotations.Polyline polyline, List<Coordinate> coordinates) {
        List<com.mapbox.mapboxsdk.geometry.LatLng> pointList = new ArrayList<>();
        for (Coordinate coord : coordinates) {
            if (!Double.isNaN(coord.getLatitude())) {
                pointList.add(new com.mapbox.mapboxsdk.geometry.LatLng(coord.getLatitude(), coord.getLongitude()));
            }
        }
        polyline.setPoints(pointList);
    }


    /**
     * True only when neither part is NaN, the latitude is strictly between -90 and 90, and the
     * longitude is strictly between -180 and 180.
     */
    private boolean isSafe(Coordinate coordinate) {
        boolean safe = true;
        if (Double.isNaN(coordinate.getLatitude()) || Double.isNaN(coordinate.getLongitude())) {
            safe = false;
        }
        // After safe is false, setting it false again changes nothing, so together these checks
        // reject any latitude at or beyond ±90 and longitude at or beyond ±180.
        if (safe && coordinate.getLatitude() <= -90 || coordinate.getLatitude() >= 90) {
            safe = false;
        }
        if (safe && coordinate.getLongitude() <= -180 || coordinate.getLongitude() >= 180) {
            safe = false;
        }
        return safe;
    }

    /**
     * Makes a one-ring GeoJSON polygon coordinate list, leaving out points with a NaN part.
     */
    private List<List<com.mapbox.geojson.Point>> convertToGeoJsonCoordinates(List<Coordinate> coordinateList) {
        List<com.mapbox.geojson.Point> outerRing = new ArrayList<>();
        for (Coordinate coord : coordinateList) {
            if (Double.isNaN(coord.getLatitude()) || Double.isNaN(coord.getLongitude())) {
                continue;
            }
            // GeoJSON points take longitude first, the reverse of the Coordinate getters.
            outerRing.add(com.mapbox.geojson.Point.fromLngLat(coord.getLongitude(), coord.getLatitude()));
        }
        // A GeoJSON ring must end where it starts, so the first point is added again when it
        // differs; input 0,0 0,1 1,1 becomes four points ending at 0,0.
        if (!outerRing.isEmpty()) {
            com.mapbox.geojson.Point firstPoint = outerRing.get(0);
            com.mapbox.geojson.Point lastPoint = outerRing.get(outerRing.size() - 1);
            if (!firstPoint.equals(lastPoint)) {
                outerRing.add(firstPoint);
            }
        }

        List<List<com.mapbox.geojson.Point>> coordinates = new ArrayList<>();
        coordinates.add(outerRing);
        return coordinates;
    }

    /**
     * When location permissions are granted, turns on the location puck for the new style with the
     * given camera and render modes; otherwise does nothing.
     */
    @SuppressLint("MissingPermission")
    private void enableLocationComponent(MapboxMap mapboxMap, Style style) {
        // The permission check happens here, so the library call below runs only with permission.
        if (PermissionsManager.areLocationPermissionsGranted(mContext)) {
            LocationComponent locationComponent = mapboxMap.getLocationComponent();
            locationComponent.activateLocationComponent(
                    LocationComponentActivationOptions.builder(mContext, style).build());
            locationComponent.setLocationComponentEnabled(true);
            locationComponent.setCameraMode(8);
            locationComponent.setRenderMode(4);
        }
    }

    /**
     * Makes sure the shared zone source, fill layer and line layer exist on the current style,
     * creating only what is missing; does nothing for a null map or a style that is not loaded.
     */
    private void ensureSharedPolygonZoneLayers(MapboxMap mapboxMap) {
        if (mapboxMap == null) {
            return;
        }

        Style style = mapboxMap.getStyle();
        if (style == null || !style.isFullyLoaded()) {
            return;
        }

        // The source is built from this collection, so it must exist, even empty, before the
        // source is made.
        if (mPolygonZoneFeatureCollection == null) {
            mPolygonZoneFeatureCollection = FeatureCollection.fromFeatures(new ArrayList<>());
        }

        // Existing source or layer objects are reused; resetSharedPolygonZoneLayers nulls them so
        // a new style gets new ones.
        if (mSharedPolygonZoneSource == null) {
            mSharedPolygonZoneSource = new GeoJsonSource(
                    SHARED_POLYGON_ZONE_SOURCE_ID,
                    mPolygonZoneFeatureCollection
            );
            // Skips adding when the style already has an object with this id, so no duplicate id
            // is added.
            if (style.getSource(SHARED_POLYGON_ZONE_SOURCE_ID) == null) {
                style.addSource(mSharedPolygonZoneSource);
            }
        }

        if (mSharedPolygonZoneFillLayer == null) {
            mSharedPolygonZoneFillLayer = new FillLayer(
                    SHARED_POLYGON_ZONE_FILL_LAYER_ID,
                    SHARED_POLYGON_ZONE_SOURCE_ID
            );
            // The fill colour is read per feature from fillR, fillG, fillB and fillA; fillA
            // already holds the alpha, so the layer opacity stays at 1.
            mSharedPolygonZoneFillLayer.setProperties(
                    PropertyFactory.fillColor(
                            Expression.rgba(
                                    Expression.get("fillR"),
                                    Expression.get("fillG"),
                                    Expression.get("fillB"),
                                    Expression.get("fillA")
                            )
                    ),
                    PropertyFactory.fillOpacity((float) 1.0)
            );
            if (style.getLayer(SHARED_POLYGON_ZONE_FILL_LAYER_ID) == null) {
                style.addLayer(mSharedPolygonZoneFillLayer);
            }
        }

        // The line layer is added after the fill layer, so zone outlines draw on top of the fills.
        if (mSharedPolygonZoneLineLayer == null) {
            mSharedPolygonZoneLineLayer = new LineLayer(
                    SHARED_POLYGON_ZONE_LINE_LAYER_ID,
                    SHARED_POLYGON_ZONE_SOURCE_ID
            );
            mSharedPolygonZoneLineLayer.setProperties(
                    PropertyFactory.lineColor(
                            Expression.rgba(
                                    Expression.get("strokeR"),
                                    Expression.get("strokeG"),
                                    Expression.get("strokeB"),
                                    Expression.get("strokeA")
                            )
                    ),
                    PropertyFactory.lineWidth(Expression.get("strokeWidth"))
            );
            if (style.getLayer(SHARED_POLYGON_ZONE_LINE_LAYER_ID) == null) {
                style.addLayer(mSharedPolygonZoneLineLayer);
            }
        }
    }

    /**
     * Pushes the whole current collection to the source; nothing happens until the source exists.
     */
    private void updateSharedPolygonZoneSource() {
        if (mSharedPolygonZoneSource != null && mPolygonZoneFeatureCollection != null) {
            mSharedPolygonZoneSource.setGeoJson(mPolygonZoneFeatureCollection);
        }
    }

    /**
     * Clears only the references; the old style's objects are left alone, and the next ensure call
     * builds new ones.
     */
    private void resetSharedPolygonZoneLayers() {
        mSharedPolygonZoneSource = null;
        mSharedPolygonZoneFillLayer = null;
        mSharedPolygonZoneLineLayer = null;
    }

    /**
     * Called after a style load to rebuild the shared source and layers and show the stored zones
     * again; with no collection yet there is nothing to restore.
     */
    private void reapplyPolygonZoneLayers(MapboxMap mapboxMap) {
        if (mapboxMap == null) {
            return;
        }
        // The refresh follows the ensure call, so a source that was just created also gets the
        // newest features.
        if (mPolygonZoneFeatureCollection != null) {
            ensureSharedPolygonZoneLayers(mapboxMap);
            updateSharedPolygonZoneSource();
        }
    }
}
