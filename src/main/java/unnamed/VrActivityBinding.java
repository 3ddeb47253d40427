package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.vr.sdk.base.GvrView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

/** View binding of layout vr_activity. */
public final class VrActivityBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final GvrView glView;
    @NonNull
    public final View hiddenView;
    @NonNull
    public final LinearLayout flightInfoView;
    @NonNull
    public final LinearLayout leftPadView;
    @NonNull
    public final TextView topTextPrimary;
    @NonNull
    public final TextView attitudeTextPrimary;
    @NonNull
    public final TextView bottomInfoPrimary;
    @NonNull
    public final LinearLayout idleTimerView;
    @NonNull
    public final TextView timerText;
    @NonNull
    public final LinearLayout rightPadView;
    @NonNull
    public final TextView topTextSecondary;
    @NonNull
    public final TextView attitudeTextSecondary;
    @NonNull
    public final TextView bottomInfoSecondary;
    @NonNull
    public final LinearLayout recordTimerView;
    @NonNull
    public final TextView timerTextAlt;
    @NonNull
    public final ImageButton settingsButton;
    @NonNull
    public final Button simuStartButton;
    @NonNull
    public final Button simuStopButton;

    private VrActivityBinding(@NonNull View rootView) {
        this.rootView = (RelativeLayout) rootView;
        glView = find(rootView, R.id.gl_view);
        hiddenView = find(rootView, R.id.hidden_view);
        flightInfoView = find(rootView, R.id.flight_info_view);
        leftPadView = find(rootView, R.id.left_pad_view);
        topTextPrimary = find(rootView, R.id.top_text_primary);
        attitudeTextPrimary = find(rootView, R.id.attitude_text_primary);
        bottomInfoPrimary = find(rootView, R.id.bottom_info_primary);
        idleTimerView = find(rootView, R.id.idle_timer_view);
        timerText = find(rootView, R.id.timer_text);
        rightPadView = find(rootView, R.id.right_pad_view);
        topTextSecondary = find(rootView, R.id.top_text_secondary);
        attitudeTextSecondary = find(rootView, R.id.attitude_text_secondary);
        bottomInfoSecondary = find(rootView, R.id.bottom_info_secondary);
        recordTimerView = find(rootView, R.id.record_timer_view);
        timerTextAlt = find(rootView, R.id.timer_text_alt);
        settingsButton = find(rootView, R.id.vr_setting_btn);
        simuStartButton = find(rootView, R.id.start_simu);
        simuStopButton = find(rootView, R.id.stop_simu);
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
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VrActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VrActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vr_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VrActivityBinding bind(@NonNull View rootView) {
        return new VrActivityBinding(rootView);
    }
}
