/*
 * Holds an immutable pairing of a string key with a FileInfo, printed as the key, a colon and the
 * value's own text.
 */
package unnamed;

/**
 * key: value 数据类
 */
public class KeyValuePair {
    public final String key;
    public final FileInfo value;

    public KeyValuePair(String key, FileInfo value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public FileInfo getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + ": " + value;
    }
}
