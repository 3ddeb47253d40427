/*
 * Makernote directory named "Kyocera/Contax Makernote" whose tag names come from a two-entry
 * static map.
 */
package unnamed;

import java.util.HashMap;
import com.drew.metadata.Directory;

public class KyoceraMakernoteDirectory extends Directory {
    /**
     * Static, so every instance shares it; it is filled once at class load, and getTagNameMap
     * returns this same mutable map.
     */
    public static final HashMap<Integer, String> tagNameMap = new HashMap<>();

    static {
        tagNameMap.put(1, "Proprietary Thumbnail Format Data");
        tagNameMap.put(3584, "Print Image Matching (PIM) Info");
    }

    /**
     * Gives the descriptor this instance, so the descriptor reads tags from the directory being
     * built.
     */
    public KyoceraMakernoteDirectory() {
        setDescriptor(new KyoceraMakernoteDescriptor(this));
    }

    @Override
    public String getName() {
        return "Kyocera/Contax Makernote";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return tagNameMap;
    }
}
