/*
 * Binds the simulator start location screen (simulator_location): the close, my-home and aircraft buttons.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class SimulatorLocationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton myHomeButton;

  @NonNull
  public final ImageButton aircraftButton;

  public SimulatorLocationBinding(@NonNull RelativeLayout root, @NonNull ImageButton closeButton, @NonNull ImageButton myHomeButton, @NonNull ImageButton aircraftButton) {
    this.root = root;
    this.closeButton = closeButton;
    this.myHomeButton = myHomeButton;
    this.aircraftButton = aircraftButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static SimulatorLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimulatorLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.simulator_location, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    return bind(rootView);
  }

  @NonNull
  public static SimulatorLocationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.simulator_close;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.my_home;
      ImageButton myHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (myHomeButton == null) {
        break missingId;
      }

      id = R.id.simulator_aircraft;
      ImageButton aircraftButton = ViewBindings.findChildViewById(rootView, id);
      if (aircraftButton == null) {
        break missingId;
      }

      return new SimulatorLocationBinding((RelativeLayout) rootView, closeButton, myHomeButton, aircraftButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
