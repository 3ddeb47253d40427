/*
 * Exif/TIFF field types as a fixed set of shared constants, each holding a display name, its
 * numeric type code and the byte size of one component. fromTag turns a code read from a file into
 * the matching constant.
 */
package unnamed;

public class ExifDataFormat {
    public static final ExifDataFormat BYTE = new ExifDataFormat("BYTE", 1, 1);
    public static final ExifDataFormat DOUBLE = new ExifDataFormat("DOUBLE", 12, 8);
    public static final ExifDataFormat SBYTE = new ExifDataFormat("SBYTE", 6, 1);
    public static final ExifDataFormat SINGLE = new ExifDataFormat("SINGLE", 11, 4);
    public static final ExifDataFormat SLONG = new ExifDataFormat("SLONG", 9, 4);
    public static final ExifDataFormat SRATIONAL = new ExifDataFormat("SRATIONAL", 10, 8);
    public static final ExifDataFormat SSHORT = new ExifDataFormat("SSHORT", 8, 2);
    public static final ExifDataFormat STRING = new ExifDataFormat("STRING", 2, 1);
    public static final ExifDataFormat ULONG = new ExifDataFormat("ULONG", 4, 4);
    public static final ExifDataFormat UNDEFINED = new ExifDataFormat("UNDEFINED", 7, 1);
    public static final ExifDataFormat URATIONAL = new ExifDataFormat("URATIONAL", 5, 8);
    public static final ExifDataFormat USHORT = new ExifDataFormat("USHORT", 3, 2);
    /**
     * A field's byte length is this times its component count; for example, URATIONAL at 8 bytes
     * with 3 components needs 24 bytes.
     */
    public final int bytesPerComponent;
    public final String formatName;
    public final int ordinal;

    public ExifDataFormat(String formatName, int ordinal, int bytesPerComponent) {
        this.formatName = formatName;
        this.ordinal = ordinal;
        this.bytesPerComponent = bytesPerComponent;
    }

    /**
     * Maps codes 1 through 12 to the constants above, always returning the same instance, so
     * identity comparison works. Any other code yields null, which callers must check.
     */
    public static ExifDataFormat fromTag(int tag) {
        switch (tag) {
            case 1:
                return BYTE;
            case 2:
                return STRING;
            case 3:
                return USHORT;
            case 4:
                return ULONG;
            case 5:
                return URATIONAL;
            case 6:
                return SBYTE;
            case 7:
                return UNDEFINED;
            case 8:
                return SSHORT;
            case 9:
                return SLONG;
            case 10:
                return SRATIONAL;
            case 11:
                return SINGLE;
            case 12:
                return DOUBLE;
            default:
                return null;
        }
    }

    public int getBytesPerComponent() {
        return this.bytesPerComponent;
    }

    @Override
    public String toString() {
        // Returns the name given at construction, such as "SRATIONAL".
        return this.formatName;
    }
}
