/*
 * Registry of the app's pluggable parts by key: the Application registers a class or a value under
 * each key in registerComponents, and the code that needs the part looks it up by that key.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ConfigProvider {
    private static final Map<String, Object> components = new HashMap<>();

    public static void register(String key, Object component) {
        components.put(key, component);
    }

    public static Class<?> getClassByKey(String key) {
        return (Class<?>) components.get(key);
    }

    public static Object getValueByKey(String key) {
        return components.get(key);
    }
}
