/*
 * Defines a metadata directory named "MP4 Metadata" whose tag names come from one shared static
 * map, filled once by BoxBase, and which parses boxes through an Mp4BoxHandler bound to itself.
 */
package unnamed;

import java.util.HashMap;
import com.drew.metadata.mp4.media.Mp4MediaDirectory;

public class Mp4Directory extends Mp4MediaDirectory{
    public static final HashMap<Integer,String> tagNames = new HashMap<>();

    static{
        Mp4MediaDirectory.addMp4MediaTags(tagNames);
    }

    public Mp4Directory(){
        setDescriptor(new Mp4BoxHandler(this));
    }

    @Override
    public String getName(){
        return "MP4 Metadata";
    }

    @Override
    public HashMap<Integer,String> getTagNameMap(){
        return tagNames;
    }
}
