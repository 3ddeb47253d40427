/*
 * Holds typed references to the views of one KML import list item: a FrameLayout root with an
 * import-time label, a file-name label, a mission-type image and a loading spinner. Callers either
 * use inflate, which builds the layout and then hands it to bind, or call bind on a view that is
 * already inflated. bind stops at the first child ID it cannot find and throws, so a returned
 * binding always has every field set.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class KmlImportFileItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView kmlFileImportTime;

  @NonNull
  public final TextView kmlFileName;

  /**
   * Same object as rootView, because bind casts the one root view for both fields.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView kmlMissionType;

  @NonNull
  public final ProgressBar loadingIndicator;

  public KmlImportFileItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView kmlFileImportTime, @NonNull TextView kmlFileName,
      @NonNull FrameLayout root, @NonNull ImageView kmlMissionType,
      @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.kmlFileImportTime = kmlFileImportTime;
    this.kmlFileName = kmlFileName;
    this.root = root;
    this.kmlMissionType = kmlMissionType;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KmlImportFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so the parent only supplies layout params; the view is attached by
    // hand, and only when the caller asks for it.
    View root = inflater.inflate(R.layout.item_kml_import_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KmlImportFileItemBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so breaking out of this labeled block leaves it on the
    // first missing view; lookups run kml_file_import_time, kml_file_name, kml_mission_type, then
    // loading_indicator.
    missingId: {
      id = R.id.kml_file_import_time;
      TextView kmlFileImportTime = ViewBindings.findChildViewById(rootView, id);
      if (kmlFileImportTime == null) {
        break missingId;
      }

      id = R.id.kml_file_name;
      TextView kmlFileName = ViewBindings.findChildViewById(rootView, id);
      if (kmlFileName == null) {
        break missingId;
      }

      // Throws ClassCastException instead of the missing-view error if the root is not a
      // FrameLayout, and this happens before the last two lookups run.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.kml_mission_type;
      ImageView kmlMissionType = ViewBindings.findChildViewById(rootView, id);
      if (kmlMissionType == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      return new KmlImportFileItemBinding((FrameLayout) rootView, kmlFileImportTime, kmlFileName,
          root, kmlMissionType, loadingIndicator);
    }
    // Turns the int ID into its full resource name so the message names the missing view instead
    // of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
