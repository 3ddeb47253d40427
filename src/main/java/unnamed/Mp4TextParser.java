/*
 * Describes the tags of Mp4TextSpec (an MP4 text track; metadata-extractor's own descriptor takes only its own
 * directory class).
 */
package unnamed;

import com.drew.metadata.TagDescriptor;

public class Mp4TextParser extends TagDescriptor<Mp4TextSpec> {
    public Mp4TextParser(Mp4TextSpec directory) {
        super(directory);
    }
}
