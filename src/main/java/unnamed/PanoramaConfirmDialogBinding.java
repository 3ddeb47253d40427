package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class PanoramaConfirmDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView cameraName;

    @NonNull
    public final LinearLayout cancelButton;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final TextView freeCount;

    @NonNull
    public final LinearLayout freeCountLayout;

    @NonNull
    public final LinearLayout startButton;

    @NonNull
    public final TextView taskPictureCount;

    @NonNull
    public final TextView taskWarnText;

    @NonNull
    public final TextView taskWidth;

    public PanoramaConfirmDialogBinding(@NonNull LinearLayout rootView,
                                        @NonNull TextView cameraName,
                                        @NonNull LinearLayout cancelButton,
                                        @NonNull ImageButton closeButton,
                                        @NonNull TextView freeCount,
                                        @NonNull LinearLayout freeCountLayout,
                                        @NonNull LinearLayout startButton,
                                        @NonNull TextView taskPictureCount,
                                        @NonNull TextView taskWarnText,
                                        @NonNull TextView taskWidth) {
        this.rootView = rootView;
        this.cameraName = cameraName;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.freeCount = freeCount;
        this.freeCountLayout = freeCountLayout;
        this.startButton = startButton;
        this.taskPictureCount = taskPictureCount;
        this.taskWarnText = taskWarnText;
        this.taskWidth = taskWidth;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanoramaConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_panorama_mission_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanoramaConfirmDialogBinding bind(@NonNull View rootView) {
        int id = R.id.camera_name;
        View cameraNameView = ViewBindings.findChildViewById(rootView, id);
        if (cameraNameView != null) {
            TextView cameraName = (TextView) cameraNameView;
            id = R.id.cancel_button;
            View cancelButtonView = ViewBindings.findChildViewById(rootView, id);
            if (cancelButtonView != null) {
                LinearLayout cancelButton = (LinearLayout) cancelButtonView;
                id = R.id.close;
                View closeButtonView = ViewBindings.findChildViewById(rootView, id);
                if (closeButtonView != null) {
                    ImageButton closeButton = (ImageButton) closeButtonView;
                    id = R.id.free_count;
                    View freeCountView = ViewBindings.findChildViewById(rootView, id);
                    if (freeCountView != null) {
                        TextView freeCount = (TextView) freeCountView;
                        id = R.id.free_count_layout;
                        View freeCountLayoutView = ViewBindings.findChildViewById(rootView, id);
                        if (freeCountLayoutView != null) {
                            LinearLayout freeCountLayout = (LinearLayout) freeCountLayoutView;
                            id = R.id.start_button;
                            View startButtonView = ViewBindings.findChildViewById(rootView, id);
                            if (startButtonView != null) {
                                LinearLayout startButton = (LinearLayout) startButtonView;
                                id = R.id.task_picture_count;
                                View taskPictureCountView = ViewBindings.findChildViewById(rootView, id);
                                if (taskPictureCountView != null) {
                                    TextView taskPictureCount = (TextView) taskPictureCountView;
                                    id = R.id.task_warn_text;
                                    View taskWarnTextView = ViewBindings.findChildViewById(rootView, id);
                                    if (taskWarnTextView != null) {
                                        TextView taskWarnText = (TextView) taskWarnTextView;
                                        id = R.id.task_width;
                                        View taskWidthView = ViewBindings.findChildViewById(rootView, id);
                                        if (taskWidthView != null) {
                                            TextView taskWidth = (TextView) taskWidthView;
                                            return new PanoramaConfirmDialogBinding((LinearLayout) rootView,
                                                    cameraName,
                                                    cancelButton,
                                                    closeButton,
                                                    freeCount,
                                                    freeCountLayout,
                                                    startButton,
                                                    taskPictureCount,
                                                    taskWarnText,
                                                    taskWidth);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
