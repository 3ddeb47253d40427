/*
 * View binding for the cloud separator item layout, holding its RelativeLayout root, fold
 * ImageView and separator TextView. inflate creates the view and passes it to bind, which looks up
 * the required children by id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class CloudSeparateItemBinding implements ViewBinding {
  @NonNull public final RelativeLayout rootView;

  @NonNull public final ImageView cloudFold;

  @NonNull public final TextView cloudSeparate;

  public CloudSeparateItemBinding(
      @NonNull RelativeLayout rootView,
      @NonNull ImageView cloudFold,
      @NonNull TextView cloudSeparate) {
    this.rootView = rootView;
    this.cloudFold = cloudFold;
    this.cloudSeparate = cloudSeparate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudSeparateItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root to the parent itself. Passing attachToParent as
    // true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.item_cloud_separate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudSeparateItemBinding bind(@NonNull View rootView) {
    int id;
    // Each missing child breaks out of the block with id still holding its resource id, so the
    // exception names the first view that was not found.
    missingId:
    {
      id = R.id.cloud_fold;
      ImageView cloudFold = ViewBindings.findChildViewById(rootView, id);
      if (cloudFold == null) {
        break missingId;
      }

      id = R.id.cloud_separate;
      TextView cloudSeparate = ViewBindings.findChildViewById(rootView, id);
      if (cloudSeparate == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new CloudSeparateItemBinding((RelativeLayout) rootView, cloudFold, cloudSeparate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
