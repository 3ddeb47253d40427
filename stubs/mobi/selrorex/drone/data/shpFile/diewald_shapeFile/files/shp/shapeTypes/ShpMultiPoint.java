// Stand-in for the diewald shapefile reader's ShpMultiPoint: a multipoint record.
package mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes;

public class ShpMultiPoint extends ShpShape {
    private final double[][] points;

    ShpMultiPoint(double[][] points) {
        this.points = points;
    }

    public double[][] getPoints() {
        return points;
    }
}
