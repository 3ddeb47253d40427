// Stand-in for the diewald shapefile reader's ShpPolygon: a polygon record (rings as parts).
package mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes;

public class ShpPolygon extends ShpPolyShape {
    ShpPolygon(int[] parts, double[][] points) {
        super(parts, points);
    }
}
