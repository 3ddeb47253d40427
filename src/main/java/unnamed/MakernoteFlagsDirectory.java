/*
 * Flag directory reporting type 125, with flag 88 set at construction; each isFlag helper tests
 * one value through isFlagSet. It also keeps a string-to-integer map that withValues merges into
 * and getValueMap exposes as a read-only view.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MakernoteFlagsDirectory extends FlagDirectory {
    public Map<String, Integer> valueMap;

    public MakernoteFlagsDirectory() {
        this.valueMap = new HashMap<>();
        setFlag(88, true);
    }

    @Override
    public int getDirectoryType() {
        return 125;
    }

    public boolean isFlag16() {
        return isFlagSet(16);
    }

    public boolean isFlag64() {
        return isFlagSet(64);
    }

    public boolean isFlag8() {
        return isFlagSet(8);
    }

    public boolean isFlag32() {
        return isFlagSet(32);
    }

    public boolean isFlag1() {
        return isFlagSet(1);
    }

    public boolean isFlag4() {
        return isFlagSet(4);
    }

    public Map<String, Integer> getValueMap() {
        return Collections.unmodifiableMap(this.valueMap);
    }

    /**
     * Merges in place, with provided values replacing duplicate keys, and returns this for
     * chaining.
     */
    public MakernoteFlagsDirectory withValues(Map<String, Integer> provided) {
        this.valueMap.putAll(provided);
        return this;
    }
}
