/*
 * Exif SubIFD directory whose tag names are the shared Exif set that
 * BaseExifDirectory.addExifTagNames supplies.
 */
package unnamed;

import java.util.HashMap;
import com.drew.metadata.exif.ExifDirectoryBase;

public class ExifSubIfdDirectory extends ExifDirectoryBase {
    public static final HashMap<Integer, String> tagNameMap = new HashMap<>();

    static {
        // Runs once at class load, so all instances share one filled map.
        ExifDirectoryBase.addExifTagNames(tagNameMap);
    }

    public ExifSubIfdDirectory() {
        setDescriptor(new ExifSubIfdDescriptor(this));
    }

    @Override
    public String getName() {
        return "Exif SubIFD";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return tagNameMap;
    }
}
