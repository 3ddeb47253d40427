/*
 * Describes IFD0 tags. Tag 1 goes through the base version formatter with arguments 1 and 2, tag
 * 274 goes through the orientation formatter, and every other tag gets the base default.
 */
package unnamed;

import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.TagDescriptor;

public class Ifd0Formatter extends TagDescriptor<ExifIFD0Directory>
{
    public Ifd0Formatter(ExifIFD0Directory directory)
    {
        super(directory);
    }

    @Override
    public String getDescription(int tagType)
    {
        switch (tagType)
        {
            case 1:
                return getVersionBytesDescription(1, 2);

            // 274: TIFF orientation tag
            case 274:
                return getOrientationDescription(274);

            default:
                return super.getDescription(tagType);
        }
    }
}
