/*
 * Owns the flight modes and the two-pane layout that swaps the camera and map views. start stores
 * the activity, binds views, builds the MapManager and then creates the modes, so the toolbar
 * layouts exist when modes receive them; WayPointMode is the first active mode. switchMode retires
 * the current mode and starts the new one, and may call layoutForViewMode, which flips viewMode
 * between CAMERA and MAP each time it completes. destroy tears everything down and leaves the
 * manager empty.
 */
package mobi.selrorex.drone.ui.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.sdk.ux.RainbowCameraControlsWidget;
import com.example.sdk.ux.RainbowCameraSettingAdvancedPanel;
import com.example.sdk.ux.RainbowCameraSettingExposurePanel;
import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.ui.home.hotpoint.HotPointMode;
import mobi.selrorex.drone.ui.home.timelapse.TimeLapseMode;
import mobi.selrorex.drone.ui.home.track.TrackMode;
import mobi.selrorex.drone.ui.home.view.CustomFPVOverlayWidget;
import mobi.selrorex.drone.ui.home.view.CustomFPVWidget;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;

import unnamed.Analytics;
import mobi.selrorex.drone.ui.home.BaseMode;
import unnamed.DeviceUtils;
import unnamed.DroneApp;
import unnamed.FollowMeMode;
import unnamed.FpvMode;
import unnamed.PanoramaMode;
import unnamed.SettingsStore;

public final class ModeManager {

    public  enum ViewMode {
        CAMERA,
        MAP;

        /**
         * Builds a new array on each call.
         */
        public static ViewMode[] all() {
            return new ViewMode[] {
                    CAMERA, MAP
            };
        }
    }

    public      Activity    activity;

    public      View        waypointLayout;     // 定点设置的工具条
    public      View        timeLapseLayout;    // 延时拍摄的工具条
    public      View        panoramaLayout;

    public RelativeLayout  bigViewContainer;
    public RelativeLayout  previewViewContainer;
    public MapManager      mapManager;
    public CustomFPVWidget fpvWidget;
    public CustomFPVOverlayWidget overlayWidget;
    public RainbowCameraControlsWidget     cameraControls;
    public RainbowCameraSettingExposurePanel exposurePanel;
    public RainbowCameraSettingAdvancedPanel advancedPanel;
    /**
     * Creation order in createModes sets the order the lookup methods scan.
     */
    public List<BaseMode> modes = new ArrayList<>();
    /**
     * Null until createModes and again after destroy.
     */
    public BaseMode    currentMode;
    /**
     * Starts at CAMERA; only layoutForViewMode changes it.
     */
    public ModeManager.ViewMode  viewMode = ModeManager.ViewMode.CAMERA;

    public BaseMode getCurrentMode() {
        return currentMode;
    }

    /**
     * Returns the same mode as getCurrentMode.
     */
    public BaseMode getSelectedMode() {
        return currentMode;
    }

    public BaseMode getFollowMode() {
        // Returns the first FpvMode in modes, or null before createModes or after destroy; the
        // other lookups below work the same way, and instanceof also matches subclasses.
        for ( BaseMode m : modes ) {
            if ( m instanceof FpvMode ) {
                return m;
            }
        }
        return null;
    }

    public BaseMode getOrbitMode() {
        for ( BaseMode m : modes ) {
            if ( m instanceof FollowMeMode ) {
                return m;
            }
        }
        return null;
    }

    public MapManager getMapManager() {
        return this.mapManager;
    }

    public BaseMode getHotPointMode() {
        for ( BaseMode m : modes ) {
            if ( m instanceof HotPointMode ) {
                return m;
            }
        }
        return null;
    }

    public BaseMode getCurveMode() {
        for ( BaseMode m : modes ) {
            if ( m instanceof PanoramaMode ) {
                return m;
            }
        }
        return null;
    }

    public BaseMode getTimeLapseMode() {
        for ( BaseMode m : modes ) {
            if ( m instanceof TimeLapseMode ) {
                return m;
            }
        }
        return null;
    }

