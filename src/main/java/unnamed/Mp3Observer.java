/*
 * Describes the tags of Mp3Metadata (an MP3 frame header; metadata-extractor's own descriptor takes only its own
 * directory class).
 */
package unnamed;

import com.drew.metadata.TagDescriptor;

public class Mp3Observer extends TagDescriptor<Mp3Metadata> {
    public Mp3Observer(Mp3Metadata directory) {
        super(directory);
    }
}
