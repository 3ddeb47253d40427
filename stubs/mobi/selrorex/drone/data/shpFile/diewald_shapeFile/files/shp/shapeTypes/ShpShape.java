// Stand-in for the diewald shapefile reader's ShpShape: one record of a .shp file and the shape type codes.
package mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes;

import java.nio.ByteBuffer;

public abstract class ShpShape {

    /** ESRI shape type codes; the Z and M kinds carry extra values that are read past. */
    public enum Type {
        NullShape(0), Point(1), PolyLine(3), Polygon(5), MultiPoint(8),
        PointZ(11), PolyLineZ(13), PolygonZ(15), MultiPointZ(18),
        PointM(21), PolyLineM(23), PolygonM(25), MultiPointM(28);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public static Type byId(int id) {
            for (Type type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return null;
        }

        public boolean isTypeOfPoint() {
            return this == Point || this == PointZ || this == PointM;
        }

        public boolean isTypeOfMultiPoint() {
            return this == MultiPoint || this == MultiPointZ || this == MultiPointM;
        }

        public boolean isTypeOfPolyLine() {
            return this == PolyLine || this == PolyLineZ || this == PolyLineM;
        }

        public boolean isTypeOfPolygon() {
            return this == Polygon || this == PolygonZ || this == PolygonM;
        }
    }

    /** Reads one record's content (after its shape type), little-endian, x and y of each point. */
    public static ShpShape read(Type type, ByteBuffer content) {
        if (type.isTypeOfPoint()) {
            return new ShpPoint(new double[]{content.getDouble(), content.getDouble()});
        }
        content.position(content.position() + 32); // bounding box
        if (type.isTypeOfMultiPoint()) {
            return new ShpMultiPoint(readPoints(content, content.getInt()));
        }
        int numParts = content.getInt();
        int numPoints = content.getInt();
        int[] parts = new int[numParts];
        for (int i = 0; i < numParts; i++) {
            parts[i] = content.getInt();
        }
        double[][] points = readPoints(content, numPoints);
        return type.isTypeOfPolyLine() ? new ShpPolyLine(parts, points) : new ShpPolygon(parts, points);
    }

    private static double[][] readPoints(ByteBuffer content, int count) {
        double[][] points = new double[count][];
        for (int i = 0; i < count; i++) {
            points[i] = new double[]{content.getDouble(), content.getDouble()};
        }
        return points;
    }
}
