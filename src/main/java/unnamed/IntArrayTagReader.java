/*
 * Reads a box body made of a one-byte count followed by that many unsigned bytes. The values are
 * copied into tag 7 of a visitor only when that tag is not already set.
 */
package unnamed;

import java.io.IOException;

public class IntArrayTagReader extends Mp4FullBox {
    public int count;
    public int[] values;

    public IntArrayTagReader(DataReader reader, BoxHeader boxHeader) throws IOException {
        super(reader, boxHeader);
        count = reader.readUInt8();
        values = new int[count];
        for (int i = 0; i < values.length; i++)
            values[i] = reader.readUInt8();
    }

    public void addValuesIfMissing(BoxVisitor boxVisitor) {
        if (!boxVisitor.containsTag(7))
            boxVisitor.setIntArray(7, values);
    }
}
