/*
 * Passes one ListItem to the BaseFormatter constructor and adds nothing else.
 */
package unnamed;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

public class ListItemHolder extends TagDescriptor<Directory> {
    public ListItemHolder(Directory element) {
        super(element);
    }
}
