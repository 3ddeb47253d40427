// Stand-in for com.mapbox.mapboxsdk.geometry.LatLngBounds (mapbox-android-sdk 9.2.1): a north/east/south/west box.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    private final double latitudeNorth;
    private final double longitudeEast;
    private final double latitudeSouth;
    private final double longitudeWest;

    private LatLngBounds(double north, double east, double south, double west) {
        this.latitudeNorth = north;
        this.longitudeEast = east;
        this.latitudeSouth = south;
        this.longitudeWest = west;
    }

    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
    }

    /** Inclusive on all sides; west east of east means the box crosses the 180th meridian. */
    public boolean contains(LatLng latLng) {
        double lat = latLng.getLatitude();
        double lng = latLng.getLongitude();
        if (lat < latitudeSouth || lat > latitudeNorth) return false;
        if (longitudeWest <= longitudeEast) return longitudeWest <= lng && lng <= longitudeEast;
        return longitudeWest <= lng || lng <= longitudeEast;
    }
}
