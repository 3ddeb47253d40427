/*
 * The sweep lines of an area plan with the crossing points found, the first and last line numbers
 * and the course angle the lines were drawn at.
 */
package unnamed;

import java.util.List;

public class ScanResult {
    public final List<ScanLine> scanLines;
    public final List<Coordinate> coords;
    public final int startIndex;
    public final int endIndex;
    public final double angle;

    public ScanResult(List<ScanLine> scanLines, List<Coordinate> coords, int startIndex, int endIndex, double angle) {
        this.scanLines = scanLines;
        this.coords = coords;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.angle = angle;
    }
}
