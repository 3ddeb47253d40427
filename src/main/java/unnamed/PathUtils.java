/*
 * Time texts for file and mission lists: formatTime turns epoch milliseconds into local
 * "yyyy-MM-dd HH:mm:ss".
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PathUtils {

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
