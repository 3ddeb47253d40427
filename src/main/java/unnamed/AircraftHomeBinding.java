/*
 * Binds the views of the aircraft_home layout to typed fields so callers can reach them without
 * repeated id lookups. inflate builds the view tree from R.layout.aircraft_home and hands its root
 * to bind. bind finds every required child by id, wraps each included sub-layout in its own
 * binding object, and passes the whole set to the constructor in one call. Any missing view stops
 * binding with an exception naming the resource id, so a returned instance has every field filled.
 * The object holds only references and adds no behavior to the views themselves.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.sdk.ux.RainbowCameraControlsWidget;
import com.example.sdk.ux.RainbowCameraSettingAdvancedPanel;
import com.example.sdk.ux.RainbowCameraSettingExposurePanel;
import com.example.sdk.ux.RainbowRemainingFlightTimeWidget;
import com.google.android.gms.maps.MapView;
import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.view.CompassView;
import mobi.selrorex.drone.ui.home.view.CustomFPVOverlayWidget;
import mobi.selrorex.drone.ui.home.view.CustomFPVWidget;
import mobi.selrorex.drone.ui.home.view.CustomPreFlightCheckList;
import mobi.selrorex.drone.ui.home.view.DrawPathView;
import mobi.selrorex.drone.ui.home.view.GimbalView;

/**
 * Holds one final reference per view in the layout, each set once in the constructor and never
 * reassigned, so a binding stays tied to the view tree it was built from. Fields whose type ends
 * in Binding stand for included sub-layouts and expose those sub-layouts' children through the
 * nested object rather than through fields here.
 */
public final class AircraftHomeBinding implements ViewBinding {
    /**
     * Top RelativeLayout of the tree, returned by getRoot; bind fills it with the same object it
     * stores in rootView0.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final RainbowCameraSettingAdvancedPanel CameraAdvancedSetting;

    @NonNull
    public final RainbowCameraControlsWidget CameraCapturePanel;

    @NonNull
    public final RainbowCameraSettingExposurePanel CameraExposureMode;

    @NonNull
    public final LinearLayout aeSubassembly;

    @NonNull
    public final RelativeLayout bigViewContainer;

    @NonNull
    public final ImageButton btnBug;

    @NonNull
    public final ImageButton btnFeedback;

    @NonNull
    public final ImageButton btnSetting;

    @NonNull
    public final Button btnZoom;

    @NonNull
    public final LinearLayout camera;

    @NonNull
    public final LinearLayout camera2;

    @NonNull
    public final LinearLayout cameraHighPixelLayout;

    @NonNull
    public final Button cameraHighPixelShoot;

    @NonNull
    public final ImageView closeAeBtn;

    @NonNull
    public final ImageView closeWidgetBtn;

    @NonNull
    public final CompassView compassContainer;

    @NonNull
    public final LinearLayout djiWidget;

    @NonNull
    public final DrawPathView drawPathView;

    @NonNull
    public final LinearLayout droneErr;

    @NonNull
    public final TextView droneErrText;

    @NonNull
    public final CustomPreFlightCheckList flightCheckList;

    /**
     * Nested binding built from the view with id follow_me_layout; children of that sub-layout are
     * reached through it.
     */
    @NonNull
    public final FollowMeLayoutBinding followMeLayout;

    /**
     * Nested binding over the view with id fpv_layout, built the same way as followMeLayout.
     */
    @NonNull
    public final FpvLayoutBinding fpvLayout;

    @NonNull
    public final CustomFPVOverlayWidget fpvOverlayWidget;

    @NonNull
    public final CustomFPVWidget fpvwidget;

    @NonNull
    public final GimbalView gimbalView;

    /**
     * Map view from the Google Maps library, which is the class the short name MapView refers to
     * through the import.
     */
    @NonNull
    public final MapView googleMap;

    @NonNull
    public final Button hideSmallMap;

    @NonNull
    public final HotpointLayoutBinding hotpointLayout;

    @NonNull
    public final Button lteEnter;

    /**
     * Written with its full class name because the imported short name MapView already means the
     * Google Maps class, so both map views can be fields of one class.
     */
    @NonNull
    public final com.mapbox.mapboxsdk.maps.MapView mapboxMap;

    @NonNull
    public final ImageView mediaLibraryEnter;

    @NonNull
    public final TextView missionInfo;

    @NonNull
    public final ImageView modeIcon;

    @NonNull
    public final LinearLayout modeLayout;

