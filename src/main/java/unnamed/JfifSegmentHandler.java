/*
 * Turns APP0 segments whose payload starts with JFIF into a JfifDirectory added to the decode
 * context, and skips all other APP0 payloads.
 */
package unnamed;

import com.drew.imaging.jpeg.JpegSegmentType;

import java.io.IOException;
import java.util.Collections;

public class JfifSegmentHandler implements JpegSegmentHandler
{
    @Override
    public Iterable<JpegSegmentType> getSegmentTypes()
    {
        return Collections.singletonList(JpegSegmentType.APP0);
    }

    @Override
    public void processSegments(Iterable<byte[]> segments, DecodeContext context, JpegSegmentType segmentType)
    {
        for (byte[] segmentBytes : segments) {
            // Only segments at least four bytes long whose first four bytes read JFIF are parsed.
            if (segmentBytes.length >= 4 && "JFIF".equals(new String(segmentBytes, 0, 4))) {
                readJfifHeader(new ByteSource(segmentBytes), context);
            }
        }
    }

    public void readJfifHeader(JpegSegmentReader reader, DecodeContext context)
    {
        BaseDirectory directory = new JfifDirectory();
        // The directory is added before reading, so a failed read leaves it partly filled with the
        // error message recorded.
        context.addDirectory(directory);

        try {
            // Each tag key equals the byte offset it is read from. The 16-bit reads take two bytes
            // each, so offsets 5, 8 and 10 cover bytes 5-6, 8-9 and 10-11.
            directory.setInt(5, reader.readUInt16(5));
            directory.setInt(7, reader.readUInt8(7));
            directory.setInt(8, reader.readUInt16(8));
            directory.setInt(10, reader.readUInt16(10));
            directory.setInt(12, reader.readUInt8(12));
            directory.setInt(13, reader.readUInt8(13));
        } catch (IOException e) {
            directory.addError(e.getMessage());
        }
    }
}
