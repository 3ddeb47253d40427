/*
 * Formats camera setting values from the container as text, adding a pixel suffix for keys 4 and
 * 5, degrees for key 6, and leaving other keys to the base formatter.
 */
package unnamed;

public class CameraSettingFormatter extends BaseFormatter<BoxVisitor> {

    public CameraSettingFormatter(final BoxVisitor toFormat) { super(toFormat); }



    @Override
    public String format(int i){
        switch (i){
            case 4: // fall thru
            case 5:
                return formatPixels(i);
            case 6:
                return formatDegrees();
            default:
                return super.format(i);
        }
    }

    public String formatPixels(int i){ return container.getString(i) + " pixels"; }

    // the stored value counts quarter turns
    public String formatDegrees(){
        // A missing value gives null; a stored 3 gives 270 degrees.
        final Integer x = container.getInteger(6);
        if (x == null) return null;
        else return (x * 90) + " degrees";
    }
}
