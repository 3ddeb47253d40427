// Stand-in for com.mapbox.mapboxsdk.camera.CameraUpdate (mapbox-android-sdk 9.2.1).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
