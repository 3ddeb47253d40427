/*
 * Describes UUID boxes. It names the default box fields plus key 901 for the UUID and 902 for its
 * data. Each instance registers a UuidObserver on itself and reports its title as "UUID".
 */
package unnamed;

import java.util.HashMap;
import com.drew.metadata.mp4.media.Mp4MediaDirectory;

public class UuidMetadata extends Mp4MediaDirectory {
    public static final Integer uuidKey = 901;
    public static final Integer dataKey = 902;
    public static final HashMap<Integer, String> fieldNames = new HashMap<>();

    public UuidMetadata() {
        setDescriptor(new UuidObserver(this));
    }

    @Override
    public String getName() {
        return "UUID";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return fieldNames;
    }

    static {
        Mp4MediaDirectory.addMp4MediaTags(fieldNames);
        fieldNames.put(uuidKey, "UUID");
        fieldNames.put(dataKey, "Data");
    }
}
