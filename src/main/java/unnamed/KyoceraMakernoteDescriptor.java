/*
 * Describes the tags of KyoceraMakernoteDirectory (the Kyocera/Contax makernote; metadata-extractor's own descriptor takes only its own
 * directory class).
 */
package unnamed;

import com.drew.metadata.TagDescriptor;

public class KyoceraMakernoteDescriptor extends TagDescriptor<KyoceraMakernoteDirectory> {
    public KyoceraMakernoteDescriptor(KyoceraMakernoteDirectory directory) {
        super(directory);
    }
}
