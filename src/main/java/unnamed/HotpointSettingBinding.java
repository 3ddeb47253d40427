/*
 * Holds typed references to every control in the dialog_hotpoint_setting layout so the code that
 * drives that dialog can read and update them directly. inflate builds the tree and passes it to
 * bind, which fetches the thirty-five child views by ID in a fixed order. bind stops at the first
 * view that is absent and throws; otherwise it returns one instance whose final fields never
 * change. Several values appear as a TextView paired with add and subtract RepeatButton views and
 * a seek bar, and the root must be a LinearLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.view.RepeatButton;

public final class HotpointSettingBinding implements ViewBinding {
  /**
   * Root LinearLayout returned by getRoot; every other field is a descendant of it found by ID.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * First of four value groups (altitude, radius, speed, subject height), each held as a TextView,
   * add and subtract RepeatButton views, and a separate seek bar field. This class only stores
   * them and links none of them together.
   */
  @NonNull
  public final TextView altitude;

  @NonNull
  public final RepeatButton altitudeAdd;

  @NonNull
  public final RepeatButton altitudeSubtract;

  @NonNull
  public final TextView cameraName;

  /**
   * The close ImageButton and the closeButton LinearLayout are separate views with separate IDs,
   * and bind requires both.
   */
  @NonNull
  public final ImageButton close;

  @NonNull
  public final LinearLayout closeButton;

  @NonNull
  public final Switch directionSwitch;

  @NonNull
  public final Spinner finishActionSpinner;

  /**
   * This value group keeps its seek bar under its own name prefix, while the other groups use the
   * seekX fields further down.
   */
  @NonNull
  public final TextView flightStartPointSpeed;

  @NonNull
  public final RepeatButton flightStartPointSpeedAdd;

  @NonNull
  public final AppCompatSeekBar flightStartPointSpeedSeekbar;

  @NonNull
  public final RepeatButton flightStartPointSpeedSubtract;

  @NonNull
  public final Spinner headModeSpinner;

  /**
   * The latitude and longitude text views are followed by four directional RepeatButton views
   * (down, left, right, up) that share the same name prefix.
   */
  @NonNull
  public final TextView hotpointCameraLatitude;

  @NonNull
  public final TextView hotpointCameraLongitude;

  @NonNull
  public final RepeatButton hotpointCameraRcDown;

  @NonNull
  public final RepeatButton hotpointCameraRcLeft;

  @NonNull
  public final RepeatButton hotpointCameraRcRight;

  @NonNull
  public final RepeatButton hotpointCameraRcUp;

  /**
   * Typed only as TextView; this class attaches no listeners or text to any field.
   */
  @NonNull
  public final TextView pasteLatitude;

  @NonNull
  public final TextView pasteLongitude;

  @NonNull
  public final TextView radius;

  @NonNull
  public final RepeatButton radiusAdd;

  @NonNull
  public final RepeatButton radiusSubtract;

  /**
   * The four seek bars are declared as AppCompatSeekBar, so the layout must place that class or a
   * subclass at these IDs.
   */
  @NonNull
  public final AppCompatSeekBar seekAltitude;

  @NonNull
  public final AppCompatSeekBar seekRadius;

  @NonNull
  public final AppCompatSeekBar seekSpeed;

  @NonNull
  public final AppCompatSeekBar seekSubjectHeight;

  @NonNull
  public final TextView speed;

  @NonNull
  public final RepeatButton speedAdd;

  @NonNull
  public final RepeatButton speedSubtract;

  /**
   * One of three Spinner fields (finish action, head mode, start point); this class sets no
   * adapter or selection on any of them.
   */
  @NonNull
  public final Spinner startPointSpinner;

  @NonNull
  public final TextView subjectHeight;

  @NonNull
  public final RepeatButton subjectHeightAdd;

  @NonNull
  public final RepeatButton subjectHeightSubtract;

  /**
   * Parameters follow the field order, which is alphabetical by field name, and bind passes its
   * arguments in the same order. Many parameters share a type, such as the RepeatButton ones, so
   * two swapped arguments still compile and silently bind the wrong views.
   */
  public HotpointSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView altitude,
      @NonNull RepeatButton altitudeAdd, @NonNull RepeatButton altitudeSubtract,
      @NonNull TextView cameraName, @NonNull ImageButton close,
      @NonNull LinearLayout closeButton, @NonNull Switch directionSwitch,
      @NonNull Spinner finishActionSpinner, @NonNull TextView flightStartPointSpeed,
      @NonNull RepeatButton flightStartPointSpeedAdd,
      @NonNull AppCompatSeekBar flightStartPointSpeedSeekbar,
      @NonNull RepeatButton flightStartPointSpeedSubtract, @NonNull Spinner headModeSpinner,
      @NonNull TextView hotpointCameraLatitude, @NonNull TextView hotpointCameraLongitude,
      @NonNull RepeatButton hotpointCameraRcDown, @NonNull RepeatButton hotpointCameraRcLeft,
      @NonNull RepeatButton hotpointCameraRcRight, @NonNull RepeatButton hotpointCameraRcUp,
      @NonNull TextView pasteLatitude, @NonNull TextView pasteLongitude, @NonNull TextView radius,
      @NonNull RepeatButton radiusAdd, @NonNull RepeatButton radiusSubtract,
      @NonNull AppCompatSeekBar seekAltitude, @NonNull AppCompatSeekBar seekRadius,
      @NonNull AppCompatSeekBar seekSpeed, @NonNull AppCompatSeekBar seekSubjectHeight,
      @NonNull TextView speed, @NonNull RepeatButton speedAdd, @NonNull RepeatButton speedSubtract,
      @NonNull Spinner startPointSpinner, @NonNull TextView subjectHeight,
      @NonNull RepeatButton subjectHeightAdd, @NonNull RepeatButton subjectHeightSubtract) {
    this.rootView = rootView;
    this.altitude = altitude;
    this.altitudeAdd = altitudeAdd;
    this.altitudeSubtract = altitudeSubtract;
    this.cameraName = cameraName;
    this.close = close;
    this.closeButton = closeButton;
    this.directionSwitch = directionSwitch;
    this.finishActionSpinner = finishActionSpinner;
    this.flightStartPointSpeed = flightStartPointSpeed;
    this.flightStartPointSpeedAdd = flightStartPointSpeedAdd;
    this.flightStartPointSpeedSeekbar = flightStartPointSpeedSeekbar;
    this.flightStartPointSpeedSubtract = flightStartPointSpeedSubtract;
    this.headModeSpinner = headModeSpinner;
    this.hotpointCameraLatitude = hotpointCameraLatitude;
    this.hotpointCameraLongitude = hotpointCameraLongitude;
    this.hotpointCameraRcDown = hotpointCameraRcDown;
    this.hotpointCameraRcLeft = hotpointCameraRcLeft;
    this.hotpointCameraRcRight = hotpointCameraRcRight;
    this.hotpointCameraRcUp = hotpointCameraRcUp;
    this.pasteLatitude = pasteLatitude;
    this.pasteLongitude = pasteLongitude;
    this.radius = radius;
    this.radiusAdd = radiusAdd;
    this.radiusSubtract = radiusSubtract;
    this.seekAltitude = seekAltitude;
    this.seekRadius = seekRadius;
    this.seekSpeed = seekSpeed;
    this.seekSubjectHeight = seekSubjectHeight;
    this.speed = speed;
    this.speedAdd = speedAdd;
    this.speedSubtract = speedSubtract;
    this.startPointSpinner = startPointSpinner;
    this.subjectHeight = subjectHeight;
    this.subjectHeightAdd = subjectHeightAdd;
    this.subjectHeightSubtract = subjectHeightSubtract;
  }

  /**
   * Returns the same LinearLayout that bind received, narrowed from View through a covariant
   * override of the ViewBinding method.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated detached so that the parent only supplies layout parameters; addView
   * then attaches it when requested, which needs a non-null parent. Because bind runs after
   * addView, a missing ID throws after the root has already been added to the parent.
   */
  @NonNull
  public static HotpointSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_hotpoint_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns only after all thirty-five lookups succeed, each searching the descendants of
   * rootView. The lookup order decides which ID is reported when several are absent: if both
   * altitude and speed are missing, the message names altitude.
   */
  @NonNull
  public static HotpointSettingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup one shared error path: any break jumps past the return
    // to the code below, with id still holding the failing ID.
    missingId: {
      // id is assigned before each search so that it always holds the ID being looked up when a
      // break occurs.
      id = R.id.altitude;
      TextView altitude = ViewBindings.findChildViewById(rootView, id);
      if (altitude == null) {
        break missingId;
      }

      id = R.id.altitude_add;
      RepeatButton altitudeAdd = ViewBindings.findChildViewById(rootView, id);
      if (altitudeAdd == null) {
        break missingId;
      }

      id = R.id.altitude_subtract;
      RepeatButton altitudeSubtract = ViewBindings.findChildViewById(rootView, id);
      if (altitudeSubtract == null) {
        break missingId;
      }

      id = R.id.camera_name;
      TextView cameraName = ViewBindings.findChildViewById(rootView, id);
      if (cameraName == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.close_button;
      LinearLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.direction_switch;
      Switch directionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (directionSwitch == null) {
        break missingId;
      }

      id = R.id.finish_action_spinner;
      Spinner finishActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (finishActionSpinner == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed;
      TextView flightStartPointSpeed = ViewBindings.findChildViewById(rootView, id);
      if (flightStartPointSpeed == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed_add;
      RepeatButton flightStartPointSpeedAdd = ViewBindings.findChildViewById(rootView, id);
      if (flightStartPointSpeedAdd == null) {
        break missingId;
      }

      // The result is stored in an AppCompatSeekBar local, so a view of another class at this ID
      // fails with ClassCastException rather than the missing-ID error.
      id = R.id.flight_start_point_speed_seekbar;
      AppCompatSeekBar flightStartPointSpeedSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (flightStartPointSpeedSeekbar == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed_subtract;
      RepeatButton flightStartPointSpeedSubtract = ViewBindings.findChildViewById(rootView, id);
      if (flightStartPointSpeedSubtract == null) {
        break missingId;
      }

      id = R.id.head_mode_spinner;
      Spinner headModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (headModeSpinner == null) {
        break missingId;
      }

      id = R.id.hotpoint_camera_latitude;
      TextView hotpointCameraLatitude = ViewBindings.findChildViewById(rootView, id);
      if (hotpointCameraLatitude == null) {
        break missingId;
      }

      id = R.id.hotpoint_camera_longitude;
      TextView hotpointCameraLongitude = ViewBindings.findChildViewById(rootView, id);
      if (hotpointCameraLongitude == null) {
        break missingId;
      }

      id = R.id.hotpoint_camera_rc_down;
      RepeatButton hotpointCameraRcDown = ViewBindings.findChildViewById(rootView, id);
      if (hotpointCameraRcDown == null) {
        break missingId;
      }

      id = R.id.hotpoint_camera_rc_left;
      RepeatButton hotpointCameraRcLeft = ViewBindings.findChildViewById(rootView, id);
      if (hotpointCameraRcLeft == null) {
        break missingId;
      }

      id = R.id.hotpoint_camera_rc_right;
      RepeatButton hotpointCameraRcRight = ViewBindings.findChildViewById(rootView, id);
      if (hotpointCameraRcRight == null) {
        break missingId;
      }

      id = R.id.hotpoint_camera_rc_up;
      RepeatButton hotpointCameraRcUp = ViewBindings.findChildViewById(rootView, id);
      if (hotpointCameraRcUp == null) {
        break missingId;
      }

      id = R.id.paste_latitude;
      TextView pasteLatitude = ViewBindings.findChildViewById(rootView, id);
      if (pasteLatitude == null) {
        break missingId;
      }

      id = R.id.paste_longitude;
      TextView pasteLongitude = ViewBindings.findChildViewById(rootView, id);
      if (pasteLongitude == null) {
        break missingId;
      }

      id = R.id.radius;
      TextView radius = ViewBindings.findChildViewById(rootView, id);
      if (radius == null) {
        break missingId;
      }

      id = R.id.radius_add;
      RepeatButton radiusAdd = ViewBindings.findChildViewById(rootView, id);
      if (radiusAdd == null) {
        break missingId;
      }

      id = R.id.radius_subtract;
      RepeatButton radiusSubtract = ViewBindings.findChildViewById(rootView, id);
      if (radiusSubtract == null) {
        break missingId;
      }

      id = R.id.seek_altitude;
      AppCompatSeekBar seekAltitude = ViewBindings.findChildViewById(rootView, id);
      if (seekAltitude == null) {
        break missingId;
      }

      id = R.id.seek_radius;
      AppCompatSeekBar seekRadius = ViewBindings.findChildViewById(rootView, id);
      if (seekRadius == null) {
        break missingId;
      }

      id = R.id.seek_speed;
      AppCompatSeekBar seekSpeed = ViewBindings.findChildViewById(rootView, id);
      if (seekSpeed == null) {
        break missingId;
      }

      id = R.id.seek_subject_height;
      AppCompatSeekBar seekSubjectHeight = ViewBindings.findChildViewById(rootView, id);
      if (seekSubjectHeight == null) {
        break missingId;
      }

      id = R.id.speed;
      TextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.speed_add;
      RepeatButton speedAdd = ViewBindings.findChildViewById(rootView, id);
      if (speedAdd == null) {
        break missingId;
      }

      id = R.id.speed_subtract;
      RepeatButton speedSubtract = ViewBindings.findChildViewById(rootView, id);
      if (speedSubtract == null) {
        break missingId;
      }

      id = R.id.start_point_spinner;
      Spinner startPointSpinner = ViewBindings.findChildViewById(rootView, id);
      if (startPointSpinner == null) {
        break missingId;
      }

      id = R.id.subject_height;
      TextView subjectHeight = ViewBindings.findChildViewById(rootView, id);
      if (subjectHeight == null) {
        break missingId;
      }

      id = R.id.subject_height_add;
      RepeatButton subjectHeightAdd = ViewBindings.findChildViewById(rootView, id);
      if (subjectHeightAdd == null) {
        break missingId;
      }

      // Last lookup; execution continues past this check only when all thirty-five views were
      // found.
      id = R.id.subject_height_subtract;
      RepeatButton subjectHeightSubtract = ViewBindings.findChildViewById(rootView, id);
      if (subjectHeightSubtract == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every lookup has passed, so a root of
      // another class that has all its children present fails with ClassCastException instead of
      // the missing-ID message.
      return new HotpointSettingBinding((LinearLayout) rootView, altitude, altitudeAdd,
          altitudeSubtract, cameraName, close, closeButton, directionSwitch, finishActionSpinner,
          flightStartPointSpeed, flightStartPointSpeedAdd, flightStartPointSpeedSeekbar,
          flightStartPointSpeedSubtract, headModeSpinner, hotpointCameraLatitude,
          hotpointCameraLongitude, hotpointCameraRcDown, hotpointCameraRcLeft,
          hotpointCameraRcRight, hotpointCameraRcUp, pasteLatitude, pasteLongitude, radius,
          radiusAdd, radiusSubtract, seekAltitude, seekRadius, seekSpeed, seekSubjectHeight, speed,
          speedAdd, speedSubtract, startPointSpinner, subjectHeight, subjectHeightAdd,
          subjectHeightSubtract);
    }
    // Reached only by a break; getResourceName gives the package:type/entry form, so a missing
    // subject_height_subtract view gives a message ending in id/subject_height_subtract.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
