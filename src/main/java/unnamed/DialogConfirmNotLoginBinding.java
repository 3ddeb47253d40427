/*
 * Binds the not-logged-in confirmation dialog layout to typed references for its two buttons, its
 * title and its content text. inflate builds the view tree detached and passes it to bind, which
 * resolves every child or throws, so a constructed binding never holds missing views.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class DialogConfirmNotLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView tvDialogContent;

  public DialogConfirmNotLoginBinding(@NonNull LinearLayout rootView,
      @NonNull Button loginButton, @NonNull Button skipButton, @NonNull TextView titleView,
      @NonNull TextView tvDialogContent) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.skipButton = skipButton;
    this.titleView = titleView;
    this.tvDialogContent = tvDialogContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmNotLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to attach to, so the tree is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmNotLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets bind run first; passing attachToParent as true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_confirm_not_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmNotLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Views are looked up in order, and id always holds the one being tried, so the error below
      // names the first missing view.
      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // The title id comes from the dji.ux resources, not from this app's own R.
      id = dji.ux.R.id.title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tv_dialog_content;
      TextView tvDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogContent == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast fails.
      return new DialogConfirmNotLoginBinding((LinearLayout) rootView, loginButton, skipButton,
          titleView, tvDialogContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
