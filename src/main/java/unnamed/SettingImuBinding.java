/*
 * Binds the IMU calibration screen (setting_imu): close and start buttons, the aircraft and model pictures, and the start, progress, result, tip, success and failure panels.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class SettingImuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ImageView aircraftImage;

  @NonNull
  public final ImageView modelHintImage;

  @NonNull
  public final LinearLayout tipPanel;

  @NonNull
  public final LinearLayout startPanel;

  @NonNull
  public final ImageButton startButton;

  @NonNull
  public final LinearLayout progressPanel;

  @NonNull
  public final LinearLayout resultPanel;

  @NonNull
  public final LinearLayout successPanel;

  @NonNull
  public final LinearLayout failurePanel;

  public SettingImuBinding(@NonNull LinearLayout root, @NonNull Button closeButton, @NonNull ImageView aircraftImage, @NonNull ImageView modelHintImage, @NonNull LinearLayout tipPanel, @NonNull LinearLayout startPanel, @NonNull ImageButton startButton, @NonNull LinearLayout progressPanel, @NonNull LinearLayout resultPanel, @NonNull LinearLayout successPanel, @NonNull LinearLayout failurePanel) {
    this.root = root;
    this.closeButton = closeButton;
    this.aircraftImage = aircraftImage;
    this.modelHintImage = modelHintImage;
    this.tipPanel = tipPanel;
    this.startPanel = startPanel;
    this.startButton = startButton;
    this.progressPanel = progressPanel;
    this.resultPanel = resultPanel;
    this.successPanel = successPanel;
    this.failurePanel = failurePanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SettingImuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingImuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.setting_imu, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    return bind(rootView);
  }

  @NonNull
  public static SettingImuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_close;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.aircraft_image;
      ImageView aircraftImage = ViewBindings.findChildViewById(rootView, id);
      if (aircraftImage == null) {
        break missingId;
      }

      id = R.id.model_hint_image;
      ImageView modelHintImage = ViewBindings.findChildViewById(rootView, id);
      if (modelHintImage == null) {
        break missingId;
      }

      id = R.id.tip_panel;
      LinearLayout tipPanel = ViewBindings.findChildViewById(rootView, id);
      if (tipPanel == null) {
        break missingId;
      }

      id = R.id.start_panel;
      LinearLayout startPanel = ViewBindings.findChildViewById(rootView, id);
      if (startPanel == null) {
        break missingId;
      }

      id = R.id.start_imu_btn;
      ImageButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.progress_panel;
      LinearLayout progressPanel = ViewBindings.findChildViewById(rootView, id);
      if (progressPanel == null) {
        break missingId;
      }

      id = R.id.result_panel;
      LinearLayout resultPanel = ViewBindings.findChildViewById(rootView, id);
      if (resultPanel == null) {
        break missingId;
      }

      id = R.id.success_panel;
      LinearLayout successPanel = ViewBindings.findChildViewById(rootView, id);
      if (successPanel == null) {
        break missingId;
      }

      id = R.id.failure_panel;
      LinearLayout failurePanel = ViewBindings.findChildViewById(rootView, id);
      if (failurePanel == null) {
        break missingId;
      }

      return new SettingImuBinding((LinearLayout) rootView, closeButton, aircraftImage, modelHintImage, tipPanel, startPanel, startButton, progressPanel, resultPanel, successPanel, failurePanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
