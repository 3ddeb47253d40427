/*
 * A point of a planned survey route and the number of the scan line it lies on.
 */
package unnamed;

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
}
