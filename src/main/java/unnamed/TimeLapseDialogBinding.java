/*
 * Holds typed references to the time-lapse dialog's views: a RelativeLayout root, a title, two
 * LinearLayout groups named prepareDownload and progressTask, text views for progress info,
 * progress text and speed, and a progress bar. inflate creates the layout and hands it to bind.
 * bind resolves all seven children and never builds a partial binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class TimeLapseDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final LinearLayout prepareDownload;

  @NonNull
  public final TextView progressInfo;

  @NonNull
  public final LinearLayout progressTask;

  @NonNull
  public final TextView progressTv;

  @NonNull
  public final TextView speed;

  @NonNull
  public final ProgressBar taskProgressBar;

  public TimeLapseDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogTitle, @NonNull LinearLayout prepareDownload,
      @NonNull TextView progressInfo, @NonNull LinearLayout progressTask,
      @NonNull TextView progressTv, @NonNull TextView speed,
      @NonNull ProgressBar taskProgressBar) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.prepareDownload = prepareDownload;
    this.progressInfo = progressInfo;
    this.progressTask = progressTask;
    this.progressTv = progressTv;
    this.speed = speed;
    this.taskProgressBar = taskProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeLapseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only provides layout params, then attaches the view by hand
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_time_lapse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeLapseDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order from dialog_title to task_progress_bar, and id is overwritten
    // before each one. If progress_tv is absent, for example, the break leaves id on progress_tv
    // and the speed and bar lookups never run.
    missingId: {
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.prepare_download;
      LinearLayout prepareDownload = ViewBindings.findChildViewById(rootView, id);
      if (prepareDownload == null) {
        break missingId;
      }

      id = R.id.progress_info;
      TextView progressInfo = ViewBindings.findChildViewById(rootView, id);
      if (progressInfo == null) {
        break missingId;
      }

      id = R.id.progress_task;
      LinearLayout progressTask = ViewBindings.findChildViewById(rootView, id);
      if (progressTask == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      TextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.speed;
      TextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.task_progress_bar;
      ProgressBar taskProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (taskProgressBar == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a RelativeLayout.
      return new TimeLapseDialogBinding((RelativeLayout) rootView, dialogTitle, prepareDownload,
          progressInfo, progressTask, progressTv, speed, taskProgressBar);
    }
    // Converts the int held in id to its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
