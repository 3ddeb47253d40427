/*
 * Binds the oblique_line_picker layout: the label listing the chosen routes and the five route
 * buttons of an oblique mission. bind fails on the first missing id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class ObliqueLinePickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView routeLabel;

  @NonNull
  public final ImageButton lineButton1;

  @NonNull
  public final ImageButton lineButton2;

  @NonNull
  public final ImageButton lineButton3;

  @NonNull
  public final ImageButton lineButton4;

  @NonNull
  public final ImageButton lineButton5;

  private ObliqueLinePickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView routeLabel,
      @NonNull ImageButton lineButton1,
      @NonNull ImageButton lineButton2,
      @NonNull ImageButton lineButton3,
      @NonNull ImageButton lineButton4,
      @NonNull ImageButton lineButton5) {
    this.rootView = rootView;
    this.routeLabel = routeLabel;
    this.lineButton1 = lineButton1;
    this.lineButton2 = lineButton2;
    this.lineButton3 = lineButton3;
    this.lineButton4 = lineButton4;
    this.lineButton5 = lineButton5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ObliqueLinePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.oblique_line_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ObliqueLinePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.route_label;
      TextView routeLabel = ViewBindings.findChildViewById(rootView, id);
      if (routeLabel == null) {
        break missingId;
      }

      id = R.id.choose_oblique_line_1;
      ImageButton lineButton1 = ViewBindings.findChildViewById(rootView, id);
      if (lineButton1 == null) {
        break missingId;
      }

      id = R.id.choose_oblique_line_2;
      ImageButton lineButton2 = ViewBindings.findChildViewById(rootView, id);
      if (lineButton2 == null) {
        break missingId;
      }

      id = R.id.choose_oblique_line_3;
      ImageButton lineButton3 = ViewBindings.findChildViewById(rootView, id);
      if (lineButton3 == null) {
        break missingId;
      }

      id = R.id.choose_oblique_line_4;
      ImageButton lineButton4 = ViewBindings.findChildViewById(rootView, id);
      if (lineButton4 == null) {
        break missingId;
      }

      id = R.id.choose_oblique_line_5;
      ImageButton lineButton5 = ViewBindings.findChildViewById(rootView, id);
      if (lineButton5 == null) {
        break missingId;
      }

      return new ObliqueLinePickerBinding((LinearLayout) rootView, routeLabel, lineButton1, lineButton2, lineButton3, lineButton4, lineButton5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
