/*
 * Maps Adobe JPEG tag numbers 0 through 3 to display names and shares one static map across all
 * instances. Each instance installs an AdobeJpegTagFormatter bound to itself when constructed.
 */
package unnamed;

import java.util.HashMap;
import com.drew.metadata.Directory;

/**
 * Tag names of Adobe JPEG segments.
 */
public class AdobeJpegTagDirectory extends Directory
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
        setDescriptor(new AdobeJpegTagFormatter(this));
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
