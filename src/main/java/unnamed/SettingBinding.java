/*
 * Binds the settings screen layout to typed view fields. inflate builds the layout without
 * attaching it, adds it to the parent afterwards if asked, and passes the root to bind. bind looks
 * up each required child by id and either returns a fully filled binding or throws when one is
 * missing. The fields are final, so each binding describes one inflated view tree.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class SettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout aircraft;

    @NonNull
    public final LinearLayout camera;

    @NonNull
    public final Button exitSetting;

    @NonNull
    public final FrameLayout fragmentLayout;

    @NonNull
    public final LinearLayout general;

    @NonNull
    public final LinearLayout help;

    @NonNull
    public final LinearLayout my;

    @NonNull
    public final LinearLayout voice;

    public SettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout aircraft,
                           @NonNull LinearLayout camera, @NonNull Button exitSetting,
                           @NonNull FrameLayout fragmentLayout, @NonNull LinearLayout general,
                           @NonNull LinearLayout help, @NonNull LinearLayout my,
                           @NonNull LinearLayout voice) {
        this.rootView = rootView;
        this.aircraft = aircraft;
        this.camera = camera;
        this.exitSetting = exitSetting;
        this.fragmentLayout = fragmentLayout;
        this.general = general;
        this.help = help;
        this.my = my;
        this.voice = voice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so nothing is attached and no parent layout params are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // Inflation always passes false and attaches by hand, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump to the single error path below, with id
        // still holding the id that was not found.
        missingId: {
            id = R.id.aircraft;
            LinearLayout aircraft = ViewBindings.findChildViewById(rootView, id);
            if (aircraft == null) {
                break missingId;
            }

            id = R.id.camera;
            LinearLayout camera = ViewBindings.findChildViewById(rootView, id);
            if (camera == null) {
                break missingId;
            }

            id = R.id.exit_setting;
            Button exitSetting = ViewBindings.findChildViewById(rootView, id);
            if (exitSetting == null) {
                break missingId;
            }

            id = R.id.fragment_layout;
            FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
            if (fragmentLayout == null) {
                break missingId;
            }

            id = R.id.general;
            LinearLayout general = ViewBindings.findChildViewById(rootView, id);
            if (general == null) {
                break missingId;
            }

            id = R.id.help;
            LinearLayout help = ViewBindings.findChildViewById(rootView, id);
            if (help == null) {
                break missingId;
            }

            id = R.id.my;
            LinearLayout my = ViewBindings.findChildViewById(rootView, id);
            if (my == null) {
                break missingId;
            }

            id = R.id.voice;
            LinearLayout voice = ViewBindings.findChildViewById(rootView, id);
            if (voice == null) {
                break missingId;
            }

            // The cast requires the layout's top view to be a LinearLayout.
            return new SettingBinding((LinearLayout) rootView, aircraft, camera, exitSetting,
                    fragmentLayout, general, help, my, voice);
        }
        // The resource name of the missing id goes into the exception message. For example, a
        // layout without the voice child fails with that id's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
