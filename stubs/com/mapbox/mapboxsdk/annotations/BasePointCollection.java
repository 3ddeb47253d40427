// Stand-in for com.mapbox.mapboxsdk.annotations.BasePointCollection (mapbox-android-sdk 9.2.1): the points of a line or polygon.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePointCollection extends Annotation {
    private List<LatLng> points = new ArrayList<>();

    protected BasePointCollection() {
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        update();
    }
}
