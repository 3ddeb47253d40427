/*
 * A plain dialog for the guide and tip popups of the waypoint screen; callers only ask whether it
 * is on screen.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

public class PopupDialog extends Dialog {
    public PopupDialog(Context context) {
        super(context);
    }
}
