// Stand-in for com.google.android.gms.maps.model.Polyline (play-services-maps 19.0.0): a line kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> owner;
    private final Runnable changed;
    private List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean visible;

    /** Made by GoogleMap.addPolyline: owner is the map's line list, changed redraws the map. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner, Runnable changed) {
        this.owner = owner;
        this.changed = changed;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.visible = options.visible;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        changed.run();
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }
}
