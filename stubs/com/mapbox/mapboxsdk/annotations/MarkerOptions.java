// Stand-in for com.mapbox.mapboxsdk.annotations.MarkerOptions (mapbox-android-sdk 9.2.1; the builder methods of BaseMarkerOptions are written here).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {
    private LatLng position;
    private String title;
    private Icon icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public Marker getMarker() {
        if (position == null) throw new IllegalArgumentException("Invalid marker position: null");
        return new Marker(position, icon, title);
    }
}