    public BaseMode getTrackMode() {
        for ( BaseMode m : modes ) {
            if ( m instanceof TrackMode ) {
                return m;
            }
        }
        return null;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public BaseMode getWayPointMode() {
        for ( BaseMode m : modes ) {
            if ( m instanceof WayPointMode ) {
                return m;
            }
        }
        return null;
    }

    /**
     * findViewById returns null for an id missing from the current layout, and these fields are
     * used later without null checks.
     */
    public final void bindViews( Activity context ) {
        this.bigViewContainer = context.findViewById( R.id.big_view_container );
        this.previewViewContainer = context.findViewById( R.id.preview_view_container );
        this.fpvWidget = context.findViewById( R.id.fpvwidget );
        this.overlayWidget = context.findViewById( R.id.fpv_overlay_widget );
        this.cameraControls = context.findViewById( R.id.CameraCapturePanel );
        this.exposurePanel = context.findViewById( R.id.CameraExposureMode );
        this.advancedPanel = context.findViewById( R.id.CameraAdvancedSetting );

        this.waypointLayout = context.findViewById( R.id.waypoint_layout );
        this.timeLapseLayout = context.findViewById( R.id.time_lapse_layout );
        this.panoramaLayout = context.findViewById( R.id.panorama_layout );
    }

    public void start( Activity context ) {
        this.activity = context;
        this.initMap( context );
        this.createModes();
    }

    public final void initMap( Activity context ) {
        this.bindViews( context );

        // The map needs the containers from bindViews, so binding comes first.
        this.mapManager = new MapManager( context );
        this.mapManager.init( true );
    }

    public final void createModes() {
        // FpvMode is not initialised or shown here; only the starting mode chosen below is.
        FpvMode onlineFollowMode = new FpvMode( this.activity, this.mapManager );
        this.modes.add( onlineFollowMode );

        WayPointMode wayPointMode = new WayPointMode( this.activity, this.mapManager );
        wayPointMode.bindViews( this.waypointLayout );
        this.modes.add( wayPointMode );

        HotPointMode onlineRoundMode = new HotPointMode( this.activity, this.mapManager );
        this.modes.add( onlineRoundMode );

        TimeLapseMode timeLapseMode = new TimeLapseMode( this.activity, this.mapManager );
        timeLapseMode.setToolbarLayout( this.timeLapseLayout );
        this.modes.add( timeLapseMode );

        FollowMeMode orbitMode = new FollowMeMode( this.activity, this.mapManager );
        this.modes.add( orbitMode );

        PanoramaMode curveMode = new PanoramaMode( this.activity, this.mapManager );
        curveMode.bindView( this.panoramaLayout );
        this.modes.add( curveMode );

        TrackMode trackMode = new TrackMode( this.activity, this.mapManager );
        this.modes.add( trackMode );

        // WayPointMode becomes the starting mode; init runs before show.
        for ( BaseMode m : modes ) {
            if ( m instanceof WayPointMode ) {
                this.currentMode = m;
                this.currentMode.init();
                this.currentMode.show();
                break;
            }
        }
    }

    public boolean isModeBusy() {
        // False when no mode is active.
        return this.currentMode != null && this.currentMode.isMissionExecuting();
    }

    public void destroy() {
        // The current mode is uninit before every mode is destroyed; clearing the list afterwards
        // makes every lookup return null.
        if ( this.currentMode != null ) this.currentMode.uninit();
        for ( BaseMode m : this.modes ) {
            m.destroy();
        }
        this.modes.clear();
        if ( this.mapManager != null ) {
            this.mapManager.uninit();
            this.mapManager.onDestroy();
        }
        this.mapManager = null;
        this.activity = null;
        this.currentMode = null;
    }

    public void resumeModes() {
        // Calls onIdle on every mode, not only the current one.
        for ( BaseMode m : this.modes ) {
            m.onIdle();
        }
    }

    public void switchMode( BaseMode newMode ) {
        // Picking the active mode again does nothing.
        if ( newMode == this.currentMode ) {
            return;
        }

        // currentMode must be non-null here. If newMode is not in modes, currentMode is kept, and
        // the lines below init and show it again.
        for ( BaseMode m : this.modes ) {
            if ( m == newMode ) {
                this.currentMode.hide();
                this.currentMode.uninit();
                this.currentMode = m;
                break;
            }
        }

        this.currentMode.init();
        this.currentMode.show();

        // layoutForViewMode flips the view, so WayPoint or TimeLapse chosen in CAMERA view
        // switches to MAP, and Track chosen in MAP view switches to CAMERA.
        if (( newMode instanceof WayPointMode || newMode instanceof TimeLapseMode ) && this.viewMode == ViewMode.CAMERA ) {
            this.layoutForViewMode();
        } else if ( newMode instanceof TrackMode && this.viewMode == ViewMode.MAP ) {
            this.layoutForViewMode();
        }

        // Reads viewMode after any flip above, so the map controls match the layout now showing.
        if ( this.viewMode == ViewMode.CAMERA ) {
            this.currentMode.hideMapControls();
        } else if ( this.viewMode == ViewMode.MAP ) {
            this.currentMode.showMapControls();
        }

        DroneApp.setSelectedMode( this.currentMode.getModeItem().getId() );
    }

    public void updateCameraPanels() {
        // Reads a stored flag that defaults to true when unset.
        boolean showControls = SettingsStore.getBoolean( "325ec759f93d4e0fad17364890e7f73e5ed299c321e7157c", true );

        if ( showControls ) {
            this.cameraControls.setVisibility( View.VISIBLE );
        } else {
            // When hidden, the exposure and advanced panels go too and the controls' image is
            // deselected.
            this.exposurePanel.setVisibility( View.GONE );
            this.advancedPanel.setVisibility( View.GONE );
            this.cameraControls.setImageViewSelected( false );
            this.cameraControls.setVisibility( View.GONE );
        }
    }

    /**
     * Flips the layout: from MAP it makes the big container a small pane and sets viewMode to
     * CAMERA; from CAMERA it does the reverse and sets MAP. The small pane is 200 by 112 dp,
     * converted with DeviceUtils.dpToPx and aligned to the parent's right and bottom.
     */
    public void layoutForViewMode() {
        RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        RelativeLayout.LayoutParams smallScreenParams = new RelativeLayout.LayoutParams( DeviceUtils.dpToPx( this.activity, 200.0F ), DeviceUtils.dpToPx( this.activity, 112.0F ) );
        RelativeLayout.LayoutParams cameraControlsParams = new RelativeLayout.LayoutParams( (int) this.activity.getResources().getDimension( R.dimen.camera_setting_width )
                , (int) this.activity.getResources().getDimension( R.dimen.camera_setting_height ) );

        smallScreenParams.alignWithParent = true;
        smallScreenParams.addRule( RelativeLayout.ALIGN_RIGHT );
        smallScreenParams.addRule( RelativeLayout.ALIGN_BOTTOM );

        cameraControlsParams.alignWithParent = true;
        cameraControlsParams.addRule( RelativeLayout.ALIGN_RIGHT );
        cameraControlsParams.topMargin = DeviceUtils.dpToPx( this.activity, 80.0F );

        // Applied before the busy check below, so the controls are repositioned even when the flip
        // is refused.
        this.cameraControls.setLayoutParams( cameraControlsParams );

        switch ( this.viewMode ) {
            case MAP:
                this.bigViewContainer.setLayoutParams( smallScreenParams );
                this.previewViewContainer.setLayoutParams( fullScreenParams );

                // A later child index draws on top, so the camera controls and the small big
                // container end up above the full-size preview.
                this.reorderView( this.cameraControls, 2 );
                this.reorderView( this.bigViewContainer, 2 );

                this.previewViewContainer.setBackground( null );
                this.bigViewContainer.setBackgroundResource( R.drawable.preview_bg );

                this.currentMode.hideMapControls();

                this.viewMode = ViewMode.CAMERA;
                this.cameraControls.setVisibility( View.VISIBLE );
                Analytics.INSTANCE.logEvent( "camera", null );

                this.fpvWidget.setSurfaceViewZOrderOnTop( false );
                this.fpvWidget.setSurfaceViewZOrderMediaOverlay( false );
                break;

            case CAMERA:
                // A running Track or TimeLapse mission blocks leaving camera view: a toast shows
                // and nothing else changes.
                if (( this.currentMode instanceof TrackMode || this.currentMode instanceof TimeLapseMode )
                        && this.isModeBusy() ) {
                    Toast.makeText( this.activity, this.activity.getResources().getString( R.string.mission_executing ), Toast.LENGTH_LONG ).show();
                    return;
                }

                this.bigViewContainer.setLayoutParams( fullScreenParams );
                this.previewViewContainer.setLayoutParams( smallScreenParams );

                this.reorderView( this.bigViewContainer, 0 );
                this.reorderView( this.cameraControls, 1 );

                this.bigViewContainer.setBackground( null );
                this.previewViewContainer.setBackgroundResource( R.drawable.preview_bg );

                this.currentMode.showMapControls();

                this.viewMode = ViewMode.MAP;
                // Applies the stored show-controls flag after the switch.
                this.updateCameraPanels();
                Analytics.INSTANCE.logEvent( "map", null );

                this.fpvWidget.setSurfaceViewZOrderOnTop( true );
                this.fpvWidget.setSurfaceViewZOrderMediaOverlay( true );
                break;
        }

        // Runs after either completed flip, so the FPV widget and overlay match the new sizes.
        this.fpvWidget.updateViewSize();
        this.overlayWidget.refreshOverlay();
    }

    public final void reorderView( View view, int position ) {
        // The view must already have a ViewGroup parent. The index counts after removal: moving a
        // child to 0 puts it first and draws it beneath its siblings.
        ViewGroup parent = (ViewGroup) view.getParent();
        // A negative position leaves the view where it is.
        if ( position >= 0 ) {
            parent.removeView( view );
            parent.addView( view, position );
            parent.requestLayout();
            parent.invalidate();
        }
    }
}
