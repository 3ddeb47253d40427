// Stand-in for the part handling the diewald shapefile reader's ShpPolyLine and ShpPolygon share: points split into parts.
package mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes;

public abstract class ShpPolyShape extends ShpShape {
    private final int[] parts;
    private final double[][] points;

    ShpPolyShape(int[] parts, double[][] points) {
        this.parts = parts;
        this.points = points;
    }

    public int getNumberOfParts() {
        return parts.length;
    }

    /** All points of all parts, in file order. */
    public double[][] getPoints() {
        return points;
    }

    /** One array of points per part; a part runs from its start index to the next part's. */
    public double[][][] getPointsAs3DArray() {
        double[][][] result = new double[parts.length][][];
        for (int i = 0; i < parts.length; i++) {
            int end = i + 1 < parts.length ? parts[i + 1] : points.length;
            result[i] = java.util.Arrays.copyOfRange(points, parts[i], end);
        }
        return result;
    }
}
