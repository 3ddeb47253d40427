/*
 * Holds typed references to the views of the waypoint pre-flight summary: the warning text, the
 * remaining waypoint count, the route and furthest distances, the flight time and the start button
 * with its label. inflate builds waypoint_view and passes its root to bind; bind throws naming the
 * first id it cannot find, so a returned binding never holds a null view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class WaypointViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout startButton;

  @NonNull
  public final TextView startButtonText;

  @NonNull
  public final TextView taskDistance;

  @NonNull
  public final TextView taskMaxDistance;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView warnText;

  @NonNull
  public final TextView waypointCount;

  public WaypointViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout startButton,
      @NonNull TextView startButtonText, @NonNull TextView taskDistance,
      @NonNull TextView taskMaxDistance, @NonNull TextView time, @NonNull TextView warnText,
      @NonNull TextView waypointCount) {
    this.rootView = rootView;
    this.startButton = startButton;
    this.startButtonText = startButtonText;
    this.taskDistance = taskDistance;
    this.taskMaxDistance = taskMaxDistance;
    this.time = time;
    this.warnText = warnText;
    this.waypointCount = waypointCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaypointViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.waypoint_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaypointViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.start_button;
      LinearLayout startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.start_button_text;
      TextView startButtonText = ViewBindings.findChildViewById(rootView, id);
      if (startButtonText == null) {
        break missingId;
      }

      id = R.id.task_distance;
      TextView taskDistance = ViewBindings.findChildViewById(rootView, id);
      if (taskDistance == null) {
        break missingId;
      }

      id = R.id.task_max_distance;
      TextView taskMaxDistance = ViewBindings.findChildViewById(rootView, id);
      if (taskMaxDistance == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.warn_text;
      TextView warnText = ViewBindings.findChildViewById(rootView, id);
      if (warnText == null) {
        break missingId;
      }

      id = R.id.waypoint_count;
      TextView waypointCount = ViewBindings.findChildViewById(rootView, id);
      if (waypointCount == null) {
        break missingId;
      }

      return new WaypointViewBinding((LinearLayout) rootView, startButton, startButtonText,
          taskDistance, taskMaxDistance, time, warnText, waypointCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
