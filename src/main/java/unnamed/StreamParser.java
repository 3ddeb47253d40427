/*
 * Reads metadata from the stream with a PcxMetadataReader into a new DecodeContext and returns
 * that context.
 */
package unnamed;

import java.io.InputStream;

public class StreamParser {

    public static DecodeContext parse(InputStream stream) {
        PcxMetadataReader reader = new PcxMetadataReader();
        DecodeContext context = new DecodeContext();
        reader.readMetadata(new InputStreamSource(stream), context);
        return context;
    }
}
