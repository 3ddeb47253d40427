/*
 * Binds the flight record list layout (fly_record_list): the totals, the record list and the footer
 * with import, close and clear-folder buttons.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class FlyRecordListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView totalDistanceText;

  @NonNull
  public final TextView totalDurationText;

  @NonNull
  public final TextView recordCountText;

  @NonNull
  public final RecyclerView recordList;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final Button importButton;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Button folderButton;

  public FlyRecordListBinding(@NonNull LinearLayout root, @NonNull TextView totalDistanceText, @NonNull TextView totalDurationText, @NonNull TextView recordCountText, @NonNull RecyclerView recordList, @NonNull LinearLayout footerLayout, @NonNull Button importButton, @NonNull Button primaryButton, @NonNull Button secondaryButton, @NonNull Button folderButton) {
    this.root = root;
    this.totalDistanceText = totalDistanceText;
    this.totalDurationText = totalDurationText;
    this.recordCountText = recordCountText;
    this.recordList = recordList;
    this.footerLayout = footerLayout;
    this.importButton = importButton;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.folderButton = folderButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FlyRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.fly_record_list, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    return bind(rootView);
  }

  @NonNull
  public static FlyRecordListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.total_distance_text;
      TextView totalDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (totalDistanceText == null) {
        break missingId;
      }

      id = R.id.total_duration_text;
      TextView totalDurationText = ViewBindings.findChildViewById(rootView, id);
      if (totalDurationText == null) {
        break missingId;
      }

      id = R.id.record_count_text;
      TextView recordCountText = ViewBindings.findChildViewById(rootView, id);
      if (recordCountText == null) {
        break missingId;
      }

      id = R.id.record_list;
      RecyclerView recordList = ViewBindings.findChildViewById(rootView, id);
      if (recordList == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.import_fly_record;
      Button importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.close;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.folder_button;
      Button folderButton = ViewBindings.findChildViewById(rootView, id);
      if (folderButton == null) {
        break missingId;
      }

      return new FlyRecordListBinding((LinearLayout) rootView, totalDistanceText, totalDurationText, recordCountText, recordList, footerLayout, importButton, primaryButton, secondaryButton, folderButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