    @NonNull
    public final TextView modeName;

    @NonNull
    public final ImageButton noSdcardShoot;

    /**
     * Nested binding over the view with id panorama_layout.
     */
    @NonNull
    public final PanoramaLayoutBinding panoramaLayout;

    @NonNull
    public final RelativeLayout previewViewContainer;

    /**
     * Typed as plain View, so any view class placed under preview_view_container_mask is accepted.
     */
    @NonNull
    public final View previewViewContainerMask;

    @NonNull
    public final RainbowRemainingFlightTimeWidget remainingFlightTime;

    @NonNull
    public final LinearLayout rightBtnView;

    /**
     * Same object as rootView: bind takes it by casting the root rather than by an id lookup, so
     * it can never be reported missing.
     */
    @NonNull
    public final RelativeLayout rootView0;

    @NonNull
    public final Button showSmallMap;

    @NonNull
    public final LinearLayout simulatedFlight;

    @NonNull
    public final LinearLayout simulatorView;

    @NonNull
    public final Button startSimulator;

    /**
     * Nested binding over the view with id state_bar_container, not the raw View found there.
     */
    @NonNull
    public final StateBarBinding stateBarContainer;

    @NonNull
    public final Button stopSimulator;

    /**
     * Uses the same WaypointPanelBinding class as waypointLayout; the two are separate objects
     * over separate views found under different ids.
     */
    @NonNull
    public final WaypointPanelBinding timeLapseLayout;

    @NonNull
    public final TextView timePhoto;

    /**
     * Nested binding over the view with id track_layout.
     */
    @NonNull
    public final TrackLayoutBinding trackLayout;

    @NonNull
    public final TextView videoTime;

    @NonNull
    public final ImageView vrModeEnter;

    @NonNull
    public final WaypointPanelBinding waypointLayout;

