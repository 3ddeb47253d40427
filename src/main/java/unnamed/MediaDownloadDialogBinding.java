/*
 * Holds typed references to the close button and the progress text of the multiple-download dialog
 * layout. inflate creates the view and passes it to bind. bind looks up both children and fails at
 * once with the resource name of a missing view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dji.midware.R;

public final class MediaDownloadDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView closeBtn;

  @NonNull
  public final TextView mediaDownloadProgress;

  public MediaDownloadDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView closeBtn,
      @NonNull TextView mediaDownloadProgress) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.mediaDownloadProgress = mediaDownloadProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so bind receives the layout root. Attaching is done by hand,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(com.rainbow.drone.R.layout.dialog_media_multiple_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaDownloadDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it holding the id that was not found.
      id = R.id.close_btn;
      TextView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = com.rainbow.drone.R.id.media_download_progress;
      TextView mediaDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (mediaDownloadProgress == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new MediaDownloadDialogBinding((LinearLayout) rootView, closeBtn,
          mediaDownloadProgress);
    }
    // getResourceName turns the failed id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
