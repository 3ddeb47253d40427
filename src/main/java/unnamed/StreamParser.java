/*
 * Reads metadata from the stream with a PcxMetadataReader into a new DecodeContext and returns
 * that context.
 */
package unnamed;

import java.io.InputStream;
import com.drew.lang.StreamReader;
import com.drew.metadata.Metadata;

public class StreamParser {

    public static Metadata parse(InputStream stream) {
        PcxMetadataReader reader = new PcxMetadataReader();
        Metadata context = new Metadata();
        reader.readMetadata(new StreamReader(stream), context);
        return context;
    }
}
