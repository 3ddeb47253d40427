/*
 * Binds the aircraft selection popup layout (popup_drone_select): the model list and its support and
 * close buttons.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class PopupDroneSelectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView droneList;

  @NonNull
  public final TextView supportButton;

  @NonNull
  public final TextView dismissButton;

  public PopupDroneSelectBinding(@NonNull LinearLayout root, @NonNull RecyclerView droneList, @NonNull TextView supportButton, @NonNull TextView dismissButton) {
    this.root = root;
    this.droneList = droneList;
    this.supportButton = supportButton;
    this.dismissButton = dismissButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PopupDroneSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDroneSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.popup_drone_select, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    return bind(rootView);
  }

  @NonNull
  public static PopupDroneSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.drone_list;
      RecyclerView droneList = ViewBindings.findChildViewById(rootView, id);
      if (droneList == null) {
        break missingId;
      }

      id = R.id.support_button;
      TextView supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.dismiss_button;
      TextView dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      return new PopupDroneSelectBinding((LinearLayout) rootView, droneList, supportButton, dismissButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