    /**
     * Only stores the given references, with no lookups or null checks, so a caller other than
     * bind must supply every view itself. Argument order must match bind's call exactly: many
     * parameters share a type, such as the several Buttons and LinearLayouts, and a swap would
     * still compile.
     */
    public AircraftHomeBinding(@NonNull RelativeLayout rootView,
            @NonNull RainbowCameraSettingAdvancedPanel CameraAdvancedSetting,
            @NonNull RainbowCameraControlsWidget CameraCapturePanel,
            @NonNull RainbowCameraSettingExposurePanel CameraExposureMode,
            @NonNull LinearLayout aeSubassembly, @NonNull RelativeLayout bigViewContainer,
            @NonNull ImageButton btnBug, @NonNull ImageButton btnFeedback,
            @NonNull ImageButton btnSetting, @NonNull Button btnZoom, @NonNull LinearLayout camera,
            @NonNull LinearLayout camera2, @NonNull LinearLayout cameraHighPixelLayout,
            @NonNull Button cameraHighPixelShoot, @NonNull ImageView closeAeBtn,
            @NonNull ImageView closeWidgetBtn, @NonNull CompassView compassContainer,
            @NonNull LinearLayout djiWidget, @NonNull DrawPathView drawPathView,
            @NonNull LinearLayout droneErr, @NonNull TextView droneErrText,
            @NonNull CustomPreFlightCheckList flightCheckList,
            @NonNull FollowMeLayoutBinding followMeLayout, @NonNull FpvLayoutBinding fpvLayout,
            @NonNull CustomFPVOverlayWidget fpvOverlayWidget, @NonNull CustomFPVWidget fpvwidget,
            @NonNull GimbalView gimbalView, @NonNull MapView googleMap,
            @NonNull Button hideSmallMap, @NonNull HotpointLayoutBinding hotpointLayout,
            @NonNull Button lteEnter, @NonNull com.mapbox.mapboxsdk.maps.MapView mapboxMap,
            @NonNull ImageView mediaLibraryEnter, @NonNull TextView missionInfo,
            @NonNull ImageView modeIcon, @NonNull LinearLayout modeLayout,
            @NonNull TextView modeName, @NonNull ImageButton noSdcardShoot,
            @NonNull PanoramaLayoutBinding panoramaLayout,
            @NonNull RelativeLayout previewViewContainer,
            @NonNull View previewViewContainerMask,
            @NonNull RainbowRemainingFlightTimeWidget remainingFlightTime,
            @NonNull LinearLayout rightBtnView, @NonNull RelativeLayout rootView0,
            @NonNull Button showSmallMap, @NonNull LinearLayout simulatedFlight,
            @NonNull LinearLayout simulatorView, @NonNull Button startSimulator,
            @NonNull StateBarBinding stateBarContainer, @NonNull Button stopSimulator,
            @NonNull WaypointPanelBinding timeLapseLayout, @NonNull TextView timePhoto,
            @NonNull TrackLayoutBinding trackLayout, @NonNull TextView videoTime,
            @NonNull ImageView vrModeEnter, @NonNull WaypointPanelBinding waypointLayout) {
        this.rootView = rootView;
        this.CameraAdvancedSetting = CameraAdvancedSetting;
        this.CameraCapturePanel = CameraCapturePanel;
        this.CameraExposureMode = CameraExposureMode;
        this.aeSubassembly = aeSubassembly;
        this.bigViewContainer = bigViewContainer;
        this.btnBug = btnBug;
        this.btnFeedback = btnFeedback;
        this.btnSetting = btnSetting;
        this.btnZoom = btnZoom;
        this.camera = camera;
        this.camera2 = camera2;
        this.cameraHighPixelLayout = cameraHighPixelLayout;
        this.cameraHighPixelShoot = cameraHighPixelShoot;
        this.closeAeBtn = closeAeBtn;
        this.closeWidgetBtn = closeWidgetBtn;
        this.compassContainer = compassContainer;
        this.djiWidget = djiWidget;
        this.drawPathView = drawPathView;
        this.droneErr = droneErr;
        this.droneErrText = droneErrText;
        this.flightCheckList = flightCheckList;
        this.followMeLayout = followMeLayout;
        this.fpvLayout = fpvLayout;
        this.fpvOverlayWidget = fpvOverlayWidget;
        this.fpvwidget = fpvwidget;
        this.gimbalView = gimbalView;
        this.googleMap = googleMap;
        this.hideSmallMap = hideSmallMap;
        this.hotpointLayout = hotpointLayout;
        this.lteEnter = lteEnter;
        this.mapboxMap = mapboxMap;
        this.mediaLibraryEnter = mediaLibraryEnter;
        this.missionInfo = missionInfo;
        this.modeIcon = modeIcon;
        this.modeLayout = modeLayout;
        this.modeName = modeName;
        this.noSdcardShoot = noSdcardShoot;
        this.panoramaLayout = panoramaLayout;
        this.previewViewContainer = previewViewContainer;
        this.previewViewContainerMask = previewViewContainerMask;
        this.remainingFlightTime = remainingFlightTime;
        this.rightBtnView = rightBtnView;
        this.rootView0 = rootView0;
        this.showSmallMap = showSmallMap;
        this.simulatedFlight = simulatedFlight;
        this.simulatorView = simulatorView;
        this.startSimulator = startSimulator;
        this.stateBarContainer = stateBarContainer;
        this.stopSimulator = stopSimulator;
        this.timeLapseLayout = timeLapseLayout;
        this.timePhoto = timePhoto;
        this.trackLayout = trackLayout;
        this.videoTime = videoTime;
        this.vrModeEnter = vrModeEnter;
        this.waypointLayout = waypointLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AircraftHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached tree: with no parent, the root's layout parameters from the
        // layout are not applied, and the caller must add getRoot to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AircraftHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached so the returned View is the layout's own root; asking
        // LayoutInflater to attach would return the parent instead, and bind would then search and
        // cast the wrong view. A given parent still supplies layout parameters for the root.
        View root = inflater.inflate(R.layout.aircraft_home, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so the root is already in the parent when the lookups
        // happen.
        return bind(root);
    }

    /**
     * Builds a binding over an already inflated tree; rootView must be the RelativeLayout root of
     * aircraft_home, since it is cast without a check. Lookups run in a fixed order and the first
     * missing view ends the method with an exception, so views after it are never checked.
     */
    @NonNull
    public static AircraftHomeBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by resource name.
        int id;
        // Every break leaves this labelled block and skips the return, landing on the exception
        // code below with id holding whichever lookup failed; reaching the return means all
        // lookups succeeded.
        missingId: {
            id = R.id.CameraAdvancedSetting;
            // findChildViewById looks among rootView's children and gives null rather than
            // throwing when nothing matches. The result is assigned to the expected type, so a
            // view of another class under that id fails with a ClassCastException instead of the
            // missing-view message.
            RainbowCameraSettingAdvancedPanel CameraAdvancedSetting = ViewBindings.findChildViewById(rootView, id);
            if (CameraAdvancedSetting == null) {
                break missingId;
            }

            id = R.id.CameraCapturePanel;
            RainbowCameraControlsWidget CameraCapturePanel = ViewBindings.findChildViewById(rootView, id);
            if (CameraCapturePanel == null) {
                break missingId;
            }

            id = R.id.CameraExposureMode;
            RainbowCameraSettingExposurePanel CameraExposureMode = ViewBindings.findChildViewById(rootView, id);
            if (CameraExposureMode == null) {
                break missingId;
            }

            // Ids use the layout's underscore names while variables and fields use camel case, so
            // ae_subassembly becomes aeSubassembly; the same mapping holds for every lookup below.
            id = R.id.ae_subassembly;
            LinearLayout aeSubassembly = ViewBindings.findChildViewById(rootView, id);
            if (aeSubassembly == null) {
                break missingId;
            }

            id = R.id.big_view_container;
            RelativeLayout bigViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (bigViewContainer == null) {
                break missingId;
            }

            id = R.id.btn_bug;
            ImageButton btnBug = ViewBindings.findChildViewById(rootView, id);
            if (btnBug == null) {
                break missingId;
            }

            id = R.id.btn_feedback;
            ImageButton btnFeedback = ViewBindings.findChildViewById(rootView, id);
            if (btnFeedback == null) {
                break missingId;
            }

            id = R.id.btn_setting;
            ImageButton btnSetting = ViewBindings.findChildViewById(rootView, id);
            if (btnSetting == null) {
                break missingId;
            }

            id = R.id.btn_zoom;
            Button btnZoom = ViewBindings.findChildViewById(rootView, id);
            if (btnZoom == null) {
                break missingId;
            }

            id = R.id.camera;
            LinearLayout camera = ViewBindings.findChildViewById(rootView, id);
            if (camera == null) {
                break missingId;
            }

            id = R.id.camera2;
            LinearLayout camera2 = ViewBindings.findChildViewById(rootView, id);
            if (camera2 == null) {
                break missingId;
            }

            id = R.id.camera_high_pixel_layout;
            LinearLayout cameraHighPixelLayout = ViewBindings.findChildViewById(rootView, id);
            if (cameraHighPixelLayout == null) {
                break missingId;
            }

            id = R.id.camera_high_pixel_shoot;
            Button cameraHighPixelShoot = ViewBindings.findChildViewById(rootView, id);
            if (cameraHighPixelShoot == null) {
                break missingId;
            }

            id = R.id.close_ae_btn;
            ImageView closeAeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeAeBtn == null) {
                break missingId;
            }

            id = R.id.close_widget_btn;
            ImageView closeWidgetBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeWidgetBtn == null) {
                break missingId;
            }

