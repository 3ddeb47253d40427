/*
 * One point read from an imported KML or SHP file: its name, coordinate and height in metres
 * (whole metres, as the importers store it).
 */
package unnamed;

public class ImportPoint {
    public String name;
    public Coordinate coordinate;
    public int height;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
