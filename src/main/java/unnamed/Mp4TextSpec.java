/*
 * Describes the MP4 text type for BoxBase: a shared label table filled with the common labels, a
 * display name, and an Mp4TextParser bound to each instance.
 */
package unnamed;

import java.util.HashMap;
import com.drew.metadata.mp4.media.Mp4MediaDirectory;

public class Mp4TextSpec extends Mp4MediaDirectory {
    public static final HashMap<Integer, String> labels = new HashMap<>();
    static {
        Mp4MediaDirectory.addMp4MediaTags(labels);
    }

    public Mp4TextSpec() {
        setDescriptor(new Mp4TextParser(this));
    }

    @Override public String getName() {
        return "MP4 Text";
    }

    @Override public HashMap<Integer, String> getTagNameMap() {
        return labels;
    }
}
