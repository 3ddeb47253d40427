/*
 * Describes the tags of ExifSubIfdDirectory with the Exif descriptions of metadata-extractor
 * (whose ExifSubIFDDescriptor takes only its own directory class).
 */
package unnamed;

import com.drew.metadata.exif.ExifDescriptorBase;

public class ExifSubIfdDescriptor extends ExifDescriptorBase<ExifSubIfdDirectory> {
    public ExifSubIfdDescriptor(ExifSubIfdDirectory directory) {
        super(directory);
    }
}
