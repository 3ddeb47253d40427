package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import mobi.selrorex.drone.ui.home.view.RepeatButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

/** View binding of layout panorama_settings. */
public final class PanoramaSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageButton firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final TextView modeTip;
    @NonNull
    public final LinearLayout panoramaModeSwitchLayout;
    @NonNull
    public final Switch modeSwitch;
    @NonNull
    public final LinearLayout panoramaModeSpinnerLayout;
    @NonNull
    public final Spinner panoramaShootModeSpinner;
    @NonNull
    public final LinearLayout panoramaStartAngleLayout;
    @NonNull
    public final Spinner headDirectionSpinner;
    @NonNull
    public final LinearLayout panoramaClarityLayout;
    @NonNull
    public final Switch claritySwitch;
    @NonNull
    public final LinearLayout panoramaWidthTvLayout;
    @NonNull
    public final TextView widthTv;
    @NonNull
    public final LinearLayout panoramaWidthSeekBarLayout;
    @NonNull
    public final RepeatButton subtractWidthButton;
    @NonNull
    public final AppCompatSeekBar widthSeek;
    @NonNull
    public final RepeatButton addWidthButton;
    @NonNull
    public final TextView photoPerTv;
    @NonNull
    public final RepeatButton subtractPhotoPerButton;
    @NonNull
    public final AppCompatSeekBar photoPerSeek;
    @NonNull
    public final RepeatButton addPhotoPerButton;
    @NonNull
    public final LinearLayout columnTv;
    @NonNull
    public final TextView photoPerColumnTv;
    @NonNull
    public final LinearLayout columnSeek;
    @NonNull
    public final RepeatButton fourthButton;
    @NonNull
    public final AppCompatSeekBar photoPerColumnSeek;
    @NonNull
    public final RepeatButton thirdButton;
    @NonNull
    public final LinearLayout panoramaPhotoSizeTvLayout;
    @NonNull
    public final TextView photoSizeTv;
    @NonNull
    public final LinearLayout panoramaPhotoSizeSeekBarLayout;
    @NonNull
    public final RepeatButton subtractPhotoSizeButton;
    @NonNull
    public final AppCompatSeekBar photoSizeSeek;
    @NonNull
    public final RepeatButton addPhotoSizeButton;

    private PanoramaSettingsBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        firstButton = find(rootView, R.id.close);
        secondButton = find(rootView, R.id.close_button);
        modeTip = find(rootView, R.id.mode_tip);
        panoramaModeSwitchLayout = find(rootView, R.id.panorama_mode_switch_layout);
        modeSwitch = find(rootView, R.id.mode_switch);
        panoramaModeSpinnerLayout = find(rootView, R.id.panorama_mode_spinner_layout);
        panoramaShootModeSpinner = find(rootView, R.id.panorama_shoot_mode_spinner);
        panoramaStartAngleLayout = find(rootView, R.id.panorama_start_angle_layout);
        headDirectionSpinner = find(rootView, R.id.head_direction_spinner);
        panoramaClarityLayout = find(rootView, R.id.panorama_clarity_layout);
        claritySwitch = find(rootView, R.id.clarity_switch);
        panoramaWidthTvLayout = find(rootView, R.id.panorama_width_tv_layout);
        widthTv = find(rootView, R.id.width_tv);
        panoramaWidthSeekBarLayout = find(rootView, R.id.panorama_width_seek_bar_layout);
        subtractWidthButton = find(rootView, R.id.subtract_width);
        widthSeek = find(rootView, R.id.width_seek);
        addWidthButton = find(rootView, R.id.add_width);
        photoPerTv = find(rootView, R.id.photo_per_tv);
        subtractPhotoPerButton = find(rootView, R.id.subtract_photo_per);
        photoPerSeek = find(rootView, R.id.photo_per_seek);
        addPhotoPerButton = find(rootView, R.id.add_photo_per);
        columnTv = find(rootView, R.id.column_tv);
        photoPerColumnTv = find(rootView, R.id.photo_per_column_tv);
        columnSeek = find(rootView, R.id.column_seek);
        fourthButton = find(rootView, R.id.subtract_photo_per_column);
        photoPerColumnSeek = find(rootView, R.id.photo_per_column_seek);
        thirdButton = find(rootView, R.id.add_photo_per_column);
        panoramaPhotoSizeTvLayout = find(rootView, R.id.panorama_photo_size_tv_layout);
        photoSizeTv = find(rootView, R.id.photo_size_tv);
        panoramaPhotoSizeSeekBarLayout = find(rootView, R.id.panorama_photo_size_seek_bar_layout);
        subtractPhotoSizeButton = find(rootView, R.id.subtract_photo_size);
        photoSizeSeek = find(rootView, R.id.photo_size_seek);
        addPhotoSizeButton = find(rootView, R.id.add_photo_size);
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
    public static PanoramaSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PanoramaSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.panorama_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanoramaSettingsBinding bind(@NonNull View rootView) {
        return new PanoramaSettingsBinding(rootView);
    }
}
