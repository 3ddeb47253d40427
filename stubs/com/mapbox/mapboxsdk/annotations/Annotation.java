// Stand-in for com.mapbox.mapboxsdk.annotations.Annotation (mapbox-android-sdk 9.2.1): a shape kept by the stand-in MapboxMap.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public abstract class Annotation {
    protected MapboxMap mapboxMap;
    protected MapView mapView;
    private long id = -1;

    protected Annotation() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMapboxMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public void remove() {
        if (mapboxMap != null) mapboxMap.removeAnnotation(this);
    }

    /** Redraws the map view the annotation is on. */
    void update() {
        if (mapView != null) mapView.postInvalidate();
    }
}
