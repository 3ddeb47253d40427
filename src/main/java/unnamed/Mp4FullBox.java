/*
 * Extends a parsed box header with a one-byte version and three flag bytes, read in that order
 * from the reader straight after the header.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;

public class Mp4FullBox extends BoxHeader{
    public int version;
    public byte[] flags;

    public Mp4FullBox(SequentialReader dataReader, BoxHeader header) throws IOException{
        super(header);
        this.version = dataReader.getUInt8();
        this.flags = dataReader.getBytes(3);
    }
}
