/*
 * Binding of the follow-me toolbar included in aircraft_home (follow_me_layout); AircraftHomeBinding wraps the included
 * view with bind. The modes reach its children by id, so the binding holds the root only.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FollowMeLayoutBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    private FollowMeLayoutBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FollowMeLayoutBinding bind(@NonNull View rootView) {
        return new FollowMeLayoutBinding((RelativeLayout) rootView);
    }
}
