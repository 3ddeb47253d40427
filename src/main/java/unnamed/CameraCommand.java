/*
 * Adds nothing; only passes the TagDirectory to BaseWrapper.
 */
package unnamed;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

public class CameraCommand extends TagDescriptor<Directory> {

    public CameraCommand(Directory directory) {
        super(directory);
    }

}
