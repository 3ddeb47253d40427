/*
 * Reads a chunk header from a DataReader in fixed order: unsigned size, 4-character tag, 6 skipped
 * bytes, then an int version.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;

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

    public ChunkHeader(SequentialReader r) throws IOException {
        size = r.getUInt32();
        tag = r.getString(4);
        // 跳过 6 字节
        r.skip(6L);
        version = r.getInt32();
    }
}
