/*
 * Registry of the app's configurable parts: each key names a class to instantiate (e.g.
 * "proxy_map", "amap_view_class") or a value (e.g. "default_map_type"). The Application registers
 * them at start; callers look them up by key.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigProvider {
    private static final Map<String, Object> entries = new ConcurrentHashMap<>();

    private ConfigProvider() {
    }

    public static void register(String key, Object value) {
        entries.put(key, value);
    }

    /** The value registered under key, or null when none is. */
    public static Object getValueByKey(String key) {
        return entries.get(key);
    }

    /** The class registered under key; fails when none is. */
    public static Class<?> getClassByKey(String key) {
        Object value = entries.get(key);
        if (!(value instanceof Class)) throw new IllegalStateException("no class registered for " + key);
        return (Class<?>) value;
    }
}
