// Stand-in for com.mapbox.mapboxsdk.camera.CameraUpdateFactory (mapbox-android-sdk 9.2.1).
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Parts of the position left unset keep the map's current values. */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return map -> {
            CameraPosition now = map.getCameraPosition();
            return new CameraPosition(position.target != null ? position.target : now.target,
                    position.zoom >= 0 ? position.zoom : now.zoom,
                    position.tilt >= 0 ? position.tilt : now.tilt,
                    position.bearing >= 0 ? position.bearing : now.bearing);
        };
    }
}
