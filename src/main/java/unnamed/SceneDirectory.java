/*
 * Describes tag 8192 of a SceneInfo container through describeBytes with an argument of 2, and
 * passes every other tag to the base formatter.
 */
package unnamed;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

public class SceneDirectory extends TagDescriptor<Directory> {
    public SceneDirectory(Directory directory) {
        super(directory);
    }

    @Override
    public String getDescription(int tagType) {
        switch (tagType) {
            case 8192:
                return formatValue();
            default:
                return super.getDescription(tagType);
        }
    }

    public String formatValue() {
        return getVersionBytesDescription(8192, 2);
    }
}
