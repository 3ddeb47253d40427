package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public abstract class RecordArray<T extends ChunkHeader> extends FullBox {
    public long count;
    public ArrayList<T> items;

    public abstract T readItem(DataReader reader) throws IOException;

    public RecordArray(DataReader reader, AtomHeader header) throws IOException {
        super(reader, header);

        count = reader.readUnsignedInt();
        if (count <= Integer.MAX_VALUE) {
            items = new ArrayList<>();
            for (long i = 0; i < count; i++) {
                items.add(readItem(reader));
            }
        } else {
            count = 0;
            items = new ArrayList<>();
        }
    }
}
