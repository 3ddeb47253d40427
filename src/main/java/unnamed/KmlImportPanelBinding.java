/*
 * Typed views of kml_import_panel (the KML library side panel): header buttons, search field, map and blend switches, the file/mission list and its empty hint.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class KmlImportPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ImageButton blendButton;

  @NonNull
  public final TextView allFilesButton;

  @NonNull
  public final SwitchCompat aMapSwitch;

  @NonNull
  public final LinearLayout blendLayout;

  @NonNull
  public final SwitchCompat blendSwitch;

  @NonNull
  public final LinearLayout missionListContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyHint;

  private KmlImportPanelBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton, @NonNull TextView titleText, @NonNull ImageButton searchButton, @NonNull EditText searchEditText, @NonNull ImageButton blendButton, @NonNull TextView allFilesButton, @NonNull SwitchCompat aMapSwitch, @NonNull LinearLayout blendLayout, @NonNull SwitchCompat blendSwitch, @NonNull LinearLayout missionListContainer, @NonNull RecyclerView recyclerView, @NonNull TextView emptyHint) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
    this.blendButton = blendButton;
    this.allFilesButton = allFilesButton;
    this.aMapSwitch = aMapSwitch;
    this.blendLayout = blendLayout;
    this.blendSwitch = blendSwitch;
    this.missionListContainer = missionListContainer;
    this.recyclerView = recyclerView;
    this.emptyHint = emptyHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KmlImportPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.kml_import_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first view id the layout lacks.
   */
  @NonNull
  public static KmlImportPanelBinding bind(@NonNull View rootView) {
    return new KmlImportPanelBinding((LinearLayout) rootView,
        find(rootView, R.id.back_kml_file_button),
        find(rootView, R.id.title_text),
        find(rootView, R.id.search_kml_button),
        find(rootView, R.id.search_edit_text),
        find(rootView, R.id.close_kml_import_dialog),
        find(rootView, R.id.kml_import_button),
        find(rootView, R.id.a_map_switch),
        find(rootView, R.id.blend_layout),
        find(rootView, R.id.blend_switch),
        find(rootView, R.id.mission_list_container),
        find(rootView, R.id.recycler_view),
        find(rootView, R.id.empty_hint));
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
