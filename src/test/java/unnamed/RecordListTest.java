package unnamed;

import static org.junit.Assert.assertEquals;

import com.drew.lang.SequentialByteArrayReader;
import java.nio.ByteBuffer;
import org.junit.Test;

public class RecordListTest {
    /** Each entry is read from its own header and body, and the box after the list reads whole. */
    @Test
    public void entriesAreReadFromTheirOwnHeaders() throws Exception {
        ByteBuffer box = ByteBuffer.allocate(4 + 4 + 12 + 8 + 4);
        box.putInt(0).putInt(2);
        box.putInt(12).put("url ".getBytes("US-ASCII")).putInt(1);
        box.putInt(8).put("urn ".getBytes("US-ASCII"));
        box.putInt(0x12345678);
        SequentialByteArrayReader reader = new SequentialByteArrayReader(box.array());
        BoxHeader header = new BoxHeader(new SequentialByteArrayReader(new byte[]{0, 0, 0, 40, 'd', 'r', 'e', 'f'}));
        RecordList list = new RecordList(reader, header);
        assertEquals(2, list.items.size());
        assertEquals("url ", list.items.get(0).type);
        assertEquals(8, list.items.get(1).size);
        assertEquals(0x12345678, reader.getInt32());
    }
}
