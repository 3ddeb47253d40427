/*
 * Holds typed references to the views of the activity_media_manager layout: the toolbar of the
 * media library (close, enter/leave multi-select, refresh, save and delete the selection, the
 * watermark box), the pull-to-refresh layout around the media grid and the loading spinner.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.rainbow.drone.R;

public final class ActivityMediaManagerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView chooseBackIcon;

  @NonNull
  public final ImageView chooseModeIcon;

  @NonNull
  public final TextView selectTextView;

  @NonNull
  public final TextView multiChooseView;

  @NonNull
  public final ImageView refreshIcon;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final TextView selectionInfoText;

  @NonNull
  public final CheckBox watermarkCheckBox;

  @NonNull
  public final Button synthesisButton;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView mediaRecyclerView;

  public ActivityMediaManagerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView chooseBackIcon, @NonNull ImageView chooseModeIcon, @NonNull TextView selectTextView, @NonNull TextView multiChooseView, @NonNull ImageView refreshIcon, @NonNull ImageView cancelIcon, @NonNull TextView selectionInfoText, @NonNull CheckBox watermarkCheckBox, @NonNull Button synthesisButton, @NonNull ProgressBar loadingProgress, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView mediaRecyclerView) {
    this.rootView = rootView;
    this.chooseBackIcon = chooseBackIcon;
    this.chooseModeIcon = chooseModeIcon;
    this.selectTextView = selectTextView;
    this.multiChooseView = multiChooseView;
    this.refreshIcon = refreshIcon;
    this.cancelIcon = cancelIcon;
    this.selectionInfoText = selectionInfoText;
    this.watermarkCheckBox = watermarkCheckBox;
    this.synthesisButton = synthesisButton;
    this.loadingProgress = loadingProgress;
    this.refreshLayout = refreshLayout;
    this.mediaRecyclerView = mediaRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_media_manager, null, false));
  }

  @NonNull
  public static ActivityMediaManagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = dji.midware.R.id.close_btn;
      ImageView chooseBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (chooseBackIcon == null) {
        break missingId;
      }

      id = R.id.media_multiple_choose_enter;
      ImageView chooseModeIcon = ViewBindings.findChildViewById(rootView, id);
      if (chooseModeIcon == null) {
        break missingId;
      }

      id = R.id.media_refresh_file_list;
      TextView selectTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectTextView == null) {
        break missingId;
      }

      id = R.id.media_multiple_choose_download;
      TextView multiChooseView = ViewBindings.findChildViewById(rootView, id);
      if (multiChooseView == null) {
        break missingId;
      }

      id = R.id.media_multiple_choose_delete;
      ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }

      id = R.id.media_multiple_choose_out;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.selection_info_text;
      TextView selectionInfoText = ViewBindings.findChildViewById(rootView, id);
      if (selectionInfoText == null) {
        break missingId;
      }

      id = R.id.watermark_check_box;
      CheckBox watermarkCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (watermarkCheckBox == null) {
        break missingId;
      }

      id = R.id.media_synthesis;
      Button synthesisButton = ViewBindings.findChildViewById(rootView, id);
      if (synthesisButton == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.media_recycler_view;
      RecyclerView mediaRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mediaRecyclerView == null) {
        break missingId;
      }

      return new ActivityMediaManagerBinding((RelativeLayout) rootView, chooseBackIcon, chooseModeIcon, selectTextView, multiChooseView, refreshIcon, cancelIcon, selectionInfoText, watermarkCheckBox, synthesisButton, loadingProgress, refreshLayout, mediaRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
