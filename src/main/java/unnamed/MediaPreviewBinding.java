/*
 * Holds typed references to the views of the media_preview layout: the photo switcher, the video
 * surface with its play/pause, seek bar and times, the title and type texts, and the delete,
 * download and close buttons of the media preview overlay.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class MediaPreviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout touchLayout;

  @NonNull
  public final ImageSwitcher imageSwitcher;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView fileTypeText;

  @NonNull
  public final TextView resolutionText;

  @NonNull
  public final LinearLayout imageControls;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final TextView downloadProgressText;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final AppCompatSeekBar progressBar;

  @NonNull
  public final TextView durationText;

  public MediaPreviewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout touchLayout, @NonNull ImageSwitcher imageSwitcher, @NonNull SurfaceView surfaceView, @NonNull TextView titleText, @NonNull ImageView closeButton, @NonNull TextView fileTypeText, @NonNull TextView resolutionText, @NonNull LinearLayout imageControls, @NonNull ImageView previewImage, @NonNull ImageView downloadIcon, @NonNull TextView downloadProgressText, @NonNull LinearLayout bottomLayout, @NonNull ImageView playPauseButton, @NonNull TextView currentTimeText, @NonNull AppCompatSeekBar progressBar, @NonNull TextView durationText) {
    this.rootView = rootView;
    this.touchLayout = touchLayout;
    this.imageSwitcher = imageSwitcher;
    this.surfaceView = surfaceView;
    this.titleText = titleText;
    this.closeButton = closeButton;
    this.fileTypeText = fileTypeText;
    this.resolutionText = resolutionText;
    this.imageControls = imageControls;
    this.previewImage = previewImage;
    this.downloadIcon = downloadIcon;
    this.downloadProgressText = downloadProgressText;
    this.bottomLayout = bottomLayout;
    this.playPauseButton = playPauseButton;
    this.currentTimeText = currentTimeText;
    this.progressBar = progressBar;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.touch_layout;
      RelativeLayout touchLayout = ViewBindings.findChildViewById(rootView, id);
      if (touchLayout == null) {
        break missingId;
      }

      id = R.id.image_switcher;
      ImageSwitcher imageSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitcher == null) {
        break missingId;
      }

      id = R.id.surface_view;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.media_preview_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.file_type_text;
      TextView fileTypeText = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeText == null) {
        break missingId;
      }

      id = R.id.resolution_text;
      TextView resolutionText = ViewBindings.findChildViewById(rootView, id);
      if (resolutionText == null) {
        break missingId;
      }

      id = R.id.image_controls;
      LinearLayout imageControls = ViewBindings.findChildViewById(rootView, id);
      if (imageControls == null) {
        break missingId;
      }

      id = R.id.media_preview_delete;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.media_preview_download;
      ImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.download_progress_text;
      TextView downloadProgressText = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressText == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.video_preview_play;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.current_time_text;
      TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      AppCompatSeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      return new MediaPreviewBinding((RelativeLayout) rootView, touchLayout, imageSwitcher, surfaceView, titleText, closeButton, fileTypeText, resolutionText, imageControls, previewImage, downloadIcon, downloadProgressText, bottomLayout, playPauseButton, currentTimeText, progressBar, durationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
