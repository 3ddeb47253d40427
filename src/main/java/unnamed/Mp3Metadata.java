/*
 * Describes MP3 header fields. The static map gives display names for tags 1 to 8 and is shared by
 * every instance. Each instance registers an Mp3Observer on itself when constructed and reports
 * its title as "MP3".
 */
package unnamed;

import java.util.HashMap;
import com.drew.metadata.Directory;

public class Mp3Metadata extends Directory {
    public static final HashMap<Integer, String> headerNames = new HashMap<>();

    public Mp3Metadata() {
        this.setDescriptor(new Mp3Observer(this));
    }

    @Override
    public String getName() {
        return "MP3";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return headerNames;
    }

    static {
        headerNames.put(1, "ID");
        headerNames.put(2, "Layer");
        headerNames.put(3, "Bitrate");
        headerNames.put(4, "Frequency");
        headerNames.put(5, "Mode");
        headerNames.put(6, "Emphasis Method");
        headerNames.put(7, "Copyright");
        headerNames.put(8, "Frame Size");
    }
}
