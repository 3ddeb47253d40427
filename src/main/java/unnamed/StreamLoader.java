/*
 * Parses an input stream into a fresh Metadata object through MissionParser, then returns it.
 */
package unnamed;

import java.io.InputStream;

public class StreamLoader {

    public static Metadata parse(InputStream inputStream) {
        Metadata metadata = new Metadata();
        new MissionParser().parseInto(inputStream, metadata);
        return metadata;
    }

}
