// Stand-in for the diewald shapefile reader's ShapeFile: reads a .shp through its .shx index, and the .dbf records.
package mobi.selrorex.drone.data.shpFile.diewald_shapeFile.shapeFile;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.dbf.DBF_Field;
import mobi.selrorex.drone.data.shpFile.diewald_shapeFile.files.shp.shapeTypes.ShpShape;

public class ShapeFile {
    private static final int FILE_CODE = 9994;
    private static final int HEADER_SIZE = 100;

    private final File shxFile;
    private final File dbfFile;
    private final File shpFile;

    private ShpShape.Type shapeType;
    private final ArrayList<ShpShape> shapes = new ArrayList<>();
    private final ArrayList<DBF_Field> fields = new ArrayList<>();
    private final ArrayList<String[]> records = new ArrayList<>();

    /** The files in the order the app passes them: index, attributes, geometry. */
    public ShapeFile(File shxFile, File dbfFile, File shpFile) {
        this.shxFile = shxFile;
        this.dbfFile = dbfFile;
        this.shpFile = shpFile;
    }

    public ShapeFile READ() throws IOException {
        readShp();
        readDbf();
        return this;
    }

    private static ByteBuffer header(File file, byte[] bytes) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        if (bytes.length < HEADER_SIZE || buffer.order(ByteOrder.BIG_ENDIAN).getInt(0) != FILE_CODE) {
            throw new IOException("not a shapefile: " + file.getName());
        }
        return buffer;
    }

    private void readShp() throws IOException {
        ByteBuffer shp = header(shpFile, Files.readAllBytes(shpFile.toPath()));
        ByteBuffer shx = header(shxFile, Files.readAllBytes(shxFile.toPath()));
        shapeType = ShpShape.Type.byId(shp.order(ByteOrder.LITTLE_ENDIAN).getInt(32));
        if (shapeType == null) {
            throw new IOException("unknown shape type " + shp.getInt(32));
        }
        // Each index entry holds a record's offset and content length in 16-bit words.
        for (int entry = HEADER_SIZE; entry + 8 <= shx.capacity(); entry += 8) {
            int offset = shx.order(ByteOrder.BIG_ENDIAN).getInt(entry) * 2;
            int length = shx.getInt(entry + 4) * 2;
            if (offset + 8 + length > shp.capacity()) {
                throw new IOException("record outside " + shpFile.getName() + " at " + offset);
            }
            ByteBuffer content = ByteBuffer.wrap(shp.array(), offset + 8, length).slice().order(ByteOrder.LITTLE_ENDIAN);
            ShpShape.Type recordType = ShpShape.Type.byId(content.getInt());
            if (recordType == ShpShape.Type.NullShape) {
                continue;
            }
            if (recordType != shapeType) {
                throw new IOException("record type " + recordType + " in a " + shapeType + " file");
            }
            shapes.add(ShpShape.read(recordType, content));
        }
    }

    private void readDbf() throws IOException {
        ByteBuffer dbf = ByteBuffer.wrap(Files.readAllBytes(dbfFile.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (dbf.capacity() < 32) {
            throw new IOException("not a dBASE file: " + dbfFile.getName());
        }
        int recordCount = dbf.getInt(4);
        int headerLength = dbf.getShort(8) & 0xFFFF;
        int recordLength = dbf.getShort(10) & 0xFFFF;
        byte[] bytes = dbf.array();
        // Field descriptors of 32 bytes follow the header until the 0x0D terminator.
        for (int pos = 32; pos + 32 <= headerLength && bytes[pos] != 0x0D; pos += 32) {
            int nameEnd = pos;
            while (nameEnd < pos + 11 && bytes[nameEnd] != 0) {
                nameEnd++;
            }
            fields.add(new DBF_Field(new String(bytes, pos, nameEnd - pos, StandardCharsets.ISO_8859_1), bytes[pos + 16] & 0xFF));
        }
        for (int r = 0; r < recordCount; r++) {
            int pos = headerLength + r * recordLength + 1; // after the deletion flag
            if (headerLength + (r + 1) * recordLength > bytes.length) {
                throw new IOException("record " + r + " outside " + dbfFile.getName());
            }
            String[] values = new String[fields.size()];
            for (int f = 0; f < values.length; f++) {
                int length = fields.get(f).getLength();
                values[f] = new String(bytes, pos, length, StandardCharsets.ISO_8859_1);
                pos += length;
            }
            records.add(values);
        }
    }

    public ShpShape.Type getSHP_shapeType() {
        return shapeType;
    }

    public ArrayList<ShpShape> getSHP_shape() {
        return shapes;
    }

    public int getDBF_fieldCount() {
        return fields.size();
    }

    public DBF_Field getDBF_field(int index) {
        return fields.get(index);
    }

    public int getDBF_recordCount() {
        return records.size();
    }

    /** The raw value of one field of one record, one char per byte (ISO-8859-1), padding kept. */
    public String getDBF_record(int record, int field) {
        return records.get(record)[field];
    }
}
