/*
 * Receives an intent-style action (an action name, the view it came from and a data object) from a
 * list row, a popup or a mode, and reports whether it handled it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

public interface DroneActionHandler {
    boolean dispatchIntent(Intent intent, View view, Object data);
}
