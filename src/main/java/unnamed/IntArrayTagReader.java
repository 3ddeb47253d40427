/*
 * Reads a box body made of a one-byte count followed by that many unsigned bytes. The values are
 * copied into tag 7 of a visitor only when that tag is not already set.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.heif.HeifDirectory;

public class IntArrayTagReader extends Mp4FullBox {
    public int count;
    public int[] values;

    public IntArrayTagReader(SequentialReader reader, BoxHeader boxHeader) throws IOException {
        super(reader, boxHeader);
        count = reader.getUInt8();
        values = new int[count];
        for (int i = 0; i < values.length; i++)
            values[i] = reader.getUInt8();
    }

    public void addValuesIfMissing(HeifDirectory boxVisitor) {
        if (!boxVisitor.containsTag(7))
            boxVisitor.setIntArray(7, values);
    }
}
