/*
 * Tag directory named QuickTime Sound that shares one static name map across instances and
 * describes its tags through a CameraCommand built over itself.
 */
package unnamed;

import java.util.HashMap;
import com.drew.metadata.Directory;

public class QuickTimeSoundDirectory extends Directory {
    public static final HashMap<Integer, String> tagNames = new HashMap<>();

    static {
        // Runs before the puts below, so where an id is shared, those names win.
        ExifTagNames.populateTagNames(tagNames);

        tagNames.put(769, "Format");
        tagNames.put(770, "Number of Channels");
        tagNames.put(771, "Sample Size");
        tagNames.put(772, "Sample Rate");
        tagNames.put(773, "Balance");
    }

    public QuickTimeSoundDirectory() {
        super();
        setDescriptor(new CameraCommand(this));
    }

    @Override
    public String getName() {
        return "QuickTime Sound";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return tagNames;
    }
}
