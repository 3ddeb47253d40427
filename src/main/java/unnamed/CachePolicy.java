/*
 * Fixed set of cache policies, each made of a numeric code plus memory and disk flags.
 */
package unnamed;

public class CachePolicy {

    /**
     * DEFAULT, FIT and FILL share the same flags, memory on and disk off, and differ only by code;
     * LEGACY is the only one with disk caching on.
     */
    public static final CachePolicy DEFAULT = new CachePolicy(0, true, false);

    @Deprecated
    public static final CachePolicy LEGACY = new CachePolicy(1, true, true);

    /**
     * 不使用缓存
     */
    public static final CachePolicy NONE = new CachePolicy(2, false, false);

    public static final CachePolicy FIT = new CachePolicy(3, true, false);

    public static final CachePolicy FILL = new CachePolicy(4, true, false);

    /**
     * Listed in code order, so VALUES[code] gives the constant with that code; for example,
     * VALUES[3] is FIT.
     */
    public static final CachePolicy[] VALUES = {DEFAULT, LEGACY, NONE, FIT, FILL};

    public final  int code;             // 策略标识号
    public final boolean memoryEnabled; // 是否开启内存缓存
    public final boolean diskEnabled;   // 是否开启磁盘缓存

    public CachePolicy(int code, boolean memoryEnabled, boolean diskEnabled) {
        this.code = code;
        this.memoryEnabled = memoryEnabled;
        this.diskEnabled = diskEnabled;
    }
}
