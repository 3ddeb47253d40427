/*
 * Typed references to the share dialog's views (layout share_dialog_layout): the preview image and
 * the play button.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class ShareDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageView playButton;

  public ShareDialogLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView previewImage,
      @NonNull ImageView playButton) {
    this.rootView = rootView;
    this.previewImage = previewImage;
    this.playButton = playButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.share_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareDialogLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.preview_image;
    ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
    if (previewImage != null) {
      id = R.id.play_video;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton != null) {
        return new ShareDialogLayoutBinding((RelativeLayout) rootView, previewImage, playButton);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
