/*
 * Reads a full atom that holds a counted array of records, where each record is a chunk header
 * followed by a 32-bit timestamp.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.mov.atoms.Atom;
import com.drew.metadata.heif.HeifDirectory;

public class ItemArrayBox extends RecordArray<ItemArrayBox.Item> {
    public ItemArrayBox(SequentialReader reader, Atom header) throws IOException {
        super(reader, header);
    }

    public void visit(HeifDirectory visitor) {

    }

    @Override
    public Item readItem(SequentialReader reader) throws IOException {
        return new Item(reader);
    }

    /**
     * The fields of the base header are read before the timestamp, so the byte order of a record
     * is header first, then timestamp.
     */
    public static class Item extends ChunkHeader {
        public long timestamp;

        public Item(SequentialReader reader) throws IOException {
            super(reader);

            timestamp = reader.getUInt32();
        }
    }
}