            id = R.id.compass_container;
            CompassView compassContainer = ViewBindings.findChildViewById(rootView, id);
            if (compassContainer == null) {
                break missingId;
            }

            id = R.id.dji_widget;
            LinearLayout djiWidget = ViewBindings.findChildViewById(rootView, id);
            if (djiWidget == null) {
                break missingId;
            }

            id = R.id.draw_path_view;
            DrawPathView drawPathView = ViewBindings.findChildViewById(rootView, id);
            if (drawPathView == null) {
                break missingId;
            }

            id = R.id.drone_err;
            LinearLayout droneErr = ViewBindings.findChildViewById(rootView, id);
            if (droneErr == null) {
                break missingId;
            }

            id = R.id.drone_err_text;
            TextView droneErrText = ViewBindings.findChildViewById(rootView, id);
            if (droneErrText == null) {
                break missingId;
            }

            id = R.id.flight_check_list;
            CustomPreFlightCheckList flightCheckList = ViewBindings.findChildViewById(rootView, id);
            if (flightCheckList == null) {
                break missingId;
            }

            // Included sub-layouts are first found as plain Views and null-checked like any other
            // view; only then are they wrapped by their own binding class.
            id = R.id.follow_me_layout;
            View followMeLayout = ViewBindings.findChildViewById(rootView, id);
            if (followMeLayout == null) {
                break missingId;
            }
            // The nested binding, not the raw View, is what the constructor receives and the field
            // exposes.
            FollowMeLayoutBinding binding_followMeLayout = FollowMeLayoutBinding.bind(followMeLayout);

            id = R.id.fpv_layout;
            View fpvLayout = ViewBindings.findChildViewById(rootView, id);
            if (fpvLayout == null) {
                break missingId;
            }
            FpvLayoutBinding binding_fpvLayout = FpvLayoutBinding.bind(fpvLayout);

