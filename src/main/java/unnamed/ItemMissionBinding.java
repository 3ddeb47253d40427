/*
 * Binds the item_mission layout to typed fields, so a list item's views can be reached without
 * repeated lookups. inflate creates the layout and passes its root to bind. bind looks up each of
 * twelve required views by id and builds the binding, and a missing view ends in a
 * NullPointerException that names it. The constructor only stores what bind found, and getRoot
 * returns the LinearLayout root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rainbow.drone.R;

public final class ItemMissionBinding implements ViewBinding {
    /**
     * The root view of this layout.
     * <p>Corresponding XML tag: <code>[LinearLayout]</code></p>
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * The view associated with {@code R.id.item}.
     * <p>Corresponding XML tag: {@code <LinearLayout android:id="@+id/item">}.</p>
     */
    @NonNull
    public final LinearLayout item;

    /**
     * The view associated with {@code R.id.item_mission_has_choose}.
     * <p>Corresponding XML tag: {@code <ImageView android:id="@+id/item_mission_has_choose">}.</p>
     */
    @NonNull
    public final ImageView missionChosenIcon;

    /**
     * The view associated with {@code R.id.item_mission_location}.
     * <p>Corresponding XML tag: {@code <TextView android:id="@+id/item_mission_location">}.</p>
     */
    @NonNull
    public final TextView missionLocation;

    /**
     * The view associated with {@code R.id.item_mission_name}.
     * <p>Corresponding XML tag: {@code <TextView android:id="@+id/item_mission_name">}.</p>
     */
    @NonNull
    public final TextView missionName;

    /**
     * The view associated with {@code R.id.item_mission_not_choose}.
     * <p>Corresponding XML tag: {@code <ImageView android:id="@+id/item_mission_not_choose">}.</p>
     */
    @NonNull
    public final ImageView missionNotChosenIcon;

    /**
     * The view associated with {@code R.id.item_mission_preview}.
     * <p>Corresponding XML tag: {@code <ImageView android:id="@+id/item_mission_preview">}.</p>
     */
    @NonNull
    public final ImageView missionPreview;

    /**
     * The view associated with {@code R.id.item_mission_time}.
     * <p>Corresponding XML tag: {@code <TextView android:id="@+id/item_mission_time">}.</p>
     */
    @NonNull
    public final TextView missionTime;

    /**
     * The view associated with {@code R.id.model_info}.
     * <p>Corresponding XML tag: {@code <LinearLayout android:id="@+id/model_info">}.</p>
     */
    @NonNull
    public final LinearLayout modelInfo;

    /**
     * The view associated with {@code R.id.model_mission_name}.
     * <p>Corresponding XML tag: {@code <TextView android:id="@+id/model_mission_name">}.</p>
     */
    @NonNull
    public final TextView modelMissionName;

    /**
     * The view associated with {@code R.id.model_progress}.
     * <p>Corresponding XML tag: {@code <TextView android:id="@+id/model_progress">}.</p>
     */
    @NonNull
    public final TextView modelProgress;

    /**
     * The view associated with {@code R.id.panorama_type}.
     * <p>Corresponding XML tag: {@code <ImageView android:id="@+id/panorama_type">}.</p>
     */
    @NonNull
    public final ImageView panoramaTypeIcon;

    /**
     * The view associated with {@code R.id.relativelayout_panorama_type}.
     * <p>Corresponding XML tag: {@code <RelativeLayout android:id="@+id/relativelayout_panorama_type">}.</p>
     */
    @NonNull
    public final RelativeLayout panoramaTypeLayout;

    /**
     * Stores the given views as they are. bind is the usual way to get an instance, since it
     * checks that every view exists before calling here.
     */
    public ItemMissionBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout item, @NonNull ImageView missionChosenIcon,
            @NonNull TextView missionLocation, @NonNull TextView missionName,
            @NonNull ImageView missionNotChosenIcon, @NonNull ImageView missionPreview,
            @NonNull TextView missionTime, @NonNull LinearLayout modelInfo,
            @NonNull TextView modelMissionName, @NonNull TextView modelProgress,
            @NonNull ImageView panoramaTypeIcon, @NonNull RelativeLayout panoramaTypeLayout) {
        this.rootView = rootView;
        this.item = item;
        this.missionChosenIcon = missionChosenIcon;
        this.missionLocation = missionLocation;
        this.missionName = missionName;
        this.missionNotChosenIcon = missionNotChosenIcon;
        this.missionPreview = missionPreview;
        this.missionTime = missionTime;
        this.modelInfo = modelInfo;
        this.modelMissionName = modelMissionName;
        this.modelProgress = modelProgress;
        this.panoramaTypeIcon = panoramaTypeIcon;
        this.panoramaTypeLayout = panoramaTypeLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same root that was bound, typed as LinearLayout so callers need no cast.
        return rootView;
    }

    @NonNull
    public static ItemMissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still uses parent to build the root's layout params
        // but adds nothing to it. The view is added below only when asked, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_mission, parent, false);
        if (attachToParent) {
            // The root is added before binding, so a bind failure leaves it attached to parent.
            parent.addView(root);
        }
        // Hands the freshly inflated root, not the parent, to bind.
        return bind(root);
    }

    @NonNull
    public static ItemMissionBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup so that, after a break, it holds the id of the view
        // that was not found.
        int id;
        // Every lookup that finds nothing breaks out of this labelled block to the error code
        // below. The return inside runs only when all twelve views are found. Lookups run in a
        // fixed order, so if item_mission_name and model_info are both missing, the error names
        // item_mission_name.
        missingId: {
            id = R.id.item;
            // The search covers the views below rootView. The generic return type is inferred from
            // the variable, so a view with this id but of another class fails here with
            // ClassCastException.
            LinearLayout item = ViewBindings.findChildViewById(rootView, id);
            if (item == null) {
                break missingId;
            }

            id = R.id.item_mission_has_choose;
            ImageView missionChosenIcon = ViewBindings.findChildViewById(rootView, id);
            if (missionChosenIcon == null) {
                break missingId;
            }

            id = R.id.item_mission_location;
            TextView missionLocation = ViewBindings.findChildViewById(rootView, id);
            if (missionLocation == null) {
                break missingId;
            }

            id = R.id.item_mission_name;
            TextView missionName = ViewBindings.findChildViewById(rootView, id);
            if (missionName == null) {
                break missingId;
            }

            id = R.id.item_mission_not_choose;
            ImageView missionNotChosenIcon = ViewBindings.findChildViewById(rootView, id);
            if (missionNotChosenIcon == null) {
                break missingId;
            }

            id = R.id.item_mission_preview;
            ImageView missionPreview = ViewBindings.findChildViewById(rootView, id);
            if (missionPreview == null) {
                break missingId;
            }

            id = R.id.item_mission_time;
            TextView missionTime = ViewBindings.findChildViewById(rootView, id);
            if (missionTime == null) {
                break missingId;
            }

            id = R.id.model_info;
            LinearLayout modelInfo = ViewBindings.findChildViewById(rootView, id);
            if (modelInfo == null) {
                break missingId;
            }

            id = R.id.model_mission_name;
            TextView modelMissionName = ViewBindings.findChildViewById(rootView, id);
            if (modelMissionName == null) {
                break missingId;
            }

            id = R.id.model_progress;
            TextView modelProgress = ViewBindings.findChildViewById(rootView, id);
            if (modelProgress == null) {
                break missingId;
            }

            id = R.id.panorama_type;
            ImageView panoramaTypeIcon = ViewBindings.findChildViewById(rootView, id);
            if (panoramaTypeIcon == null) {
                break missingId;
            }

            id = R.id.relativelayout_panorama_type;
            RelativeLayout panoramaTypeLayout = ViewBindings.findChildViewById(rootView, id);
            if (panoramaTypeLayout == null) {
                break missingId;
            }

            // The root is cast to LinearLayout here, so a root of another type throws
            // ClassCastException even when every id is found.
            return new ItemMissionBinding((LinearLayout) rootView, item, missionChosenIcon,
                    missionLocation, missionName, missionNotChosenIcon, missionPreview, missionTime,
                    modelInfo, modelMissionName, modelProgress, panoramaTypeIcon,
                    panoramaTypeLayout);
        }
        // getResourceName gives the full resource name of the missing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers always get either a complete binding or
        // an exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
