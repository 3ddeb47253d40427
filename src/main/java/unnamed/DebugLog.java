/*
 * Debug trace of the render loop, written to the log under the tag "DebugLog".
 */
package unnamed;

import android.util.Log;

public class DebugLog {
    public static void trace(String message) {
        Log.d("DebugLog", message);
    }
}
