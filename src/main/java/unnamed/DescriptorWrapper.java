/*
 * Binds DirectoryDescriptor to DescribedDirectory, adding no behaviour of its own.
 */
package unnamed;

public class DescriptorWrapper extends DirectoryDescriptor<DescribedDirectory> {
    public DescriptorWrapper(DescribedDirectory directory) {
        super(directory);
    }
}
