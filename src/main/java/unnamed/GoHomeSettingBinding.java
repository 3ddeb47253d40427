/*
 * Binds the home point screen (go_home_setting): the map container and the close, aircraft, my-home and two update buttons.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class GoHomeSettingBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final RelativeLayout mapContainer;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton aircraftButton;

  @NonNull
  public final ImageButton myHomeButton;

  @NonNull
  public final Button updateHomePointButton;

  @NonNull
  public final Button updateHomePointToRcButton;

  public GoHomeSettingBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout mapContainer, @NonNull ImageButton closeButton, @NonNull ImageButton aircraftButton, @NonNull ImageButton myHomeButton, @NonNull Button updateHomePointButton, @NonNull Button updateHomePointToRcButton) {
    this.root = root;
    this.mapContainer = mapContainer;
    this.closeButton = closeButton;
    this.aircraftButton = aircraftButton;
    this.myHomeButton = myHomeButton;
    this.updateHomePointButton = updateHomePointButton;
    this.updateHomePointToRcButton = updateHomePointToRcButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static GoHomeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoHomeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.go_home_setting, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    return bind(rootView);
  }

  @NonNull
  public static GoHomeSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.map_container;
      RelativeLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.go_home_close;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.aircraft;
      ImageButton aircraftButton = ViewBindings.findChildViewById(rootView, id);
      if (aircraftButton == null) {
        break missingId;
      }

      id = R.id.my_home;
      ImageButton myHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (myHomeButton == null) {
        break missingId;
      }

      id = R.id.update_home_point;
      Button updateHomePointButton = ViewBindings.findChildViewById(rootView, id);
      if (updateHomePointButton == null) {
        break missingId;
      }

      id = R.id.update_home_point_to_rc;
      Button updateHomePointToRcButton = ViewBindings.findChildViewById(rootView, id);
      if (updateHomePointToRcButton == null) {
        break missingId;
      }

      return new GoHomeSettingBinding((RelativeLayout) rootView, mapContainer, closeButton, aircraftButton, myHomeButton, updateHomePointButton, updateHomePointToRcButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
