/*
 * One sweep line of an area plan, kept in the order MissionPathPlanner.intersectScanLines hands it
 * to computeGeoPoint (Encoder.nativeC2): offset holds the slope, slope the latitude at longitude 0
 * and intercept the longitude used when the line is vertical; index is the line number.
 */
package unnamed;

public class ScanLine {
    public final double offset;
    public final double slope;
    public final double intercept;
    public final int index;

    /** Built from (latitude at longitude 0, slope, longitude when vertical, line number). */
    public ScanLine(double yIntercept, double slope, double xIntercept, int index) {
        this.offset = slope;
        this.slope = yIntercept;
        this.intercept = xIntercept;
        this.index = index;
    }
}
