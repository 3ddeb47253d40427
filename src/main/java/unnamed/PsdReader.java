/*
 * Reads a Photoshop file header into a new directory registered with the context, then passes one
 * later length-prefixed section to PsdLayerReader. Any header problem is recorded as an error on
 * the directory and stops parsing.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.Directory;
import com.drew.metadata.photoshop.PsdHeaderDirectory;
import com.drew.metadata.photoshop.PhotoshopReader;

/**
 * Photoshop file reader
 */
public class PsdReader {

    public void parse(SequentialReader reader, Metadata context) {
        final Directory directory = new PsdHeaderDirectory();
        context.addDirectory(directory);

        try {
            // 4 bytes signature "8BPS"
            int signature = reader.getInt32();
            if (signature != 0x38425053) {
                directory.addError("Invalid PSD file signature");
                return;
            }
            int version = reader.getUInt16();
            if (version != 1 && version != 2)
            {
                directory.addError("Invalid PSD file version (must be 1 or 2)");
                return;
            }
            // Skips the six reserved bytes; the five header values that follow are stored under
            // tags 1 to 5 in read order.
            reader.skip(6);
            directory.setInt(1, reader.getUInt16());
            directory.setInt(2, reader.getInt32());
            directory.setInt(3, reader.getInt32());
            directory.setInt(4, reader.getUInt16());
            directory.setInt(5, reader.getUInt16());
        } catch (IOException ex) {
            directory.addError("Unable to read PSD header");
            return;
        }

        // skip the first section, then hand the next one to the section reader
        try {
            reader.skip(reader.getUInt32());
            // Read after the skip so the reader sits at this section's data; the length is cast to
            // int for the section reader.
            final long sectionLength = reader.getUInt32();
            new PhotoshopReader().extract(
                reader, (int) sectionLength, context);
        } catch (IOException ex) {
            // not enough bytes left for further sections
        }
    }
}
