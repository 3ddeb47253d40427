/*
 * Typed views of kml_import_dialog (the KML import style dialog): close, the two switches, the five style spinners, close and confirm buttons.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class KmlImportDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final SwitchCompat coordinateConversionSwitch;

  @NonNull
  public final SwitchCompat extraSwitch;

  @NonNull
  public final Spinner fillColorSpinner;

  @NonNull
  public final Spinner strokeColorSpinner;

  @NonNull
  public final Spinner completeFillColorSpinner;

  @NonNull
  public final Spinner transparencySpinner;

  @NonNull
  public final Spinner strokeWidthSpinner;

  @NonNull
  public final Button middleButton;

  @NonNull
  public final Button rightButton;

  private KmlImportDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageButton leftButton, @NonNull SwitchCompat coordinateConversionSwitch, @NonNull SwitchCompat extraSwitch, @NonNull Spinner fillColorSpinner, @NonNull Spinner strokeColorSpinner, @NonNull Spinner completeFillColorSpinner, @NonNull Spinner transparencySpinner, @NonNull Spinner strokeWidthSpinner, @NonNull Button middleButton, @NonNull Button rightButton) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.coordinateConversionSwitch = coordinateConversionSwitch;
    this.extraSwitch = extraSwitch;
    this.fillColorSpinner = fillColorSpinner;
    this.strokeColorSpinner = strokeColorSpinner;
    this.completeFillColorSpinner = completeFillColorSpinner;
    this.transparencySpinner = transparencySpinner;
    this.strokeWidthSpinner = strokeWidthSpinner;
    this.middleButton = middleButton;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KmlImportDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.kml_import_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first view id the layout lacks.
   */
  @NonNull
  public static KmlImportDialogBinding bind(@NonNull View rootView) {
    return new KmlImportDialogBinding((LinearLayout) rootView,
        find(rootView, R.id.close),
        find(rootView, R.id.coordinate_conversion_switch),
        find(rootView, R.id.extra_switch),
        find(rootView, R.id.fill_color_spinner),
        find(rootView, R.id.stroke_color_spinner),
        find(rootView, R.id.complete_fill_color_spinner),
        find(rootView, R.id.transparency_spinner),
        find(rootView, R.id.stroke_width_spinner),
        find(rootView, R.id.close_button),
        find(rootView, R.id.confirm));
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
