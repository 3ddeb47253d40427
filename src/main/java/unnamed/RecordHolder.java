/*
 * Passes one RecordItem to the BaseFormatter constructor and adds nothing else.
 */
package unnamed;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

public class RecordHolder extends TagDescriptor<Directory> {
    public RecordHolder(Directory element) {
        super(element);
    }
}
