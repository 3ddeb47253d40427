package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

/** View binding of layout timelapse_mode_choose. */
public final class TimelapseModeChooseBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout freeCard;
    @NonNull
    public final LinearLayout specifyDirectionCard;
    @NonNull
    public final LinearLayout surroundCard;
    @NonNull
    public final LinearLayout waypointCard;

    private TimelapseModeChooseBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        freeCard = find(rootView, R.id.free_card);
        specifyDirectionCard = find(rootView, R.id.specify_direction_card);
        surroundCard = find(rootView, R.id.surround_card);
        waypointCard = find(rootView, R.id.waypoint_card);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimelapseModeChooseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimelapseModeChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.timelapse_mode_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimelapseModeChooseBinding bind(@NonNull View rootView) {
        return new TimelapseModeChooseBinding(rootView);
    }
}
