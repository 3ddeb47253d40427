package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

/** View binding of layout panorama_dialog. */
public final class PanoramaDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView titleTv;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final FrameLayout panoramaImageContent;
    @NonNull
    public final ImageView panoramaImage;
    @NonNull
    public final TextView panoramaImageFlip;
    @NonNull
    public final LinearLayout panoramaCompositeContent;
    @NonNull
    public final TextView contentTv;
    @NonNull
    public final LinearLayout progressContent;
    @NonNull
    public final ProgressBar downloadProgressBar;
    @NonNull
    public final TextView progressTv;
    @NonNull
    public final LinearLayout downloadButton;
    @NonNull
    public final TextView downloadTv;
    @NonNull
    public final ImageButton shareButton;

    private PanoramaDialogBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        titleTv = find(rootView, R.id.title_tv);
        closeButton = find(rootView, R.id.close);
        panoramaImageContent = find(rootView, R.id.panorama_image_content);
        panoramaImage = find(rootView, R.id.panorama_image);
        panoramaImageFlip = find(rootView, R.id.panorama_flip);
        panoramaCompositeContent = find(rootView, R.id.panorama_composite_content);
        contentTv = find(rootView, R.id.content_tv);
        progressContent = find(rootView, R.id.progress_content);
        downloadProgressBar = find(rootView, R.id.download_progress_bar);
        progressTv = find(rootView, R.id.progress_tv);
        downloadButton = find(rootView, R.id.download_button);
        downloadTv = find(rootView, R.id.download_tv);
        shareButton = find(rootView, R.id.share_button);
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
    public static PanoramaDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PanoramaDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.panorama_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanoramaDialogBinding bind(@NonNull View rootView) {
        return new PanoramaDialogBinding(rootView);
    }
}
