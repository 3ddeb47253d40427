/*
 * Passes a SimulatorView to its base class and adds no behavior.
 */
package unnamed;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

public class SimulatorPresenter extends TagDescriptor<Directory> {
    public SimulatorPresenter(Directory view) {
        super(view);
    }
}
