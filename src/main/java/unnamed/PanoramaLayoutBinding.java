/*
 * Binding of the panorama toolbar included in aircraft_home (panorama_layout); AircraftHomeBinding wraps the included
 * view with bind. The modes reach its children by id, so the binding holds the root only.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PanoramaLayoutBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    private PanoramaLayoutBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanoramaLayoutBinding bind(@NonNull View rootView) {
        return new PanoramaLayoutBinding((RelativeLayout) rootView);
    }
}
