/*
 * Holds an immutable pairing of a string key with a FileInfo, printed as the key, a colon and the
 * value's own text.
 */
package unnamed;

import com.drew.metadata.StringValue;

/**
 * key: value 数据类
 */
public class KeyValuePair {
    public final String key;
    public final StringValue value;

    public KeyValuePair(String key, StringValue value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public StringValue getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + ": " + value;
    }
}
