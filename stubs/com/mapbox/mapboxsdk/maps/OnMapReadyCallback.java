// Stand-in for com.mapbox.mapboxsdk.maps.OnMapReadyCallback (mapbox-android-sdk 9.2.1).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
