/*
 * Holds typed references to every view of the fragment_fly_record layout, so callers read fields
 * instead of searching the tree again. inflate creates the layout and hands its root to bind. bind
 * looks up each child by ID and stops at the first one that is absent. Only when every lookup
 * succeeds does it call the constructor, so a constructed binding always has every field filled.
 * getRoot returns the same root that bind received, and the class keeps no other state, so one
 * binding belongs to exactly one inflated view tree.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.rainbow.drone.R;

public final class FlyRecordBinding implements ViewBinding {
    /**
     * The top-level view of the inflated tree, returned unchanged by getRoot; every other field is
     * a view found below it.
     */
    @NonNull
    public final FrameLayout rootView;

    /**
     * Each view field is final and marked non-null. That holds because bind never reaches the
     * constructor while any lookup returned null, and no field is reassigned after construction.
     */
    @NonNull
    public final ImageButton aircraft;
    @NonNull
    public final TextView altitude;
    @NonNull
    public final LinearLayout close;
    @NonNull
    public final TextView current;
    @NonNull
    public final TextView distance;
    @NonNull
    public final ImageButton fileShareBtn;
    @NonNull
    public final TextView gimbalPitchAngle;
    @NonNull
    public final MapView googleMap;
    @NonNull
    public final TextView hsSpeed;
    @NonNull
    public final TextView missionAction;
    @NonNull
    public final LinearLayout missionActionContainer;
    @NonNull
    public final TextView missionCameraMode;
    @NonNull
    public final LinearLayout missionCameraModeContainer;
    @NonNull
    public final TextView modeMane;
    @NonNull
    public final ImageButton myHome;
    @NonNull
    public final ImageButton play;
    @NonNull
    public final TextView rainbowMode;
    @NonNull
    public final SeekBar seek;
    @NonNull
    public final TextView sportMode;
    @NonNull
    public final LinearLayout sportModeContainer;
    @NonNull
    public final TextView time;
    @NonNull
    public final TextView total;
    @NonNull
    public final TextView vsSpeed;
    @NonNull
    public final TextView yaw;

    /**
     * Arguments are positional and many share the type TextView, so the call in bind must list
     * them in exactly this order. Swapping two TextViews would still compile and would bind the
     * wrong widgets to those fields.
     */
    public FlyRecordBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageButton aircraft,
            @NonNull TextView altitude,
            @NonNull LinearLayout close,
            @NonNull TextView current,
            @NonNull TextView distance,
            @NonNull ImageButton fileShareBtn,
            @NonNull TextView gimbalPitchAngle,
            @NonNull MapView googleMap,
            @NonNull TextView hsSpeed,
            @NonNull TextView missionAction,
            @NonNull LinearLayout missionActionContainer,
            @NonNull TextView missionCameraMode,
            @NonNull LinearLayout missionCameraModeContainer,
            @NonNull TextView modeMane,
            @NonNull ImageButton myHome,
            @NonNull ImageButton play,
            @NonNull TextView rainbowMode,
            @NonNull SeekBar seek,
            @NonNull TextView sportMode,
            @NonNull LinearLayout sportModeContainer,
            @NonNull TextView time,
            @NonNull TextView total,
            @NonNull TextView vsSpeed,
            @NonNull TextView yaw) {
        this.rootView = rootView;
        this.aircraft = aircraft;
        this.altitude = altitude;
        this.close = close;
        this.current = current;
        this.distance = distance;
        this.fileShareBtn = fileShareBtn;
        this.gimbalPitchAngle = gimbalPitchAngle;
        this.googleMap = googleMap;
        this.hsSpeed = hsSpeed;
        this.missionAction = missionAction;
        this.missionActionContainer = missionActionContainer;
        this.missionCameraMode = missionCameraMode;
        this.missionCameraModeContainer = missionCameraModeContainer;
        this.modeMane = modeMane;
        this.myHome = myHome;
        this.play = play;
        this.rainbowMode = rainbowMode;
        this.seek = seek;
        this.sportMode = sportMode;
        this.sportModeContainer = sportModeContainer;
        this.time = time;
        this.total = total;
        this.vsSpeed = vsSpeed;
        this.yaw = yaw;
    }

    /**
     * Narrows ViewBinding's View return type to FrameLayout, so callers can use it without a cast;
     * the value is the object bind received.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false, because the attach branch calls
     * addView on it directly.
     */
    @NonNull
    public static FlyRecordBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the layout's own root rather
        // than parent, which is the view bind needs. A non-null parent still supplies layout
        // parameters for that root.
        View root = inflater.inflate(R.layout.fragment_fly_record, parent, false);
        if (attachToParent) {
            // Attaching after inflation keeps the returned root as the layout root, and the view
            // is added to parent exactly once here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Fails fast: the first missing ID ends the search, and the error names that one ID even if
     * several views are absent.
     */
    @NonNull
    public static FlyRecordBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after any break it still holds the ID whose
        // lookup failed, which the error message below reads.
        int id;
        // Breaking out of this labeled block is the single failure path; the only normal exit is
        // the return at its end.
        missingId: {
            // Each step assigns id before searching, so the order of these lookups decides which
            // ID gets reported when several are missing. ViewBindings.findChildViewById searches
            // below rootView for a view with that ID.
            id = R.id.aircraft;
            ImageButton aircraft = ViewBindings.findChildViewById(rootView, id);
            if (aircraft == null) {
                break missingId;
            }

            id = R.id.altitude;
            TextView altitude = ViewBindings.findChildViewById(rootView, id);
            if (altitude == null) {
                break missingId;
            }

            id = R.id.close;
            LinearLayout close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.current;
            TextView current = ViewBindings.findChildViewById(rootView, id);
            if (current == null) {
                break missingId;
            }

            id = R.id.distance;
            TextView distance = ViewBindings.findChildViewById(rootView, id);
            if (distance == null) {
                break missingId;
            }

            id = R.id.file_share_btn;
            ImageButton fileShareBtn = ViewBindings.findChildViewById(rootView, id);
            if (fileShareBtn == null) {
                break missingId;
            }

            id = R.id.gimbal_pitch_angle;
            TextView gimbalPitchAngle = ViewBindings.findChildViewById(rootView, id);
            if (gimbalPitchAngle == null) {
                break missingId;
            }

            id = R.id.google_map;
            MapView googleMap = ViewBindings.findChildViewById(rootView, id);
            if (googleMap == null) {
                break missingId;
            }

            id = R.id.hs_speed;
            TextView hsSpeed = ViewBindings.findChildViewById(rootView, id);
            if (hsSpeed == null) {
                break missingId;
            }

            id = R.id.mission_action;
            TextView missionAction = ViewBindings.findChildViewById(rootView, id);
            if (missionAction == null) {
                break missingId;
            }

            id = R.id.mission_action_container;
            LinearLayout missionActionContainer = ViewBindings.findChildViewById(rootView, id);
            if (missionActionContainer == null) {
                break missingId;
            }

            id = R.id.mission_camera_mode;
            TextView missionCameraMode = ViewBindings.findChildViewById(rootView, id);
            if (missionCameraMode == null) {
                break missingId;
            }

            id = R.id.mission_camera_mode_container;
            LinearLayout missionCameraModeContainer = ViewBindings.findChildViewById(rootView, id);
            if (missionCameraModeContainer == null) {
                break missingId;
            }

            id = R.id.mode_mane;
            TextView modeMane = ViewBindings.findChildViewById(rootView, id);
            if (modeMane == null) {
                break missingId;
            }

            id = R.id.my_home;
            ImageButton myHome = ViewBindings.findChildViewById(rootView, id);
            if (myHome == null) {
                break missingId;
            }

            id = R.id.play;
            ImageButton play = ViewBindings.findChildViewById(rootView, id);
            if (play == null) {
                break missingId;
            }

            id = R.id.rainbow_mode;
            TextView rainbowMode = ViewBindings.findChildViewById(rootView, id);
            if (rainbowMode == null) {
                break missingId;
            }

            id = R.id.seek;
            SeekBar seek = ViewBindings.findChildViewById(rootView, id);
            if (seek == null) {
                break missingId;
            }

            id = R.id.sport_mode;
            TextView sportMode = ViewBindings.findChildViewById(rootView, id);
            if (sportMode == null) {
                break missingId;
            }

            id = R.id.sport_mode_container;
            LinearLayout sportModeContainer = ViewBindings.findChildViewById(rootView, id);
            if (sportModeContainer == null) {
                break missingId;
            }

            // Unlike the other lookups, this ID is taken from a different package's R class, so
            // changing it means editing that reference rather than the app's own ID.
            id = dji.ux.R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.total;
            TextView total = ViewBindings.findChildViewById(rootView, id);
            if (total == null) {
                break missingId;
            }

            id = R.id.vs_speed;
            TextView vsSpeed = ViewBindings.findChildViewById(rootView, id);
            if (vsSpeed == null) {
                break missingId;
            }

            id = R.id.yaw;
            TextView yaw = ViewBindings.findChildViewById(rootView, id);
            if (yaw == null) {
                break missingId;
            }

            // The cast requires the root to be a FrameLayout; any other root type throws
            // ClassCastException here, after every child lookup has already succeeded.
            return new FlyRecordBinding((FrameLayout) rootView, aircraft, altitude, close, current,
                    distance, fileShareBtn, gimbalPitchAngle, googleMap, hsSpeed, missionAction,
                    missionActionContainer, missionCameraMode, missionCameraModeContainer, modeMane,
                    myHome, play, rainbowMode, seek, sportMode, sportModeContainer, time, total,
                    vsSpeed, yaw);
        }
        // Reached only through a break. getResourceName turns the stored ID into its full
        // package:type/entry name; for example, if the play button is absent, the name ends in
        // id/play.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces to callers as a NullPointerException whose message carries the
        // resolved resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
