/*
 * Defines a metadata directory named "MP4 Metadata" whose tag names come from one shared static
 * map, filled once by BoxBase, and which parses boxes through an Mp4BoxHandler bound to itself.
 */
package unnamed;

import java.util.HashMap;

public class Mp4Directory extends BoxBase{
    public static final HashMap<Integer,String> tagNames = new HashMap<>();

    static{
        BoxBase.registerTagNames(tagNames);
    }

    public Mp4Directory(){
        addHandler(new Mp4BoxHandler(this));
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
