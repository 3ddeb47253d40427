/*
 * Binds the connection guide layout (connect_guide): the top bar with back and exit, the step title,
 * progress, video with its mask, the step text and the next button.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import mobi.selrorex.drone.ui.connect.GuideProgressView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class ConnectGuideBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RelativeLayout guideTopBar;

  @NonNull
  public final ImageView topBackButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView topExitButton;

  @NonNull
  public final GuideProgressView progressView;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final View maskView;

  @NonNull
  public final TextView guideContext;

  @NonNull
  public final Button nextButton;

  public ConnectGuideBinding(@NonNull LinearLayout root, @NonNull RelativeLayout guideTopBar, @NonNull ImageView topBackButton, @NonNull TextView titleView, @NonNull ImageView topExitButton, @NonNull GuideProgressView progressView, @NonNull VideoView videoView, @NonNull View maskView, @NonNull TextView guideContext, @NonNull Button nextButton) {
    this.root = root;
    this.guideTopBar = guideTopBar;
    this.topBackButton = topBackButton;
    this.titleView = titleView;
    this.topExitButton = topExitButton;
    this.progressView = progressView;
    this.videoView = videoView;
    this.maskView = maskView;
    this.guideContext = guideContext;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ConnectGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.connect_guide, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    return bind(rootView);
  }

  @NonNull
  public static ConnectGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guide_top_bar;
      RelativeLayout guideTopBar = ViewBindings.findChildViewById(rootView, id);
      if (guideTopBar == null) {
        break missingId;
      }

      id = R.id.top_back;
      ImageView topBackButton = ViewBindings.findChildViewById(rootView, id);
      if (topBackButton == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.top_exit;
      ImageView topExitButton = ViewBindings.findChildViewById(rootView, id);
      if (topExitButton == null) {
        break missingId;
      }

      id = R.id.progress_view;
      GuideProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.guide_context;
      TextView guideContext = ViewBindings.findChildViewById(rootView, id);
      if (guideContext == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      return new ConnectGuideBinding((LinearLayout) rootView, guideTopBar, topBackButton, titleView, topExitButton, progressView, videoView, maskView, guideContext, nextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
