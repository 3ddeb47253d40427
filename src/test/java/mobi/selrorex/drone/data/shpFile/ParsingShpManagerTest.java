package mobi.selrorex.drone.data.shpFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DeviceInfo;
import unnamed.ImportPoint;
import unnamed.ImportPolygon;

@RunWith(RobolectricTestRunner.class)
public class ParsingShpManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void polygonsComeBackWithTheirVerticesAndDbfNames() throws Exception {
        double[][] field = {{113.50, 22.20}, {113.51, 22.20}, {113.51, 22.21}, {113.50, 22.20}};
        double[][] pond = {{113.60, 22.30}, {113.61, 22.31}, {113.60, 22.31}, {113.60, 22.30}};
        File[] files = writeShapefile(tmp.getRoot(), "fields", 5, new double[][][]{field, pond}, "Field A", "Pond");

        List<DeviceInfo> shapes = new ParsingShpManager().parsingShpToMission(files[0], files[1], files[2]);

        assertEquals(2, shapes.size());
        assertEquals("Field A", shapes.get(0).getModel());
        assertEquals("Pond", shapes.get(1).getModel());
        assertEquals("fields.shp", shapes.get(0).getSerialNumber());
        List<ImportPolygon> styles = shapes.get(1).getSettings().getStyles();
        assertEquals(1, styles.size());
        List<ImportPoint> ring = styles.get(0).getPoints();
        assertEquals(4, ring.size());
        assertEquals(22.31, ring.get(1).getCoordinate().getLatitude(), 1e-9);
        assertEquals(113.61, ring.get(1).getCoordinate().getLongitude(), 1e-9);
        assertTrue(shapes.get(0).getSettings().getPlacemarks().isEmpty());
    }

    @Test
    public void pointsAndLinesLandInPlacemarksAndFolders() throws Exception {
        File[] points = writeShapefile(tmp.getRoot(), "poles", 1, new double[][][]{{{113.5, 22.2}}}, "Pole");
        DeviceInfo pole = new ParsingShpManager().parsingShpToMission(points[0], points[1], points[2]).get(0);
        assertEquals("Pole", pole.getModel());
        assertEquals(22.2, pole.getSettings().getPlacemarks().get(0).getCoordinate().getLatitude(), 1e-9);

        File[] lines = writeShapefile(tmp.getRoot(), "roads", 3, new double[][][]{{{113.5, 22.2}, {113.6, 22.3}}});
        DeviceInfo road = new ParsingShpManager().parsingShpToMission(lines[0], lines[1], lines[2]).get(0);
        assertEquals("UNKNOWN_0", road.getModel());
        assertEquals(113.6, road.getSettings().getFolders().get(0).getItems().get(1).getCoordinate().getLongitude(), 1e-9);
    }

    @Test
    public void aFileThatIsNoShapefileIsRefused() throws Exception {
        File[] files = writeShapefile(tmp.getRoot(), "broken", 5, new double[][][]{{{1, 2}, {3, 4}, {1, 2}}}, "X");
        Files.write(files[2].toPath(), "<kml>not a shapefile</kml>".getBytes(StandardCharsets.US_ASCII));
        try {
            new ParsingShpManager().parsingShpToMission(files[0], files[1], files[2]);
            fail();
        } catch (java.io.IOException e) {
            assertEquals("not a shapefile: broken.shp", e.getMessage());
        }
    }

    /** Writes name.shx, name.dbf (one NAME field), name.shp into dir with one single-part shape per entry; returns them in that order. */
    public static File[] writeShapefile(File dir, String name, int type, double[][][] shapes, String... names) throws Exception {
        ByteArrayOutputStream shp = new ByteArrayOutputStream();
        ByteArrayOutputStream shx = new ByteArrayOutputStream();
        int offset = 50;
        byte[][] records = new byte[shapes.length][];
        for (int i = 0; i < shapes.length; i++) {
            double[][] pts = shapes[i];
            boolean point = type == 1;
            ByteBuffer c = le(point ? 20 : 44 + 4 + 16 * pts.length);
            c.putInt(type);
            if (point) {
                c.putDouble(pts[0][0]).putDouble(pts[0][1]);
            } else {
                c.position(c.position() + 32);
                c.putInt(1).putInt(pts.length).putInt(0);
                for (double[] p : pts) c.putDouble(p[0]).putDouble(p[1]);
            }
            records[i] = c.array();
        }
        int shpWords = 50;
        for (byte[] r : records) shpWords += 4 + r.length / 2;
        shp.write(header(type, shpWords));
        shx.write(header(type, 50 + 4 * shapes.length));
        for (int i = 0; i < records.length; i++) {
            shp.write(ByteBuffer.allocate(8).putInt(i + 1).putInt(records[i].length / 2).array());
            shp.write(records[i]);
            shx.write(ByteBuffer.allocate(8).putInt(offset).putInt(records[i].length / 2).array());
            offset += 4 + records[i].length / 2;
        }
        int width = 20;
        ByteBuffer dbf = le(32 + 32 + 1 + names.length * (1 + width) + 1);
        dbf.put((byte) 3).put(new byte[3]).putInt(names.length).putShort((short) 65).putShort((short) (1 + width));
        dbf.position(32);
        dbf.put("NAME".getBytes(StandardCharsets.US_ASCII)).put(new byte[7]).put((byte) 'C').put(new byte[4]).put((byte) width);
        dbf.position(64);
        dbf.put((byte) 0x0D);
        for (String n : names) dbf.put((byte) ' ').put(String.format("%-" + width + "s", n).getBytes(StandardCharsets.US_ASCII));
        dbf.put((byte) 0x1A);
        File[] files = {new File(dir, name + ".shx"), new File(dir, name + ".dbf"), new File(dir, name + ".shp")};
        Files.write(files[0].toPath(), shx.toByteArray());
        Files.write(files[1].toPath(), dbf.array());
        Files.write(files[2].toPath(), shp.toByteArray());
        return files;
    }

    private static byte[] header(int type, int words) {
        ByteBuffer h = ByteBuffer.allocate(100);
        h.putInt(0, 9994).putInt(24, words);
        h.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, type);
        return h.array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
