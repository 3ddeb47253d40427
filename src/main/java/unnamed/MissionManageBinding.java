/*
 * Typed views of mission_manage (the mission grid dialog and, through MissionOpenDialog, its tabs):
 * close, title, choose/delete/share, the tab row and its links, the list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class MissionManageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView chooseText;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final TextView titleView2;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView missionIcon;

  @NonNull
  public final ImageView modelStatusIcon;

  @NonNull
  public final LinearLayout popupAnchorLayout;

  @NonNull
  public final TextView localTab;

  @NonNull
  public final TextView cloudTab;

  @NonNull
  public final TextView kmzTab;

  @NonNull
  public final TextView modelTab;

  @NonNull
  public final ImageView cloudIcon;

  @NonNull
  public final TextView webTab;

  @NonNull
  public final TextView helpTextView;

  @NonNull
  public final TextView refreshView;

  @NonNull
  public final RelativeLayout privacyLayout;

  @NonNull
  public final RecyclerView missionRecycler;

  private MissionManageBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.closeButton = find(rootView, R.id.mission_manage_close);
    this.titleView = find(rootView, R.id.title_view);
    this.chooseText = find(rootView, R.id.mission_multiple_choose_enter);
    this.deleteButton = find(rootView, R.id.mission_multiple_choose_delete);
    this.shareButton = find(rootView, R.id.mission_multiple_choose_share);
    this.titleView2 = find(rootView, R.id.mission_kml_import_enter);
    this.titleText = find(rootView, R.id.mission_file_import_enter);
    this.missionIcon = find(rootView, R.id.mission_icon);
    this.modelStatusIcon = find(rootView, R.id.model_status_icon);
    this.popupAnchorLayout = find(rootView, R.id.popup_anchor_layout);
    this.localTab = find(rootView, R.id.mission_local);
    this.cloudTab = find(rootView, R.id.mission_web);
    this.kmzTab = find(rootView, R.id.mission_kmz);
    this.modelTab = find(rootView, R.id.mission_model);
    this.cloudIcon = find(rootView, R.id.image_search);
    this.webTab = find(rootView, R.id.mission_synthesis);
    this.helpTextView = find(rootView, R.id.mission_help_document);
    this.refreshView = find(rootView, R.id.mission_common_problem);
    this.privacyLayout = find(rootView, R.id.privacy_layout);
    this.missionRecycler = find(rootView, R.id.mission_recycler);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.mission_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new MissionManageBinding(root);
  }

  /**
   * Throws NullPointerException naming the first view id the layout lacks.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
