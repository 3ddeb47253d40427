/*
 * Formats an integer code as text through the inherited field's getString: codes 28 and 29 get a "
 * pixels" suffix, 32 and 33 a " bytes" suffix, code 30 goes to the inherited formatIndexed with
 * four colour-mode names, and other codes are returned as getString gives them.
 */
package unnamed;

public class ValueFormatter extends BaseFormatter<FormatKind> {

    public ValueFormatter(FormatKind field) {
        super(field);
    }

    @Override
    public String format(int value) {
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
                return field.getString(value);
        }
    }

    public String formatPixels(int value) {
        return field.getString(value) + " pixels";
    }

    public String formatBytes(int value) {
        return field.getString(value) + " bytes";
    }

    public String formatColorMode() {
        return formatIndexed(30, 1, "Grayscale", "Lab", "RGB", "CMYK");
    }
}
