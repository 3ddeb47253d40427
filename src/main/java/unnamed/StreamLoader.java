/*
 * Parses an input stream into a fresh Metadata object through MissionParser, then returns it.
 */
package unnamed;

import java.io.InputStream;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp3.Mp3Reader;

public class StreamLoader {

    public static Metadata parse(InputStream inputStream) {
        Metadata metadata = new Metadata();
        new Mp3Reader().extract(inputStream, metadata);
        return metadata;
    }

}
