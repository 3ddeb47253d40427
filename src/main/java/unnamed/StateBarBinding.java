/*
 * Binding of the status bar included in aircraft_home (state_bar); AircraftHomeBinding wraps the included
 * view with bind. The modes reach its children by id, so the binding holds the root only.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StateBarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private StateBarBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StateBarBinding bind(@NonNull View rootView) {
        return new StateBarBinding((LinearLayout) rootView);
    }
}
