/*
 * Describes UUID boxes. It names the default box fields plus key 901 for the UUID and 902 for its
 * data. Each instance registers a UuidObserver on itself and reports its title as "UUID".
 */
package unnamed;

import java.util.HashMap;

public class UuidMetadata extends BoxBase {
    public static final Integer uuidKey = 901;
    public static final Integer dataKey = 902;
    public static final HashMap<Integer, String> fieldNames = new HashMap<>();

    public UuidMetadata() {
        addObserver(new UuidObserver(this));
    }

    @Override
    public String getTitle() {
        return "UUID";
    }

    @Override
    public HashMap<Integer, String> getFieldNames() {
        return fieldNames;
    }

    static {
        BoxBase.putDefaultNames(fieldNames);
        fieldNames.put(uuidKey, "UUID");
        fieldNames.put(dataKey, "Data");
    }
}
