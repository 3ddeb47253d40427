/*
 * One polygon read from an imported KML or SHP file (a KML style area): its name and its
 * outline points in order. getPoints returns the stored list itself, so importers add to it.
 */
package unnamed;

import java.util.List;

public class ImportPolygon {
    public String name;
    public List<ImportPoint> points;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ImportPoint> getPoints() {
        return points;
    }

    public void setPoints(List<ImportPoint> points) {
        this.points = points;
    }
}
