/*
 * Holds typed references to the views of the item_media_info layout so callers can reach them
 * without repeated lookups. inflate builds the view tree from that layout and hands it to bind.
 * bind looks up each required child by ID, stops at the first one that is absent and throws, and
 * otherwise stores all of them in one instance whose fields never change. The root must be a
 * LinearLayout, and it is stored twice, as rootView and as itemMediaInfo.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class MediaInfoItemBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind stores the same object in itemMediaInfo.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageType;

  /**
   * Not a child lookup: bind fills this with the root view itself, so it is always the same object
   * as rootView.
   */
  @NonNull
  public final LinearLayout itemMediaInfo;

  @NonNull
  public final ImageView itemMediaHasChoose;

  @NonNull
  public final ImageView itemMediaNotChoose;

  @NonNull
  public final ImageView itemMediaPreview;

  @NonNull
  public final TextView itemMediaTime;

  @NonNull
  public final TextView videoTime;

  /**
   * Only stores the references and checks nothing, so a caller that does not go through bind must
   * supply matching views itself.
   */
  public MediaInfoItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageType,
      @NonNull LinearLayout itemMediaInfo, @NonNull ImageView itemMediaHasChoose,
      @NonNull ImageView itemMediaNotChoose, @NonNull ImageView itemMediaPreview,
      @NonNull TextView itemMediaTime, @NonNull TextView videoTime) {
    this.rootView = rootView;
    this.imageType = imageType;
    this.itemMediaInfo = itemMediaInfo;
    this.itemMediaHasChoose = itemMediaHasChoose;
    this.itemMediaNotChoose = itemMediaNotChoose;
    this.itemMediaPreview = itemMediaPreview;
    this.itemMediaTime = itemMediaTime;
    this.videoTime = videoTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with attach set to false so that the parent only supplies layout
   * parameters. When attachToParent is true, the root is then added through addView, which needs a
   * non-null parent.
   */
  @NonNull
  public static MediaInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_media_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup writes its resource ID into id before searching, so when a break leaves the
   * labeled block, id names the first view that was not found.
   */
  @NonNull
  public static MediaInfoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_type;
      ImageView imageType = ViewBindings.findChildViewById(rootView, id);
      if (imageType == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root that is not a LinearLayout fails here
      // with ClassCastException before any later lookup runs.
      LinearLayout itemMediaInfo = (LinearLayout) rootView;

      id = R.id.item_media_has_choose;
      ImageView itemMediaHasChoose = ViewBindings.findChildViewById(rootView, id);
      if (itemMediaHasChoose == null) {
        break missingId;
      }

      id = R.id.item_media_not_choose;
      ImageView itemMediaNotChoose = ViewBindings.findChildViewById(rootView, id);
      if (itemMediaNotChoose == null) {
        break missingId;
      }

      id = R.id.item_media_preview;
      ImageView itemMediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (itemMediaPreview == null) {
        break missingId;
      }

      id = R.id.item_media_time;
      TextView itemMediaTime = ViewBindings.findChildViewById(rootView, id);
      if (itemMediaTime == null) {
        break missingId;
      }

      id = R.id.video_time;
      TextView videoTime = ViewBindings.findChildViewById(rootView, id);
      if (videoTime == null) {
        break missingId;
      }

      return new MediaInfoItemBinding((LinearLayout) rootView, imageType, itemMediaInfo,
          itemMediaHasChoose, itemMediaNotChoose, itemMediaPreview, itemMediaTime, videoTime);
    }
    // Reached only by a break; getResourceName turns the ID into its full package:type/entry name,
    // so a missing video_time view gives a message ending in id/video_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
