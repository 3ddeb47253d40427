/*
 * Holds typed references to the emergency-stop dialog's views: a RelativeLayout root with a
 * checkbox, a close image button, a continue button and a title container. inflate builds the
 * layout and passes it to bind. bind looks up each child in turn and throws at the first one it
 * cannot find, so a returned binding has every field filled.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class EmergencyStopDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CheckBox emergencyCheckbox;

  @NonNull
  public final ImageButton emergencyClose;

  @NonNull
  public final Button emergencyContinue;

  @NonNull
  public final RelativeLayout emergencyTitle;

  public EmergencyStopDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox emergencyCheckbox, @NonNull ImageButton emergencyClose,
      @NonNull Button emergencyContinue, @NonNull RelativeLayout emergencyTitle) {
    this.rootView = rootView;
    this.emergencyCheckbox = emergencyCheckbox;
    this.emergencyClose = emergencyClose;
    this.emergencyContinue = emergencyContinue;
    this.emergencyTitle = emergencyTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmergencyStopDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached but with the parent lets the parent supply layout params; the view is
    // attached afterwards only when the caller requests it.
    View root = inflater.inflate(R.layout.dialog_emergency_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyStopDialogBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it on the first missing view; the order
    // is emergency_checkbox, emergency_close, emergency_continue, then emergency_title.
    missingId: {
      id = R.id.emergency_checkbox;
      CheckBox emergencyCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (emergencyCheckbox == null) {
        break missingId;
      }

      id = R.id.emergency_close;
      ImageButton emergencyClose = ViewBindings.findChildViewById(rootView, id);
      if (emergencyClose == null) {
        break missingId;
      }

      id = R.id.emergency_continue;
      Button emergencyContinue = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContinue == null) {
        break missingId;
      }

      id = R.id.emergency_title;
      RelativeLayout emergencyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emergencyTitle == null) {
        break missingId;
      }

      // The root is cast only after all four children are found; the cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new EmergencyStopDialogBinding((RelativeLayout) rootView, emergencyCheckbox,
          emergencyClose, emergencyContinue, emergencyTitle);
    }
    // getResourceName turns the int ID into a readable name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
