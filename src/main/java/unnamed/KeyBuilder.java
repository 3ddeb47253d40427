/*
 * Keys of the numbered map points: type 0 gives a waypoint key ("waypoint3"), type 1 a camera
 * point (POI) key ("POI3"), the prefixes MapManager.WAYPOINT and MapManager.CAMERA that the map
 * code matches with contains(). The same key names the marker on the map and the entry in the
 * mission's point maps; parseIndex reads the number back.
 */
package unnamed;

import android.content.Context;

public final class KeyBuilder {

    private KeyBuilder() {
    }

    public static String buildKey(Context context, int index, int type) {
        return prefix(type) + index;
    }

    /** The key of the given type with the number of another key, e.g. the POI of "waypoint3". */
    public static String buildFocusKey(String key, int type) {
        return prefix(type) + parseIndex(key);
    }

    /** The first run of digits in the key ("waypoint12_aircraft" gives 12), or -1 when it has none. */
    public static int parseIndex(String key) {
        if (key == null) return -1;
        int start = 0;
        while (start < key.length() && !Character.isDigit(key.charAt(start))) start++;
        int end = start;
        while (end < key.length() && Character.isDigit(key.charAt(end))) end++;
        return start == end ? -1 : Integer.parseInt(key.substring(start, end));
    }

    private static String prefix(int type) {
        return type == 1 ? "POI" : "waypoint";
    }
}
