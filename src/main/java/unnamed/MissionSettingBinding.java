/*
 * Binds the mission_setting layout (the waypoint mission settings panel): speed and start-point
 * speed bars with their steppers, the heading, start point, finish action and pitch spinners, the
 * curved path switch and the confirm, save and notify buttons, plus the time-lapse rows (clarity,
 * interval, video time and the surround altitude, radius and speed bars) that
 * TimelapseMissionSettingDialog shows. bind fails on the first missing id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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

public final class MissionSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final LinearLayout settingsContainer;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final RepeatButton speedDecreaseButton;

  @NonNull
  public final SeekBar speedSeekBar;

  @NonNull
  public final RepeatButton speedIncreaseButton;

  @NonNull
  public final TextView startSpeedText;

  @NonNull
  public final RepeatButton speedSubtractButton;

  @NonNull
  public final AppCompatSeekBar startSpeedSeekBar;

  @NonNull
  public final RepeatButton speedAddButton;

  @NonNull
  public final Spinner headingSpinner;

  @NonNull
  public final Spinner waypointSpinner;

  @NonNull
  public final Spinner finishActionSpinner;

  @NonNull
  public final Spinner pitchModeSpinner;

  @NonNull
  public final Spinner claritySpinner;

  @NonNull
  public final LinearLayout timeIntervalLayout;

  @NonNull
  public final TextView timeIntervalText;

  @NonNull
  public final RepeatButton timeIntervalSubtract;

  @NonNull
  public final SeekBar timeIntervalSeekbar;

  @NonNull
  public final RepeatButton timeIntervalAdd;

  @NonNull
  public final LinearLayout surroundLayout;

  @NonNull
  public final TextView videoTimeText;

  @NonNull
  public final RepeatButton videoTimeSubtract;

  @NonNull
  public final SeekBar videoTimeSeekbar;

  @NonNull
  public final RepeatButton videoTimeAdd;

  @NonNull
  public final TextView surroundAltitudeText;

  @NonNull
  public final RepeatButton timeLapseSurroundAltitudeSubtract;

  @NonNull
  public final SeekBar timeLapseSurroundAltitudeSeekbar;

  @NonNull
  public final RepeatButton timeLapseSurroundAltitudeAdd;

  @NonNull
  public final TextView surroundRadiusText;

  @NonNull
  public final RepeatButton timeLapseSurroundRadiusSubtract;

  @NonNull
  public final SeekBar timeLapseSurroundRadiusSeekbar;

  @NonNull
  public final RepeatButton timeLapseSurroundRadiusAdd;

  @NonNull
  public final TextView surroundSpeedText;

  @NonNull
  public final RepeatButton timeLapseSurroundSpeedSubtract;

  @NonNull
  public final SeekBar timeLapseSurroundSpeedSeekbar;

  @NonNull
  public final RepeatButton timeLapseSurroundSpeedAdd;

  @NonNull
  public final Switch flightPathSwitch;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button notifyButton;

  private MissionSettingBinding(@NonNull LinearLayout rootView,
      @NonNull Button confirmButton,
      @NonNull LinearLayout settingsContainer,
      @NonNull TextView speedText,
      @NonNull RepeatButton speedDecreaseButton,
      @NonNull SeekBar speedSeekBar,
      @NonNull RepeatButton speedIncreaseButton,
      @NonNull TextView startSpeedText,
      @NonNull RepeatButton speedSubtractButton,
      @NonNull AppCompatSeekBar startSpeedSeekBar,
      @NonNull RepeatButton speedAddButton,
      @NonNull Spinner headingSpinner,
      @NonNull Spinner waypointSpinner,
      @NonNull Spinner finishActionSpinner,
      @NonNull Spinner pitchModeSpinner,
      @NonNull Spinner claritySpinner,
      @NonNull LinearLayout timeIntervalLayout,
      @NonNull TextView timeIntervalText,
      @NonNull RepeatButton timeIntervalSubtract,
      @NonNull SeekBar timeIntervalSeekbar,
      @NonNull RepeatButton timeIntervalAdd,
      @NonNull LinearLayout surroundLayout,
      @NonNull TextView videoTimeText,
      @NonNull RepeatButton videoTimeSubtract,
      @NonNull SeekBar videoTimeSeekbar,
      @NonNull RepeatButton videoTimeAdd,
      @NonNull TextView surroundAltitudeText,
      @NonNull RepeatButton timeLapseSurroundAltitudeSubtract,
      @NonNull SeekBar timeLapseSurroundAltitudeSeekbar,
      @NonNull RepeatButton timeLapseSurroundAltitudeAdd,
      @NonNull TextView surroundRadiusText,
      @NonNull RepeatButton timeLapseSurroundRadiusSubtract,
      @NonNull SeekBar timeLapseSurroundRadiusSeekbar,
      @NonNull RepeatButton timeLapseSurroundRadiusAdd,
      @NonNull TextView surroundSpeedText,
      @NonNull RepeatButton timeLapseSurroundSpeedSubtract,
      @NonNull SeekBar timeLapseSurroundSpeedSeekbar,
      @NonNull RepeatButton timeLapseSurroundSpeedAdd,
      @NonNull Switch flightPathSwitch,
      @NonNull Button saveButton,
      @NonNull Button notifyButton) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.settingsContainer = settingsContainer;
    this.speedText = speedText;
    this.speedDecreaseButton = speedDecreaseButton;
    this.speedSeekBar = speedSeekBar;
    this.speedIncreaseButton = speedIncreaseButton;
    this.startSpeedText = startSpeedText;
    this.speedSubtractButton = speedSubtractButton;
    this.startSpeedSeekBar = startSpeedSeekBar;
    this.speedAddButton = speedAddButton;
    this.headingSpinner = headingSpinner;
    this.waypointSpinner = waypointSpinner;
    this.finishActionSpinner = finishActionSpinner;
    this.pitchModeSpinner = pitchModeSpinner;
    this.claritySpinner = claritySpinner;
    this.timeIntervalLayout = timeIntervalLayout;
    this.timeIntervalText = timeIntervalText;
    this.timeIntervalSubtract = timeIntervalSubtract;
    this.timeIntervalSeekbar = timeIntervalSeekbar;
    this.timeIntervalAdd = timeIntervalAdd;
    this.surroundLayout = surroundLayout;
    this.videoTimeText = videoTimeText;
    this.videoTimeSubtract = videoTimeSubtract;
    this.videoTimeSeekbar = videoTimeSeekbar;
    this.videoTimeAdd = videoTimeAdd;
    this.surroundAltitudeText = surroundAltitudeText;
    this.timeLapseSurroundAltitudeSubtract = timeLapseSurroundAltitudeSubtract;
    this.timeLapseSurroundAltitudeSeekbar = timeLapseSurroundAltitudeSeekbar;
    this.timeLapseSurroundAltitudeAdd = timeLapseSurroundAltitudeAdd;
    this.surroundRadiusText = surroundRadiusText;
    this.timeLapseSurroundRadiusSubtract = timeLapseSurroundRadiusSubtract;
    this.timeLapseSurroundRadiusSeekbar = timeLapseSurroundRadiusSeekbar;
    this.timeLapseSurroundRadiusAdd = timeLapseSurroundRadiusAdd;
    this.surroundSpeedText = surroundSpeedText;
    this.timeLapseSurroundSpeedSubtract = timeLapseSurroundSpeedSubtract;
    this.timeLapseSurroundSpeedSeekbar = timeLapseSurroundSpeedSeekbar;
    this.timeLapseSurroundSpeedAdd = timeLapseSurroundSpeedAdd;
    this.flightPathSwitch = flightPathSwitch;
    this.saveButton = saveButton;
    this.notifyButton = notifyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.mission_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.settings_container;
      LinearLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = R.id.flight_speed;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.flight_speed_subtract;
      RepeatButton speedDecreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (speedDecreaseButton == null) {
        break missingId;
      }

      id = R.id.flight_speed_seekbar;
      SeekBar speedSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (speedSeekBar == null) {
        break missingId;
      }

      id = R.id.flight_speed_add;
      RepeatButton speedIncreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (speedIncreaseButton == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed;
      TextView startSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (startSpeedText == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed_subtract;
      RepeatButton speedSubtractButton = ViewBindings.findChildViewById(rootView, id);
      if (speedSubtractButton == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed_seekbar;
      AppCompatSeekBar startSpeedSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (startSpeedSeekBar == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed_add;
      RepeatButton speedAddButton = ViewBindings.findChildViewById(rootView, id);
      if (speedAddButton == null) {
        break missingId;
      }

      id = R.id.head_mode_spinner;
      Spinner headingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (headingSpinner == null) {
        break missingId;
      }

      id = R.id.start_point_spinner;
      Spinner waypointSpinner = ViewBindings.findChildViewById(rootView, id);
      if (waypointSpinner == null) {
        break missingId;
      }

      id = R.id.finish_action_spinner;
      Spinner finishActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (finishActionSpinner == null) {
        break missingId;
      }

      id = R.id.pitch_mode_spinner;
      Spinner pitchModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pitchModeSpinner == null) {
        break missingId;
      }

      id = R.id.spinner_video_clarity;
      Spinner claritySpinner = ViewBindings.findChildViewById(rootView, id);
      if (claritySpinner == null) {
        break missingId;
      }

      id = R.id.time_interval_layout;
      LinearLayout timeIntervalLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeIntervalLayout == null) {
        break missingId;
      }

      id = R.id.time_interval_text;
      TextView timeIntervalText = ViewBindings.findChildViewById(rootView, id);
      if (timeIntervalText == null) {
        break missingId;
      }

      id = R.id.time_interval_subtract;
      RepeatButton timeIntervalSubtract = ViewBindings.findChildViewById(rootView, id);
      if (timeIntervalSubtract == null) {
        break missingId;
      }

      id = R.id.time_interval_seekbar;
      SeekBar timeIntervalSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (timeIntervalSeekbar == null) {
        break missingId;
      }

      id = R.id.time_interval_add;
      RepeatButton timeIntervalAdd = ViewBindings.findChildViewById(rootView, id);
      if (timeIntervalAdd == null) {
        break missingId;
      }

      id = R.id.surround_layout;
      LinearLayout surroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (surroundLayout == null) {
        break missingId;
      }

      id = R.id.video_time_text;
      TextView videoTimeText = ViewBindings.findChildViewById(rootView, id);
      if (videoTimeText == null) {
        break missingId;
      }

      id = R.id.video_time_subtract;
      RepeatButton videoTimeSubtract = ViewBindings.findChildViewById(rootView, id);
      if (videoTimeSubtract == null) {
        break missingId;
      }

      id = R.id.video_time_seekbar;
      SeekBar videoTimeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (videoTimeSeekbar == null) {
        break missingId;
      }

      id = R.id.video_time_add;
      RepeatButton videoTimeAdd = ViewBindings.findChildViewById(rootView, id);
      if (videoTimeAdd == null) {
        break missingId;
      }

      id = R.id.surround_altitude_text;
      TextView surroundAltitudeText = ViewBindings.findChildViewById(rootView, id);
      if (surroundAltitudeText == null) {
        break missingId;
      }

      id = R.id.time_lapse_surround_altitude_subtract;
      RepeatButton timeLapseSurroundAltitudeSubtract = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseSurroundAltitudeSubtract == null) {
        break missingId;
      }

      id = R.id.time_lapse_surround_altitude_seekbar;
      SeekBar timeLapseSurroundAltitudeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseSurroundAltitudeSeekbar == null) {
        break missingId;
      }

      id = R.id.time_lapse_surround_altitude_add;
      RepeatButton timeLapseSurroundAltitudeAdd = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseSurroundAltitudeAdd == null) {
        break missingId;
      }

      id = R.id.surround_radius_text;
      TextView surroundRadiusText = ViewBindings.findChildViewById(rootView, id);
      if (surroundRadiusText == null) {
        break missingId;
      }

      id = R.id.time_lapse_surround_radius_subtract;
      RepeatButton timeLapseSurroundRadiusSubtract = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseSurroundRadiusSubtract == null) {
        break missingId;
      }

      id = R.id.time_lapse_surround_radius_seekbar;
      SeekBar timeLapseSurroundRadiusSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseSurroundRadiusSeekbar == null) {
        break missingId;
      }

      id = R.id.time_lapse_surround_radius_add;
      RepeatButton timeLapseSurroundRadiusAdd = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseSurroundRadiusAdd == null) {
        break missingId;
      }

      id = R.id.surround_speed_text;
      TextView surroundSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (surroundSpeedText == null) {
        break missingId;
      }

      id = R.id.time_lapse_surround_speed_subtract;
      RepeatButton timeLapseSurroundSpeedSubtract = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseSurroundSpeedSubtract == null) {
        break missingId;
      }

      id = R.id.time_lapse_surround_speed_seekbar;
      SeekBar timeLapseSurroundSpeedSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseSurroundSpeedSeekbar == null) {
        break missingId;
      }

      id = R.id.time_lapse_surround_speed_add;
      RepeatButton timeLapseSurroundSpeedAdd = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseSurroundSpeedAdd == null) {
        break missingId;
      }

      id = R.id.flight_path_switch;
      Switch flightPathSwitch = ViewBindings.findChildViewById(rootView, id);
      if (flightPathSwitch == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.notify_button;
      Button notifyButton = ViewBindings.findChildViewById(rootView, id);
      if (notifyButton == null) {
        break missingId;
      }

      return new MissionSettingBinding((LinearLayout) rootView, confirmButton, settingsContainer, speedText, speedDecreaseButton, speedSeekBar, speedIncreaseButton, startSpeedText, speedSubtractButton, startSpeedSeekBar, speedAddButton, headingSpinner, waypointSpinner, finishActionSpinner, pitchModeSpinner, claritySpinner, timeIntervalLayout, timeIntervalText, timeIntervalSubtract, timeIntervalSeekbar, timeIntervalAdd, surroundLayout, videoTimeText, videoTimeSubtract, videoTimeSeekbar, videoTimeAdd, surroundAltitudeText, timeLapseSurroundAltitudeSubtract, timeLapseSurroundAltitudeSeekbar, timeLapseSurroundAltitudeAdd, surroundRadiusText, timeLapseSurroundRadiusSubtract, timeLapseSurroundRadiusSeekbar, timeLapseSurroundRadiusAdd, surroundSpeedText, timeLapseSurroundSpeedSubtract, timeLapseSurroundSpeedSeekbar, timeLapseSurroundSpeedAdd, flightPathSwitch, saveButton, notifyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
