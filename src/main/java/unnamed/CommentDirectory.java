/*
 * Defines a tag directory named JpegComment whose only tag, 0, is labelled JPEG Comment. The
 * static map is filled once at class load and shared by all instances.
 */
package unnamed;

import java.util.HashMap;
import com.drew.metadata.Directory;

public class CommentDirectory extends Directory
{
    
    public static final HashMap<Integer, String> tagNameMap = new HashMap<Integer, String>();

    static
    {
        tagNameMap.put(0, "JPEG Comment");
    }

    public CommentDirectory()
    {
        setDescriptor(new DataItemWrapper(this));
    }

    @Override
    public String getName()
    {
        return "JpegComment";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap()
    {
        return tagNameMap;
    }
}
