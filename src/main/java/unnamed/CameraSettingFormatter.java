/*
 * Formats camera setting values from the container as text, adding a pixel suffix for keys 4 and
 * 5, degrees for key 6, and leaving other keys to the base formatter.
 */
package unnamed;

import com.drew.metadata.heif.HeifDirectory;
import com.drew.metadata.TagDescriptor;

public class CameraSettingFormatter extends TagDescriptor<HeifDirectory> {

    public CameraSettingFormatter(final HeifDirectory toFormat) { super(toFormat); }



    @Override
    public String getDescription(int i){
        switch (i){
            case 4: // fall thru
            case 5:
                return formatPixels(i);
            case 6:
                return formatDegrees();
            default:
                return super.getDescription(i);
        }
    }

    public String formatPixels(int i){ return _directory.getString(i) + " pixels"; }

    // the stored value counts quarter turns
    public String formatDegrees(){
        // A missing value gives null; a stored 3 gives 270 degrees.
        final Integer x = _directory.getInteger(6);
        if (x == null) return null;
        else return (x * 90) + " degrees";
    }
}