            id = R.id.fpv_overlay_widget;
            CustomFPVOverlayWidget fpvOverlayWidget = ViewBindings.findChildViewById(rootView, id);
            if (fpvOverlayWidget == null) {
                break missingId;
            }

            id = R.id.fpvwidget;
            CustomFPVWidget fpvwidget = ViewBindings.findChildViewById(rootView, id);
            if (fpvwidget == null) {
                break missingId;
            }

            id = R.id.gimbal_view;
            GimbalView gimbalView = ViewBindings.findChildViewById(rootView, id);
            if (gimbalView == null) {
                break missingId;
            }

            // Both this Google map and the Mapbox map below must be present in the layout, since
            // either being absent ends binding.
            id = R.id.google_map;
            MapView googleMap = ViewBindings.findChildViewById(rootView, id);
            if (googleMap == null) {
                break missingId;
            }

            id = R.id.hide_small_map;
            Button hideSmallMap = ViewBindings.findChildViewById(rootView, id);
            if (hideSmallMap == null) {
                break missingId;
            }

            id = R.id.hotpoint_layout;
            View hotpointLayout = ViewBindings.findChildViewById(rootView, id);
            if (hotpointLayout == null) {
                break missingId;
            }
            HotpointLayoutBinding binding_hotpointLayout = HotpointLayoutBinding.bind(hotpointLayout);

            id = R.id.lte_enter;
            Button lteEnter = ViewBindings.findChildViewById(rootView, id);
            if (lteEnter == null) {
                break missingId;
            }

            // Full class name needed here too, because the short name MapView resolves to the
            // Google Maps class.
            id = R.id.mapbox_map;
            com.mapbox.mapboxsdk.maps.MapView mapboxMap = ViewBindings.findChildViewById(rootView, id);
            if (mapboxMap == null) {
                break missingId;
            }

            id = R.id.media_library_enter;
            ImageView mediaLibraryEnter = ViewBindings.findChildViewById(rootView, id);
            if (mediaLibraryEnter == null) {
                break missingId;
            }

            id = R.id.mission_info;
            TextView missionInfo = ViewBindings.findChildViewById(rootView, id);
            if (missionInfo == null) {
                break missingId;
            }

            id = R.id.mode_icon;
            ImageView modeIcon = ViewBindings.findChildViewById(rootView, id);
            if (modeIcon == null) {
                break missingId;
            }

            id = R.id.mode_layout;
            LinearLayout modeLayout = ViewBindings.findChildViewById(rootView, id);
            if (modeLayout == null) {
                break missingId;
            }

            id = R.id.mode_name;
            TextView modeName = ViewBindings.findChildViewById(rootView, id);
            if (modeName == null) {
                break missingId;
            }

            id = R.id.no_sdcard_shoot;
            ImageButton noSdcardShoot = ViewBindings.findChildViewById(rootView, id);
            if (noSdcardShoot == null) {
                break missingId;
            }

            id = R.id.panorama_layout;
            View panoramaLayout = ViewBindings.findChildViewById(rootView, id);
            if (panoramaLayout == null) {
                break missingId;
            }
            PanoramaLayoutBinding binding_panoramaLayout = PanoramaLayoutBinding.bind(panoramaLayout);

            id = R.id.preview_view_container;
            RelativeLayout previewViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (previewViewContainer == null) {
                break missingId;
            }

            id = R.id.preview_view_container_mask;
            View previewViewContainerMask = ViewBindings.findChildViewById(rootView, id);
            if (previewViewContainerMask == null) {
                break missingId;
            }

            id = R.id.remaining_flight_time;
            RainbowRemainingFlightTimeWidget remainingFlightTime = ViewBindings.findChildViewById(rootView, id);
            if (remainingFlightTime == null) {
                break missingId;
            }

            id = R.id.right_btn_view;
            LinearLayout rightBtnView = ViewBindings.findChildViewById(rootView, id);
            if (rightBtnView == null) {
                break missingId;
            }

            // The root itself is cast, not looked up, so a root that is not a RelativeLayout fails
            // here with a ClassCastException after the lookups above have passed; id is not
            // updated for this step.
            RelativeLayout rootView0 = (RelativeLayout) rootView;

            id = R.id.show_small_map;
            Button showSmallMap = ViewBindings.findChildViewById(rootView, id);
            if (showSmallMap == null) {
                break missingId;
            }

