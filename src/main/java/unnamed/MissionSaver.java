/*
 * The save bar of a mission screen: shows or hides it and, while shown, hands a tap on it to the
 * screen's SaveCallback (save, then switch route kind).
 */
package unnamed;

import android.view.View;

public class MissionSaver {
    public interface SaveCallback {
        void onSaveAndSwitch(View view);
    }

    private final SaveCallback callback;

    public MissionSaver(SaveCallback callback) {
        this.callback = callback;
    }

    public void setShown(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.setOnClickListener(shown ? callback::onSaveAndSwitch : null);
    }
}
