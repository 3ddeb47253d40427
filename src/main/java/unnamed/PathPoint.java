/*
 * A point of a planned survey route and the number of the scan line it lies on.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public class PathPoint {
    public Coordinate coordinate;
    public int pathIndex;

    public PathPoint(Coordinate coordinate, int pathIndex) {
        this.coordinate = coordinate;
        this.pathIndex = pathIndex;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public LatLng toLatLng() {
        return new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
    }

    public LatLng2 toLatLng2() {
        return new LatLng2(coordinate.getLatitude(), coordinate.getLongitude());
    }
}
