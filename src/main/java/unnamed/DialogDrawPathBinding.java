/*
 * Holds typed references to the views of a dialog layout: distance and altitude seek bars with
 * their text labels, repeat buttons that step each value up or down, a close button and an OK
 * button. inflate builds the layout and passes its root to bind. bind looks up every child by id
 * and constructs the binding only once all ten are found. If any lookup fails, it throws naming
 * the first missing id, so a returned binding never holds a null view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dji.ux.R;

import mobi.selrorex.drone.ui.home.view.RepeatButton;

public final class DialogDrawPathBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RepeatButton add;

  @NonNull
  public final RepeatButton addAltitude;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final Button okButton;

  @NonNull
  public final AppCompatSeekBar seekAltitude;

  @NonNull
  public final AppCompatSeekBar seekDistance;

  @NonNull
  public final RepeatButton subtract;

  @NonNull
  public final RepeatButton subtractAltitude;

  @NonNull
  public final TextView tvAltitude;

  @NonNull
  public final TextView tvDistance;

  public DialogDrawPathBinding(@NonNull LinearLayout rootView, @NonNull RepeatButton add,
      @NonNull RepeatButton addAltitude, @NonNull ImageButton close, @NonNull Button okButton,
      @NonNull AppCompatSeekBar seekAltitude, @NonNull AppCompatSeekBar seekDistance,
      @NonNull RepeatButton subtract, @NonNull RepeatButton subtractAltitude,
      @NonNull TextView tvAltitude, @NonNull TextView tvDistance) {
    this.rootView = rootView;
    this.add = add;
    this.addAltitude = addAltitude;
    this.close = close;
    this.okButton = okButton;
    this.seekAltitude = seekAltitude;
    this.seekDistance = seekDistance;
    this.subtract = subtract;
    this.subtractAltitude = subtractAltitude;
    this.tvAltitude = tvAltitude;
    this.tvDistance = tvDistance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDrawPathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached (attachToParent false here) and added by hand
    // afterwards, so the root is available to bind either way. The returned binding's root is that
    // inflated view, not the parent.
    View root = inflater.inflate(com.rainbow.drone.R.layout.dialog_draw_path, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, despite its Nullable annotation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDrawPathBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a shared failure exit. Any lookup that returns null breaks out to
    // the throw below, skipping the constructor call.
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the id of the
      // view that was not found.
      id = R.id.add;
      RepeatButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = com.rainbow.drone.R.id.add_altitude;
      RepeatButton addAltitude = ViewBindings.findChildViewById(rootView, id);
      if (addAltitude == null) {
        break missingId;
      }

      id = com.rainbow.drone.R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = com.rainbow.drone.R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = com.rainbow.drone.R.id.seek_altitude;
      AppCompatSeekBar seekAltitude = ViewBindings.findChildViewById(rootView, id);
      if (seekAltitude == null) {
        break missingId;
      }

      id = com.rainbow.drone.R.id.seek_distance;
      AppCompatSeekBar seekDistance = ViewBindings.findChildViewById(rootView, id);
      if (seekDistance == null) {
        break missingId;
      }

      id = com.rainbow.drone.R.id.subtract;
      RepeatButton subtract = ViewBindings.findChildViewById(rootView, id);
      if (subtract == null) {
        break missingId;
      }

      id = com.rainbow.drone.R.id.subtract_altitude;
      RepeatButton subtractAltitude = ViewBindings.findChildViewById(rootView, id);
      if (subtractAltitude == null) {
        break missingId;
      }

      id = com.rainbow.drone.R.id.tv_altitude;
      TextView tvAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvAltitude == null) {
        break missingId;
      }

      id = com.rainbow.drone.R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose root is not a LinearLayout fails here with a
      // ClassCastException, not the missing-view error.
      return new DialogDrawPathBinding((LinearLayout) rootView, add, addAltitude, close, okButton,
          seekAltitude, seekDistance, subtract, subtractAltitude, tvAltitude, tvDistance);
    }
    // getResourceName turns the numeric id into its full resource name, which makes the message
    // point at the exact view missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
