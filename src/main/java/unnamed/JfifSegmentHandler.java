/*
 * Turns APP0 segments whose payload starts with JFIF into a JfifDirectory added to the decode
 * context, and skips all other APP0 payloads.
 */
package unnamed;

import com.drew.imaging.jpeg.JpegSegmentType;

import java.io.IOException;
import java.util.Collections;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.lang.ByteArrayReader;
import com.drew.lang.RandomAccessReader;
import com.drew.metadata.jfif.JfifDirectory;

public class JfifSegmentHandler implements JpegSegmentHandler
{
    @Override
    public Iterable<JpegSegmentType> getSegmentTypes()
    {
        return Collections.singletonList(JpegSegmentType.APP0);
    }

    @Override
    public void processSegments(Iterable<byte[]> segments, Metadata context, JpegSegmentType segmentType)
    {
        for (byte[] segmentBytes : segments) {
            // Only segments at least four bytes long whose first four bytes read JFIF are parsed.
            if (segmentBytes.length >= 4 && "JFIF".equals(new String(segmentBytes, 0, 4))) {
                readJfifHeader(new ByteArrayReader(segmentBytes), context);
            }
        }
    }

    public void readJfifHeader(RandomAccessReader reader, Metadata context)
    {
        Directory directory = new JfifDirectory();
        // The directory is added before reading, so a failed read leaves it partly filled with the
        // error message recorded.
        context.addDirectory(directory);

        try {
            // Each tag key equals the byte offset it is read from. The 16-bit reads take two bytes
            // each, so offsets 5, 8 and 10 cover bytes 5-6, 8-9 and 10-11.
            directory.setInt(5, reader.getUInt16(5));
            directory.setInt(7, reader.getUInt8(7));
            directory.setInt(8, reader.getUInt16(8));
            directory.setInt(10, reader.getUInt16(10));
            directory.setInt(12, reader.getUInt8(12));
            directory.setInt(13, reader.getUInt8(13));
        } catch (IOException e) {
            directory.addError(e.getMessage());
        }
    }
}
