/*
 * Typed views of kmz_dialog (pick the KMZ on the controller to replace): close, title, tip link, the file list, its empty text, close and OK rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class KmzDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView tipView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout closeLayout;

  @NonNull
  public final LinearLayout okLayout;

  private KmzDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeButton, @NonNull TextView titleView, @NonNull TextView tipView, @NonNull RecyclerView recyclerView, @NonNull TextView emptyView, @NonNull LinearLayout closeLayout, @NonNull LinearLayout okLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.titleView = titleView;
    this.tipView = tipView;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.closeLayout = closeLayout;
    this.okLayout = okLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KmzDialogBinding inflateAndAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.kmz_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first view id the layout lacks.
   */
  @NonNull
  public static KmzDialogBinding bind(@NonNull View rootView) {
    return new KmzDialogBinding((LinearLayout) rootView,
        find(rootView, R.id.image_button_kmz_close),
        find(rootView, R.id.title_view),
        find(rootView, R.id.textview_kmz_tip),
        find(rootView, R.id.recycler_view),
        find(rootView, R.id.empty_view),
        find(rootView, R.id.linearlayout_kmz_close),
        find(rootView, R.id.linearlayout_kmz_ok));
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
