/*
 * Adds no behavior and only passes the TagDirectory to BaseWrapper.
 */
package unnamed;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

public class ExtendedWrapper extends TagDescriptor<Directory>
{
    public ExtendedWrapper(Directory tagDirectory) {
        super(tagDirectory);
    }
}
