/*
 * Wraps one TagDirectory by passing it unchanged to the BaseWrapper constructor and adds nothing
 * else.
 */
package unnamed;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

public class ManagerHolder extends TagDescriptor<Directory> {
    public ManagerHolder(Directory element) {
        super(element);
    }
}
