/*
 * Formats an integer code as text through the inherited field's getString: codes 28 and 29 get a "
 * pixels" suffix, 32 and 33 a " bytes" suffix, code 30 goes to the inherited formatIndexed with
 * four colour-mode names, and other codes are returned as getString gives them.
 */
package unnamed;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

public class ValueFormatter extends TagDescriptor<Directory> {

    public ValueFormatter(Directory field) {
        super(field);
    }

    @Override
    public String getDescription(int value) {
        switch (value) {
            case 30:
                return formatColorMode();
            case 28:
            case 29:
                return formatPixels(value);
            case 32:
            case 33:
                return formatBytes(value);
            default:
                return _directory.getString(value);
        }
    }

    public String formatPixels(int value) {
        return _directory.getString(value) + " pixels";
    }

    public String formatBytes(int value) {
        return _directory.getString(value) + " bytes";
    }

    public String formatColorMode() {
        return getIndexedDescription(30, 1, "Grayscale", "Lab", "RGB", "CMYK");
    }
}
