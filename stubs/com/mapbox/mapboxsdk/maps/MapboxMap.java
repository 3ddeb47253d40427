// Stand-in for com.mapbox.mapboxsdk.maps.MapboxMap (mapbox-android-sdk 9.2.1): keeps annotations, style, camera and listeners; callers inject taps and pans.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * No tiles or style JSON are loaded: a style is its URI plus the sources and layers added to it,
 * and it counts as loaded on the main thread after setStyle. Camera moves are applied at once.
 */
public final class MapboxMap {
    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMoveListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<Annotation> annotations = new ArrayList<>();
    private final List<Style.OnStyleLoaded> awaitingStyle = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private final List<OnMoveListener> moveListeners = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private Style style;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private long nextId;

    MapboxMap(MapView view) {
        this.view = view;
    }

    public Style getStyle() {
        return style;
    }

    /** Answers at once when the style is loaded, otherwise when the next style has loaded. */
    public void getStyle(Style.OnStyleLoaded onStyleLoaded) {
        if (style != null && style.isFullyLoaded()) onStyleLoaded.onStyleLoaded(style);
        else awaitingStyle.add(onStyleLoaded);
    }

    public void setStyle(String uri, Style.OnStyleLoaded onStyleLoaded) {
        Style next = new Style(uri);
        style = next;
        main.post(() -> {
            if (style != next) return;
            next.setLoaded();
            view.postInvalidate();
            if (onStyleLoaded != null) onStyleLoaded.onStyleLoaded(next);
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(awaitingStyle);
            awaitingStyle.clear();
            for (Style.OnStyleLoaded callback : waiting) callback.onStyleLoaded(next);
        });
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, view.mapWidth(), view.mapHeight());
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    /** Zoom is kept within the min and max preferences. */
    public final void moveCamera(CameraUpdate update) {
        CameraPosition next = update.getCameraPosition(this);
        camera = new CameraPosition(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)), next.tilt, next.bearing);
        view.postInvalidate();
    }

    public final void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        return add(markerOptions.getMarker());
    }

    public Polyline addPolyline(PolylineOptions polylineOptions) {
        return add(polylineOptions.getPolyline());
    }

    public Polygon addPolygon(PolygonOptions polygonOptions) {
        return add(polygonOptions.getPolygon());
    }

    private <T extends Annotation> T add(T annotation) {
        annotation.setId(nextId++);
        annotation.setMapboxMap(this);
        annotation.setMapView(view);
        annotations.add(annotation);
        view.postInvalidate();
        return annotation;
    }

    public void removeAnnotation(Annotation annotation) {
        annotations.remove(annotation);
        view.postInvalidate();
    }

    /** Removes every annotation. */
    public void clear() {
        annotations.clear();
        view.postInvalidate();
    }

    public List<Marker> getMarkers() {
        return ofType(Marker.class);
    }

    public List<Polyline> getPolylines() {
        return ofType(Polyline.class);
    }

    public List<Polygon> getPolygons() {
        return ofType(Polygon.class);
    }

    private <T> List<T> ofType(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Annotation annotation : annotations) if (type.isInstance(annotation)) list.add(type.cast(annotation));
        return list;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void addOnMoveListener(OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    /** Draws the view into a bitmap and hands it over on the main thread. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(view.mapWidth(), view.mapHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        main.post(() -> callback.onSnapshotReady(bitmap));
    }

    // ---- the user's input that a caller (a test) injects ----

    /** A tap on the map: listeners are asked in order until one consumes it. */
    public void performMapClick(LatLng point) {
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            if (listener.onMapClick(point)) return;
        }
    }

    /** A tap on a marker; returns what the listener answered (false when there is none). */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A one-finger pan by (dx, dy) pixels: the map content follows the finger. */
    public void performMove(float dx, float dy) {
        MoveGestureDetector detector = new MoveGestureDetector(view.getContext());
        for (OnMoveListener listener : new ArrayList<>(moveListeners)) listener.onMoveBegin(detector);
        PointF centre = new PointF(view.mapWidth() / 2f - dx, view.mapHeight() / 2f - dy);
        LatLng target = getProjection().fromScreenLocation(centre);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        view.postInvalidate();
        for (OnMoveListener listener : new ArrayList<>(moveListeners)) listener.onMove(detector);
        for (OnMoveListener listener : new ArrayList<>(moveListeners)) listener.onMoveEnd(detector);
    }
}
