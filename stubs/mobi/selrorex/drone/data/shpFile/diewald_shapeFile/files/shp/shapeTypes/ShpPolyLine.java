// Stand-in for the diewald shapefile reader's ShpPolyLine: a polyline record.
package mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes;

public class ShpPolyLine extends ShpPolyShape {
    ShpPolyLine(int[] parts, double[][] points) {
        super(parts, points);
    }
}
