/*
 * Describes the tags of Mp4Directory (the MP4 metadata; metadata-extractor's own descriptor takes only its own
 * directory class).
 */
package unnamed;

import com.drew.metadata.TagDescriptor;

public class Mp4BoxHandler extends TagDescriptor<Mp4Directory> {
    public Mp4BoxHandler(Mp4Directory directory) {
        super(directory);
    }
}
