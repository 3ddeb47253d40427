/*
 * Binds the mission_setting layout (the waypoint mission settings panel): speed and start-point
 * speed bars with their steppers, the heading, start point, finish action and pitch spinners, the
 * curved path switch and the confirm, save and notify buttons. bind fails on the first missing id.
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

      return new MissionSettingBinding((LinearLayout) rootView, confirmButton, settingsContainer, speedText, speedDecreaseButton, speedSeekBar, speedIncreaseButton, startSpeedText, speedSubtractButton, startSpeedSeekBar, speedAddButton, headingSpinner, waypointSpinner, finishActionSpinner, pitchModeSpinner, flightPathSwitch, saveButton, notifyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
