/*
 * Parses a PCX header into a PcxDirectory, which is added to the context before any read so it is
 * kept even when parsing fails. Any exception, including a wrong identifier or encoding byte, is
 * caught and recorded as an error on the directory instead of being thrown.
 */
package unnamed;

import com.drew.imaging.ImageProcessingException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.pcx.PcxDirectory;

public class PcxMetadataReader {
    public void readMetadata(SequentialReader reader, Metadata context) {
        // PCX header fields are little-endian, so the byte order must be set before the first
        // read.
        reader.setMotorolaByteOrder(false);

        Directory directory = new PcxDirectory();
        context.addDirectory(directory);

        try {
            if (reader.getInt8() != 0xA)
                throw new ImageProcessingException("Invalid PCX identifier byte");

            directory.setInt(1, reader.getInt8());

            if (reader.getInt8() != 1)
                throw new ImageProcessingException("Invalid PCX encoding byte");

            directory.setInt(2, reader.getUInt8());
            directory.setInt(3, reader.getUInt16());
            directory.setInt(4, reader.getUInt16());
            directory.setInt(5, reader.getUInt16());
            directory.setInt(6, reader.getUInt16());
            directory.setInt(7, reader.getUInt16());
            directory.setInt(8, reader.getUInt16());

            directory.setByteArray(9, reader.getBytes(0x30));

            // skip 1 byte of seperator
            reader.skip(1L);

            directory.setInt(10, reader.getUInt8());
            directory.setInt(11, reader.getUInt16());

            // Add optional tags
            int i = reader.getUInt16();
            // Tags 12 to 14 are set only when their value is nonzero; a zero leaves the tag
            // absent.
            if (i != 0)
                directory.setInt(12, i);

            i = reader.getUInt16();
            if (i != 0)
                directory.setInt(13, i);

            i = reader.getUInt16();
            if (i != 0)
                directory.setInt(14, i);
        } catch (Exception e) {
            directory.addError("Exception reading PCX file metadata: " + e.getMessage());
        }
    }
}
