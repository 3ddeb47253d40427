package unnamed;

import java.io.IOException;

public class ItemArrayBox extends RecordArray<ItemArrayBox.Item> {
    public ItemArrayBox(DataReader reader, AtomHeader header) throws IOException {
        super(reader, header);
    }

    public void visit(BoxVisitor visitor) {

    }

    @Override
    public Item readItem(DataReader reader) throws IOException {
        return new Item(reader);
    }

    public static class Item extends ChunkHeader {
        public long timestamp;

        public Item(DataReader reader) throws IOException {
            super(reader);

            timestamp = reader.readUnsignedInt();
        }
    }
}
