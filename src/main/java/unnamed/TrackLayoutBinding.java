/*
 * Binding of the track toolbar included in aircraft_home (track_layout); AircraftHomeBinding wraps the included
 * view with bind. The modes reach its children by id, so the binding holds the root only.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TrackLayoutBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    private TrackLayoutBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TrackLayoutBinding bind(@NonNull View rootView) {
        return new TrackLayoutBinding((RelativeLayout) rootView);
    }
}
