/*
 * Binds DirectoryDescriptor to DescribedDirectory, adding no behaviour of its own.
 */
package unnamed;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

public class DescriptorWrapper extends TagDescriptor<Directory> {
    public DescriptorWrapper(Directory directory) {
        super(directory);
    }
}
