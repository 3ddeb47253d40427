package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.drew.lang.GeoLocation;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.GpsDirectory;
import com.drew.metadata.file.FileTypeDirectory;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import org.junit.Test;

public class MetadataReaderGpsTest {
    /** A JPEG of SOI, one APP1 Exif block (IFD0 pointing at a GPS IFD) and EOI, built byte by byte. */
    private static byte[] jpegWithGps() {
        ByteBuffer t = ByteBuffer.allocate(26 + 2 + 4 * 12 + 4 + 48); // big-endian TIFF
        t.put(new byte[]{'M', 'M', 0, 42}).putInt(8);
        t.putShort((short) 1).putShort((short) 0x8825).putShort((short) 4).putInt(1).putInt(26).putInt(0);
        int data = 26 + 2 + 4 * 12 + 4;
        t.putShort((short) 4);
        t.putShort((short) 1).putShort((short) 2).putInt(2).put(new byte[]{'N', 0, 0, 0});
        t.putShort((short) 2).putShort((short) 5).putInt(3).putInt(data);
        t.putShort((short) 3).putShort((short) 2).putInt(2).put(new byte[]{'E', 0, 0, 0});
        t.putShort((short) 4).putShort((short) 5).putInt(3).putInt(data + 24);
        t.putInt(0);
        t.putInt(22).putInt(1).putInt(30).putInt(1).putInt(0).putInt(1);   // 22° 30' 0"
        t.putInt(114).putInt(1).putInt(6).putInt(1).putInt(0).putInt(1);  // 114° 6' 0"
        byte[] tiff = t.array();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFF); out.write(0xD8);
        out.write(0xFF); out.write(0xE1);
        int len = 2 + 6 + tiff.length;
        out.write(len >> 8); out.write(len & 0xFF);
        out.write(new byte[]{'E', 'x', 'i', 'f', 0, 0}, 0, 6);
        out.write(tiff, 0, tiff.length);
        out.write(0xFF); out.write(0xD9);
        return out.toByteArray();
    }

    @Test
    public void readsGpsOfJpeg() throws Exception {
        File file = File.createTempFile("gps", ".jpg");
        file.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(jpegWithGps());
        }
        Metadata metadata = MetadataReader.readMetadata(file);
        assertNotNull(metadata.getFirstDirectoryOfType(FileTypeDirectory.class));
        GpsDirectory gps = metadata.getFirstDirectoryOfType(GpsDirectory.class);
        assertNotNull(gps);
        GeoLocation location = gps.getGeoLocation();
        assertNotNull(location);
        assertEquals(22.5, location.getLatitude(), 1e-9);
        assertEquals(114.1, location.getLongitude(), 1e-9);
    }
}
