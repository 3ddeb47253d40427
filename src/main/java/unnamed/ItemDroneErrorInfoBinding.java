/*
 * Binds the error-info list item layout to typed view references. inflate creates the view tree
 * detached, then bind looks up the text view and wraps the views in an instance whose fields never
 * change.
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

import com.rainbow.drone.R;

/**
 * 故障码信息
 */
public final class ItemDroneErrorInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView droneErrText;

  @NonNull
  public final LinearLayout llayoutErr;

  public ItemDroneErrorInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView droneErrText, @NonNull LinearLayout llayoutErr) {
    this.rootView = rootView;
    this.droneErrText = droneErrText;
    this.llayoutErr = llayoutErr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDroneErrorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses attach false so that bind can find the child before the view is added; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_drone_error_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDroneErrorInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.drone_err_text;
      TextView droneErrText = ViewBindings.findChildViewById(rootView, id);
      if (droneErrText == null) {
        break missingId;
      }

      // The error container is the root itself, so rootView and llayoutErr always reference the
      // same LinearLayout, and a root of any other type fails this cast.
      LinearLayout llayoutErr = (LinearLayout) rootView;

      return new ItemDroneErrorInfoBinding((LinearLayout) rootView, droneErrText, llayoutErr);
    }
    // This is reached only when the text view is absent, and id still holds its value for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