            id = R.id.simulated_flight;
            LinearLayout simulatedFlight = ViewBindings.findChildViewById(rootView, id);
            if (simulatedFlight == null) {
                break missingId;
            }

            id = R.id.simulator_view;
            LinearLayout simulatorView = ViewBindings.findChildViewById(rootView, id);
            if (simulatorView == null) {
                break missingId;
            }

            id = R.id.start_simulator;
            Button startSimulator = ViewBindings.findChildViewById(rootView, id);
            if (startSimulator == null) {
                break missingId;
            }

            id = R.id.state_bar_container;
            View stateBarContainer = ViewBindings.findChildViewById(rootView, id);
            if (stateBarContainer == null) {
                break missingId;
            }
            // Wrapped only after the null check above, so StateBarBinding.bind always receives a
            // found view.
            StateBarBinding binding_stateBarContainer = StateBarBinding.bind(stateBarContainer);

            id = R.id.stop_simulator;
            Button stopSimulator = ViewBindings.findChildViewById(rootView, id);
            if (stopSimulator == null) {
                break missingId;
            }

            // time_lapse_layout is bound with WaypointPanelBinding, the same class used for
            // waypoint_layout below.
            id = R.id.time_lapse_layout;
            View timeLapseLayout = ViewBindings.findChildViewById(rootView, id);
            if (timeLapseLayout == null) {
                break missingId;
            }
            WaypointPanelBinding binding_timeLapseLayout = WaypointPanelBinding.bind(timeLapseLayout);

            id = R.id.time_photo;
            TextView timePhoto = ViewBindings.findChildViewById(rootView, id);
            if (timePhoto == null) {
                break missingId;
            }

            id = R.id.track_layout;
            View trackLayout = ViewBindings.findChildViewById(rootView, id);
            if (trackLayout == null) {
                break missingId;
            }
            TrackLayoutBinding binding_trackLayout = TrackLayoutBinding.bind(trackLayout);

            id = R.id.video_time;
            TextView videoTime = ViewBindings.findChildViewById(rootView, id);
            if (videoTime == null) {
                break missingId;
            }

            id = R.id.vr_mode_enter;
            ImageView vrModeEnter = ViewBindings.findChildViewById(rootView, id);
            if (vrModeEnter == null) {
                break missingId;
            }

            // Last lookup; a missing waypoint_layout is reported only when every view before it
            // was found.
            id = R.id.waypoint_layout;
            View waypointLayout = ViewBindings.findChildViewById(rootView, id);
            if (waypointLayout == null) {
                break missingId;
            }
            // After this wrap every local passed to the constructor below is non-null.
            WaypointPanelBinding binding_waypointLayout = WaypointPanelBinding.bind(waypointLayout);

            // The root is cast again for the rootView parameter, giving the same object as
            // rootView0; the arguments follow the constructor's parameter order one to one.
            return new AircraftHomeBinding((RelativeLayout) rootView, CameraAdvancedSetting,
                    CameraCapturePanel, CameraExposureMode, aeSubassembly, bigViewContainer, btnBug,
                    btnFeedback, btnSetting, btnZoom, camera, camera2, cameraHighPixelLayout,
                    cameraHighPixelShoot, closeAeBtn, closeWidgetBtn, compassContainer, djiWidget,
                    drawPathView, droneErr, droneErrText, flightCheckList, binding_followMeLayout,
                    binding_fpvLayout, fpvOverlayWidget, fpvwidget, gimbalView, googleMap,
                    hideSmallMap, binding_hotpointLayout, lteEnter, mapboxMap, mediaLibraryEnter,
                    missionInfo, modeIcon, modeLayout, modeName, noSdcardShoot,
                    binding_panoramaLayout, previewViewContainer, previewViewContainerMask,
                    remainingFlightTime, rightBtnView, rootView0, showSmallMap, simulatedFlight,
                    simulatorView, startSimulator, binding_stateBarContainer, stopSimulator,
                    binding_timeLapseLayout, timePhoto, binding_trackLayout, videoTime,
                    vrModeEnter, binding_waypointLayout);
        }
        // id still holds the failed lookup's value, and getResourceName turns it into the full
        // name in package:type/entry form; for example, if btn_zoom is missing after the first
        // eight lookups succeed, the name ends in :id/btn_zoom.
        String missingId = rootView.getResources().getResourceName(id);
        // No binding is built on this path, since the constructor runs only from the return inside
        // the block.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
