/*
 * Binds the find-aircraft screen (find_aircraft): the position texts, distance, and the centre, copy, navigate, flash-and-beep and share buttons.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class FindAircraftBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageButton findAircraftClose;

  @NonNull
  public final TextView aircraftPositionTitle;

  @NonNull
  public final TextView aircraftPosition;

  @NonNull
  public final TextView currentLocationTitle;

  @NonNull
  public final TextView currentLocation;

  @NonNull
  public final TextView distance;

  @NonNull
  public final ImageButton myPosition;

  @NonNull
  public final ImageButton simulatorAircraft;

  @NonNull
  public final Button copyCoordinates;

  @NonNull
  public final Button navigate;

  @NonNull
  public final Button start;

  @NonNull
  public final Button buttonShareDjiFlyRecord;

  public FindAircraftBinding(@NonNull LinearLayout root, @NonNull ImageButton findAircraftClose, @NonNull TextView aircraftPositionTitle, @NonNull TextView aircraftPosition, @NonNull TextView currentLocationTitle, @NonNull TextView currentLocation, @NonNull TextView distance, @NonNull ImageButton myPosition, @NonNull ImageButton simulatorAircraft, @NonNull Button copyCoordinates, @NonNull Button navigate, @NonNull Button start, @NonNull Button buttonShareDjiFlyRecord) {
    this.root = root;
    this.findAircraftClose = findAircraftClose;
    this.aircraftPositionTitle = aircraftPositionTitle;
    this.aircraftPosition = aircraftPosition;
    this.currentLocationTitle = currentLocationTitle;
    this.currentLocation = currentLocation;
    this.distance = distance;
    this.myPosition = myPosition;
    this.simulatorAircraft = simulatorAircraft;
    this.copyCoordinates = copyCoordinates;
    this.navigate = navigate;
    this.start = start;
    this.buttonShareDjiFlyRecord = buttonShareDjiFlyRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FindAircraftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FindAircraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.find_aircraft, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    return bind(rootView);
  }

  @NonNull
  public static FindAircraftBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.find_aircraft_close;
      ImageButton findAircraftClose = ViewBindings.findChildViewById(rootView, id);
      if (findAircraftClose == null) {
        break missingId;
      }

      id = R.id.aircraft_position_title;
      TextView aircraftPositionTitle = ViewBindings.findChildViewById(rootView, id);
      if (aircraftPositionTitle == null) {
        break missingId;
      }

      id = R.id.aircraft_position;
      TextView aircraftPosition = ViewBindings.findChildViewById(rootView, id);
      if (aircraftPosition == null) {
        break missingId;
      }

      id = R.id.current_location_title;
      TextView currentLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationTitle == null) {
        break missingId;
      }

      id = R.id.current_location;
      TextView currentLocation = ViewBindings.findChildViewById(rootView, id);
      if (currentLocation == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.my_position;
      ImageButton myPosition = ViewBindings.findChildViewById(rootView, id);
      if (myPosition == null) {
        break missingId;
      }

      id = R.id.simulator_aircraft;
      ImageButton simulatorAircraft = ViewBindings.findChildViewById(rootView, id);
      if (simulatorAircraft == null) {
        break missingId;
      }

      id = R.id.copy_coordinates;
      Button copyCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (copyCoordinates == null) {
        break missingId;
      }

      id = R.id.navigate;
      Button navigate = ViewBindings.findChildViewById(rootView, id);
      if (navigate == null) {
        break missingId;
      }

      id = R.id.start;
      Button start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.button_share_dji_fly_record;
      Button buttonShareDjiFlyRecord = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareDjiFlyRecord == null) {
        break missingId;
      }

      return new FindAircraftBinding((LinearLayout) rootView, findAircraftClose, aircraftPositionTitle, aircraftPosition, currentLocationTitle, currentLocation, distance, myPosition, simulatorAircraft, copyCoordinates, navigate, start, buttonShareDjiFlyRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
