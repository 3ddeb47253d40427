/*
 * Describes the tags of UuidMetadata (an MP4 UUID box; metadata-extractor's own descriptor takes only its own
 * directory class).
 */
package unnamed;

import com.drew.metadata.TagDescriptor;

public class UuidObserver extends TagDescriptor<UuidMetadata> {
    public UuidObserver(UuidMetadata directory) {
        super(directory);
    }
}
