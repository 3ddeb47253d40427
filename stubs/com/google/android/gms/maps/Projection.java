// Stand-in for com.google.android.gms.maps.Projection (play-services-maps 19.0.0): a plain linear projection of the camera onto the view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Screen x grows with longitude and y shrinks with latitude, both at 256 * 2^zoom / 360 pixels per
 * degree around the camera target at the view centre; bearing and tilt are not applied.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, camera.zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng location) {
        double ppd = pixelsPerDegree();
        return new Point((int) Math.round(width / 2.0 + (location.longitude - camera.target.longitude) * ppd),
                (int) Math.round(height / 2.0 - (location.latitude - camera.target.latitude) * ppd));
    }

    public LatLng fromScreenLocation(Point point) {
        double ppd = pixelsPerDegree();
        return new LatLng(camera.target.latitude - (point.y - height / 2.0) / ppd,
                camera.target.longitude + (point.x - width / 2.0) / ppd);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
