/*
 * View binding of layout follow_me_setting: the follow-me settings panel (FollowMeSettingView).
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.view.RepeatButton;

public final class FollowMeSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final ScrollView scrollSetting;
    @NonNull
    public final TextView altitudeText;
    @NonNull
    public final RepeatButton subtractButton;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final RepeatButton addButton;
    @NonNull
    public final TextView heightTip;
    @NonNull
    public final Switch headingModeSwitch;
    @NonNull
    public final TextView modeTip;
    @NonNull
    public final TextView subjectHeight;
    @NonNull
    public final RepeatButton subjectHeightSubtract;
    @NonNull
    public final AppCompatSeekBar subjectHeightSeekBar;
    @NonNull
    public final RepeatButton subjectHeightAdd;
    @NonNull
    public final Switch rcEnableSwitch;
    @NonNull
    public final Switch updateGoHomePositionSwitch;
    @NonNull
    public final LinearLayout updateHomePositionTypeView;
    @NonNull
    public final Switch updateHomePositionTypeSwitch;

    private FollowMeSettingBinding(@NonNull LinearLayout rootView, @NonNull View[] v) {
        this.rootView = rootView;
        this.titleView = (TextView) v[0];
        this.closeButton = (ImageButton) v[1];
        this.scrollSetting = (ScrollView) v[2];
        this.altitudeText = (TextView) v[3];
        this.subtractButton = (RepeatButton) v[4];
        this.seekBar = (SeekBar) v[5];
        this.addButton = (RepeatButton) v[6];
        this.heightTip = (TextView) v[7];
        this.headingModeSwitch = (Switch) v[8];
        this.modeTip = (TextView) v[9];
        this.subjectHeight = (TextView) v[10];
        this.subjectHeightSubtract = (RepeatButton) v[11];
        this.subjectHeightSeekBar = (AppCompatSeekBar) v[12];
        this.subjectHeightAdd = (RepeatButton) v[13];
        this.rcEnableSwitch = (Switch) v[14];
        this.updateGoHomePositionSwitch = (Switch) v[15];
        this.updateHomePositionTypeView = (LinearLayout) v[16];
        this.updateHomePositionTypeSwitch = (Switch) v[17];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FollowMeSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.follow_me_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The ids in the order of the fields; a missing one throws naming it. */
    @NonNull
    public static FollowMeSettingBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.close, R.id.close_button, R.id.scroll_setting, R.id.altitude_text, R.id.subtract,
                R.id.seek_bar, R.id.add, R.id.height_tip, R.id.heading_mode_switch, R.id.mode_tip,
                R.id.subject_height, R.id.subject_height_subtract, R.id.subject_height_seek_bar,
                R.id.subject_height_add, R.id.rc_enable_switch, R.id.update_goHome_position_switch,
                R.id.update_home_position_type_view, R.id.update_home_position_type_switch};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new FollowMeSettingBinding((LinearLayout) rootView, views);
    }
}
