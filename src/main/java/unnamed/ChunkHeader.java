/*
 * Reads a chunk header from a DataReader in fixed order: unsigned size, 4-character tag, 6 skipped
 * bytes, then an int version.
 */
package unnamed;

import java.io.IOException;

/**
 * @描述 chunk 头部解析
 */
public class ChunkHeader {

    /**
     * Held in a long because it is read as an unsigned int.
     */
    public long size;

    public String tag;

    public int version;

    public ChunkHeader(DataReader r) throws IOException {
        size = r.readUnsignedInt();
        tag = r.readString(4);
        // 跳过 6 字节
        r.skip(6L);
        version = r.readInt();
    }
}
