// Stand-in for com.google.android.gms.maps.model.Polygon (play-services-maps 19.0.0): a polygon kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final Collection<Polygon> owner;
    private final Runnable changed;
    private List<LatLng> points;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;

    /** Made by GoogleMap.addPolygon: owner is the map's polygon list, changed redraws the map. */
    public Polygon(PolygonOptions options, Collection<Polygon> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        this.points = new ArrayList<>(options.points);
        this.strokeWidth = options.strokeWidth;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        changed.run();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        changed.run();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        changed.run();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        changed.run();
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }
}
