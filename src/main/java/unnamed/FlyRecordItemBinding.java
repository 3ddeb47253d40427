/*
 * Binds one flight record row (fly_record_item). The flight record list fills time, mileage,
 * altitude and duration; the area-plan breakpoint list fills the four texts of recordContainer.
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

public final class FlyRecordItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout recordLayout;

  @NonNull
  public final LinearLayout clickView;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView mileage;

  @NonNull
  public final TextView altitude;

  @NonNull
  public final TextView duration;

  @NonNull
  public final LinearLayout recordContainer;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView finishPointText;

  @NonNull
  public final TextView routeText;

  @NonNull
  public final TextView routeListText;

  public FlyRecordItemBinding(@NonNull LinearLayout root, @NonNull LinearLayout recordLayout, @NonNull LinearLayout clickView, @NonNull TextView time, @NonNull TextView mileage, @NonNull TextView altitude, @NonNull TextView duration, @NonNull LinearLayout recordContainer, @NonNull TextView timeText, @NonNull TextView finishPointText, @NonNull TextView routeText, @NonNull TextView routeListText) {
    this.root = root;
    this.recordLayout = recordLayout;
    this.clickView = clickView;
    this.time = time;
    this.mileage = mileage;
    this.altitude = altitude;
    this.duration = duration;
    this.recordContainer = recordContainer;
    this.timeText = timeText;
    this.finishPointText = finishPointText;
    this.routeText = routeText;
    this.routeListText = routeListText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FlyRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.fly_record_item, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    return bind(rootView);
  }

  @NonNull
  public static FlyRecordItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.record_layout;
      LinearLayout recordLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordLayout == null) {
        break missingId;
      }

      id = R.id.click_view;
      LinearLayout clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.mileage;
      TextView mileage = ViewBindings.findChildViewById(rootView, id);
      if (mileage == null) {
        break missingId;
      }

      id = R.id.altitude;
      TextView altitude = ViewBindings.findChildViewById(rootView, id);
      if (altitude == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.record_container;
      LinearLayout recordContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordContainer == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.finish_point_text;
      TextView finishPointText = ViewBindings.findChildViewById(rootView, id);
      if (finishPointText == null) {
        break missingId;
      }

      id = R.id.route_text;
      TextView routeText = ViewBindings.findChildViewById(rootView, id);
      if (routeText == null) {
        break missingId;
      }

      id = R.id.route_list_text;
      TextView routeListText = ViewBindings.findChildViewById(rootView, id);
      if (routeListText == null) {
        break missingId;
      }

      return new FlyRecordItemBinding((LinearLayout) rootView, recordLayout, clickView, time, mileage, altitude, duration, recordContainer, timeText, finishPointText, routeText, routeListText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
