/*
 * Base for full atoms whose body is a 32-bit count followed by that many records, each record
 * parsed by the subclass through readItem.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import com.drew.lang.SequentialReader;
import com.drew.metadata.mov.atoms.Atom;
import com.drew.metadata.mov.atoms.FullAtom;

public abstract class RecordArray<T extends ChunkHeader> extends FullAtom {
    public long count;
    public ArrayList<T> items;

    public abstract T readItem(SequentialReader reader) throws IOException;

    public RecordArray(SequentialReader reader, Atom header) throws IOException {
        super(reader, header);

        // The atom header is consumed by the superclass first, so the count is read from the
        // position right after it.
        count = reader.getUInt32();
        if (count <= Integer.MAX_VALUE) {
            items = new ArrayList<>();
            for (long i = 0; i < count; i++) {
                items.add(readItem(reader));
            }
        } else {
            // Counts above Integer.MAX_VALUE cannot be held by an ArrayList, so no records are
            // read and the atom behaves as an empty array.
            count = 0;
            items = new ArrayList<>();
        }
    }
}
