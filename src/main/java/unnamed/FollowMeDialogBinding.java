/*
 * View binding of layout follow_me_dialog: the follow-me start confirmation (FollowMeDialogView).
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class FollowMeDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView altitudeText;
    @NonNull
    public final TextView destHeightText;
    @NonNull
    public final TextView headingText;
    @NonNull
    public final Button startButton;
    @NonNull
    public final TextView warnText;

    private FollowMeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView altitudeText,
            @NonNull TextView destHeightText, @NonNull TextView headingText,
            @NonNull Button startButton, @NonNull TextView warnText) {
        this.rootView = rootView;
        this.altitudeText = altitudeText;
        this.destHeightText = destHeightText;
        this.headingText = headingText;
        this.startButton = startButton;
        this.warnText = warnText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FollowMeDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.follow_me_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FollowMeDialogBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.altitude_text, R.id.dest_height_text, R.id.heading_text, R.id.start_button, R.id.warn_text};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new FollowMeDialogBinding((LinearLayout) rootView, (TextView) views[0], (TextView) views[1],
                (TextView) views[2], (Button) views[3], (TextView) views[4]);
    }
}
