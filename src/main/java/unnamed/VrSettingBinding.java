package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import mobi.selrorex.drone.ui.home.view.RepeatButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

/** View binding of layout vr_setting. */
public final class VrSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout controlsLayout;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final Switch gimbalPitchSwitch;
    @NonNull
    public final Switch gimbalYawSwitch;
    @NonNull
    public final Switch flightInfoSwitch;
    @NonNull
    public final Switch headingTrackSwitch;
    @NonNull
    public final TextView videoSpacingControlText;
    @NonNull
    public final TextView videoSpacingText;
    @NonNull
    public final RepeatButton videoSpacingSubtractButton;
    @NonNull
    public final AppCompatSeekBar videoSpacingSeekBar;
    @NonNull
    public final RepeatButton videoSpacingAddButton;
    @NonNull
    public final TextView infoSpacingControlText;
    @NonNull
    public final TextView infoSpacingText;
    @NonNull
    public final RepeatButton infoSpacingSubtractButton;
    @NonNull
    public final AppCompatSeekBar infoSpacingSeekBar;
    @NonNull
    public final RepeatButton infoSpacingAddButton;
    @NonNull
    public final TextView infoSizeControlText;
    @NonNull
    public final TextView infoSizeText;
    @NonNull
    public final RepeatButton infoSizeSubtractButton;
    @NonNull
    public final AppCompatSeekBar infoSizeSeekBar;
    @NonNull
    public final RepeatButton infoSizeAddButton;

    private VrSettingBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        controlsLayout = find(rootView, R.id.close);
        closeButton = find(rootView, R.id.close_button);
        gimbalPitchSwitch = find(rootView, R.id.control_gimbal_pitch_switch);
        gimbalYawSwitch = find(rootView, R.id.control_gimbal_yaw_switch);
        flightInfoSwitch = find(rootView, R.id.flight_info_show_switch);
        headingTrackSwitch = find(rootView, R.id.heading_track_switch);
        videoSpacingControlText = find(rootView, R.id.video_spacing_control);
        videoSpacingText = find(rootView, R.id.video_spacing_text);
        videoSpacingSubtractButton = find(rootView, R.id.video_spacing_subtract);
        videoSpacingSeekBar = find(rootView, R.id.video_spacing_seekbar);
        videoSpacingAddButton = find(rootView, R.id.video_spacing_add);
        infoSpacingControlText = find(rootView, R.id.info_spacing_control);
        infoSpacingText = find(rootView, R.id.info_spacing_text);
        infoSpacingSubtractButton = find(rootView, R.id.info_spacing_subtract);
        infoSpacingSeekBar = find(rootView, R.id.info_spacing_seekbar);
        infoSpacingAddButton = find(rootView, R.id.info_spacing_add);
        infoSizeControlText = find(rootView, R.id.info_size_control);
        infoSizeText = find(rootView, R.id.info_size_text);
        infoSizeSubtractButton = find(rootView, R.id.info_size_subtract);
        infoSizeSeekBar = find(rootView, R.id.info_size_seekbar);
        infoSizeAddButton = find(rootView, R.id.info_size_add);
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
    public static VrSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VrSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vr_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VrSettingBinding bind(@NonNull View rootView) {
        return new VrSettingBinding(rootView);
    }
}
