/*
 * Holds direct references to the 22 named views of the activity_connect layout and its FrameLayout
 * root, so callers need no repeated findViewById calls. inflate builds the view tree and passes it
 * to bind, which looks up every view by id and either returns a complete binding or throws, naming
 * the first id it could not find. Twenty ids come from the app's R class and two, icon and title,
 * from dji.ux.R.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class ActivityConnectBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the given view to FrameLayout, so the layout root must be
   * one.
   */
  @NonNull public final FrameLayout root;

  /**
   * Every view field is final and non-null when built through bind, since bind throws rather than
   * pass on a missing view.
   */
  @NonNull public final TextView cloudLink;

  @NonNull public final RelativeLayout connectHeader;

  @NonNull public final ImageView connectIcon;

  @NonNull public final TextView connectText;

  @NonNull public final TextView connectTitle;

  @NonNull public final LinearLayout connectTopBar;

  @NonNull public final LinearLayout deviceConnection;

  @NonNull public final RelativeLayout deviceConnectionContainer;

  @NonNull public final ImageView droneImage;

  @NonNull public final TextView droneType;

  @NonNull public final FrameLayout enterCameraContainer;

  @NonNull public final ImageView enterCameraIcon;

  @NonNull public final TextView enterCameraText;

  @NonNull public final RelativeLayout enterCameraView;

  @NonNull public final TextView help;

  @NonNull public final TextView highestPriorityTitleTextView;

  /**
   * Found with an id from dji.ux.R, as is title, so the layout must give these two views that
   * library's ids.
   */
  @NonNull public final ImageView icon;

  @NonNull public final ImageView menu;

  @NonNull public final LinearLayout privacyLayout;

  @NonNull public final TextView privacyPolicy;

  @NonNull public final ImageView selectDrone;

  @NonNull public final TextView title;

  /**
   * Stores the views as given, without checks; bind is the path that guarantees each one is
   * present.
   */
  public ActivityConnectBinding(
      @NonNull FrameLayout rootView,
      @NonNull TextView cloudLink,
      @NonNull RelativeLayout connectHeader,
      @NonNull ImageView connectIcon,
      @NonNull TextView connectText,
      @NonNull TextView connectTitle,
      @NonNull LinearLayout connectTopBar,
      @NonNull LinearLayout deviceConnection,
      @NonNull RelativeLayout deviceConnectionContainer,
      @NonNull ImageView droneImage,
      @NonNull TextView droneType,
      @NonNull FrameLayout enterCameraContainer,
      @NonNull ImageView enterCameraIcon,
      @NonNull TextView enterCameraText,
      @NonNull RelativeLayout enterCameraView,
      @NonNull TextView help,
      @NonNull TextView highestPriorityTitleTextView,
      @NonNull ImageView icon,
      @NonNull ImageView menu,
      @NonNull LinearLayout privacyLayout,
      @NonNull TextView privacyPolicy,
      @NonNull ImageView selectDrone,
      @NonNull TextView title) {
    this.root = rootView;
    this.cloudLink = cloudLink;
    this.connectHeader = connectHeader;
    this.connectIcon = connectIcon;
    this.connectText = connectText;
    this.connectTitle = connectTitle;
    this.connectTopBar = connectTopBar;
    this.deviceConnection = deviceConnection;
    this.deviceConnectionContainer = deviceConnectionContainer;
    this.droneImage = droneImage;
    this.droneType = droneType;
    this.enterCameraContainer = enterCameraContainer;
    this.enterCameraIcon = enterCameraIcon;
    this.enterCameraText = enterCameraText;
    this.enterCameraView = enterCameraView;
    this.help = help;
    this.highestPriorityTitleTextView = highestPriorityTitleTextView;
    this.icon = icon;
    this.menu = menu;
    this.privacyLayout = privacyLayout;
    this.privacyPolicy = privacyPolicy;
    this.selectDrone = selectDrone;
    this.title = title;
  }

  /**
   * Returns the root handed to bind, the same object for the life of the binding.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against any parent
   * and the view stays detached.
   */
  @NonNull
  public static ActivityConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is then used to add the view.
   */
  @NonNull
  public static ActivityConnectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout's own root; with true the inflater would
    // return parent, which bind could not use, so attaching is done by hand just below.
    View root = inflater.inflate(R.layout.activity_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does all the id checks, so inflate never returns a binding with a missing view.
    return bind(root);
  }

  @NonNull
  public static ActivityConnectBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, skipping the
    // constructor call at its end.
    missingId: {
      // id is set before each lookup so a break leaves the failed id in it; the lookup order
      // decides which view is reported when several are absent.
      id = R.id.cloud_link;
      // The search runs under rootView, so a view with this id elsewhere in the window is not
      // found.
      TextView cloudLink = ViewBindings.findChildViewById(rootView, id);
      if (cloudLink == null) {
        break missingId;
      }

      id = R.id.connect_header;
      RelativeLayout connectHeader = ViewBindings.findChildViewById(rootView, id);
      if (connectHeader == null) {
        break missingId;
      }

      id = R.id.connect_icon;
      ImageView connectIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectIcon == null) {
        break missingId;
      }

      id = R.id.connect_text;
      TextView connectText = ViewBindings.findChildViewById(rootView, id);
      if (connectText == null) {
        break missingId;
      }

      id = R.id.connect_title;
      TextView connectTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectTitle == null) {
        break missingId;
      }

      id = R.id.connect_top_bar;
      LinearLayout connectTopBar = ViewBindings.findChildViewById(rootView, id);
      if (connectTopBar == null) {
        break missingId;
      }

      id = R.id.device_connection;
      LinearLayout deviceConnection = ViewBindings.findChildViewById(rootView, id);
      if (deviceConnection == null) {
        break missingId;
      }

      id = R.id.device_connection_container;
      RelativeLayout deviceConnectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceConnectionContainer == null) {
        break missingId;
      }

      id = R.id.drone_image;
      ImageView droneImage = ViewBindings.findChildViewById(rootView, id);
      if (droneImage == null) {
        break missingId;
      }

      id = R.id.drone_type;
      TextView droneType = ViewBindings.findChildViewById(rootView, id);
      if (droneType == null) {
        break missingId;
      }

      id = R.id.enter_camera_container;
      FrameLayout enterCameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (enterCameraContainer == null) {
        break missingId;
      }

      id = R.id.enter_camera_icon;
      ImageView enterCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (enterCameraIcon == null) {
        break missingId;
      }

      id = R.id.enter_camera_text;
      TextView enterCameraText = ViewBindings.findChildViewById(rootView, id);
      if (enterCameraText == null) {
        break missingId;
      }

      id = R.id.enter_camera_view;
      RelativeLayout enterCameraView = ViewBindings.findChildViewById(rootView, id);
      if (enterCameraView == null) {
        break missingId;
      }

      id = R.id.help;
      TextView help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.highestPriorityTitleTextView;
      TextView highestPriorityTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (highestPriorityTitleTextView == null) {
        break missingId;
      }

      id = dji.ux.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.privacy_layout;
      LinearLayout privacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.select_drone;
      ImageView selectDrone = ViewBindings.findChildViewById(rootView, id);
      if (selectDrone == null) {
        break missingId;
      }

      id = dji.ux.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded; the cast throws ClassCastException if the root
      // is not a FrameLayout.
      return new ActivityConnectBinding((FrameLayout) rootView, cloudLink, connectHeader,
          connectIcon, connectText, connectTitle, connectTopBar, deviceConnection,
          deviceConnectionContainer, droneImage, droneType, enterCameraContainer, enterCameraIcon,
          enterCameraText, enterCameraView, help, highestPriorityTitleTextView, icon, menu,
          privacyLayout, privacyPolicy, selectDrone, title);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the message
    // names the view, for example ending in ":id/help".
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any of these views thus fails at bind time with this exception, never with
    // a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
