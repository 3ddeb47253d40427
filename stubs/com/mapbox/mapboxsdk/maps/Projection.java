// Stand-in for com.mapbox.mapboxsdk.maps.Projection (mapbox-android-sdk 9.2.1): a plain linear projection of the camera onto the view.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/**
 * Screen x grows with longitude and y shrinks with latitude, both at 512 * 2^zoom / 360 pixels per
 * degree (Mapbox's 512-pixel tiles) around the camera target at the view centre; bearing and tilt
 * are not applied.
 */
public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double pixelsPerDegree() {
        return 512.0 * Math.pow(2, camera.zoom) / 360.0;
    }

    public PointF toScreenLocation(LatLng location) {
        double ppd = pixelsPerDegree();
        return new PointF((float) (width / 2.0 + (location.getLongitude() - camera.target.getLongitude()) * ppd),
                (float) (height / 2.0 - (location.getLatitude() - camera.target.getLatitude()) * ppd));
    }

    public LatLng fromScreenLocation(PointF point) {
        double ppd = pixelsPerDegree();
        return new LatLng(camera.target.getLatitude() - (point.y - height / 2.0) / ppd,
                camera.target.getLongitude() + (point.x - width / 2.0) / ppd);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(width, 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, height));
        LatLng nearRight = fromScreenLocation(new PointF(width, height));
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, LatLngBounds.from(farLeft.getLatitude(),
                farRight.getLongitude(), nearLeft.getLatitude(), nearLeft.getLongitude()));
    }
}
