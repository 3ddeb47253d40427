/*
 * Maps Adobe JPEG tag numbers 0 through 3 to display names and shares one static map across all
 * instances. Each instance installs an AdobeJpegTagFormatter bound to itself when constructed.
 */
package unnamed;

import java.util.HashMap;

/**
 * Tag names of Adobe JPEG segments.
 */
public class AdobeJpegTagDirectory extends BaseDirectory
{
    public static final HashMap<Integer, String> tagNameMap = new HashMap<>();

    static
    {
        tagNameMap.put(0, "DCT Encode Version");
        tagNameMap.put(1, "Flags 0");
        tagNameMap.put(2, "Flags 1");
        tagNameMap.put(3, "Color Transform");
    }

    public AdobeJpegTagDirectory()
    {
        setFormatter(new AdobeJpegTagFormatter(this));
    }

    @Override
    public String getName()
    {
        return "Adobe JPEG";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap()
    {
        return tagNameMap;
    }
}
