/*
 * Describes the tags of AdobeJpegTagDirectory (the Adobe JPEG segment; metadata-extractor's own descriptor takes only its own
 * directory class).
 */
package unnamed;

import com.drew.metadata.TagDescriptor;

public class AdobeJpegTagFormatter extends TagDescriptor<AdobeJpegTagDirectory> {
    public AdobeJpegTagFormatter(AdobeJpegTagDirectory directory) {
        super(directory);
    }
}
