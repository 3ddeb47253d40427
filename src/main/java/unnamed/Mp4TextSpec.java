/*
 * Describes the MP4 text type for BoxBase: a shared label table filled with the common labels, a
 * display name, and an Mp4TextParser bound to each instance.
 */
package unnamed;

import java.util.HashMap;

public class Mp4TextSpec extends BoxBase {
    public static final HashMap<Integer, String> labels = new HashMap<>();
    static {
        BoxBase.addCommonLabels(labels);
    }

    public Mp4TextSpec() {
        setParser(new Mp4TextParser(this));
    }

    @Override public String getName() {
        return "MP4 Text";
    }

    @Override public HashMap<Integer, String> getLabels() {
        return labels;
    }
}
