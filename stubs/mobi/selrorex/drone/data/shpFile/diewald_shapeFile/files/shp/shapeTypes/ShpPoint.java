// Stand-in for the diewald shapefile reader's ShpPoint: a point record.
package mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes;

public class ShpPoint extends ShpShape {
    private final double[] point;

    ShpPoint(double[] point) {
        this.point = point;
    }

    /** x then y, as stored in the file. */
    public double[] getPoint() {
        return point;
    }
}
