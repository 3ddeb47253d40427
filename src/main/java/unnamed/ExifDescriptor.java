/*
 * Turns three tags of a metadata directory into display text, and passes every other tag through
 * as its stored string. Tag 1 is read as raw bytes and mapped through the QuickTime dictionary,
 * tag 3 maps each element of a string array the same way, and tag 260 formats a rational number of
 * seconds as a clock time.
 */
package unnamed;

import com.drew.lang.Rational;

import java.util.ArrayList;
import java.util.Arrays;
import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;
import com.drew.metadata.mov.QuickTimeDictionary;

public class ExifDescriptor extends TagDescriptor<Directory> {
    public ExifDescriptor(Directory link) {
        super(link);
    }

    @Override
    public String getDescription(int tagType) {
        switch (tagType) {
            case 1:
                return readAsciiValue();

            case 3:
                return readStringArray();

            case 260:
                return readTimeCode();
        }
        return _directory.getString(tagType);
    }

    /**
     * Elements with no dictionary entry keep their raw text, so the result, such as "[a, b]",
     * always has one element per input string.
     */
    public final String readStringArray() {
        String[] stringArray = _directory.getStringArray(3);

        if (stringArray == null) {
            return null;
        }

        ArrayList<String> description = new ArrayList<>();
        for (String descriptionPart : stringArray) {
            String value = QuickTimeDictionary.lookup(1, descriptionPart);
            if (value != null) {
                descriptionPart = value;
            }
            description.add(descriptionPart);
        }
        return Arrays.toString(description.toArray());
    }

    public final String readTimeCode() {
        Rational hmsfTime = _directory.getRational(260);

        if (hmsfTime == null) {
            return null;
        }

        // Example: 3725.4 seconds gives hour 1, minute 2 (62.09 minus 60, truncated) and second
        // ceil(5.4) = 6, so the result is "01:02:06".
        double time = hmsfTime.doubleValue();
        Integer t_hour = (int) ((time) / Math.pow(60, 2));
        Integer t_minute = (int) ((time / Math.pow(60, 1)) - (t_hour * 60));
        Integer t_second = (int) Math.ceil((time / Math.pow(60, 0)) - (t_hour * 3600) - (t_minute * 60));

        return String.format("%02d:%02d:%02d", t_hour, t_minute, t_second);
    }

    public final String readAsciiValue() {
        byte[] bytes = _directory.getByteArray(1);

        if (bytes == null) {
            return null;
        }

        // The bytes are decoded with the platform default charset, and the lookup result is
        // returned directly, so an unknown value yields whatever the lookup returns for a miss.
        return QuickTimeDictionary.lookup(1, new String(bytes));
    }
}
