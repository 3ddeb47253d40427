// Stand-in for the diewald shapefile reader's DBF_Field: one field descriptor of a .dbf header.
package mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.dbf;

public class DBF_Field {
    private final String name;
    private final int length;

    public DBF_Field(String name, int length) {
        this.name = name;
        this.length = length;
    }

    /** The raw name bytes, one char per byte (ISO-8859-1). */
    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }
}
