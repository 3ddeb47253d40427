/*
 * Passes a LocationView to its base class and adds no behavior.
 */
package unnamed;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

public class LocationPresenter extends TagDescriptor<Directory> {
    public LocationPresenter(Directory view) {
        super(view);
    }
}
