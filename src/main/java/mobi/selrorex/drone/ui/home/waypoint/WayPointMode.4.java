/*
 * Runs the waypoint planning and flight screen on the map. bindViews wires the panel views and
 * sets the default map mode. applyRouteModeVisibility then shows the controls for the chosen
 * RouteMode, while the edit paths (addDrawnWaypoints, removeWaypoint, the KML/KMZ import in
 * handlePickedFile and the area plan dialog) change the shared waypointMap and then redraw markers
 * and routes through mapManager. A flight with virtual stick control starts in
 * startVirtualStickMission, whose listener updates currentPointIndex, the current index and the
 * count label as points are reached. getCurrentWaypointIndex later reads currentPointIndex.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.sdk.ux.RainbowReturnHomeWidget;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.flyrecord.FlyRecord;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import mobi.selrorex.drone.ui.home.view.mapview.WaypointMapMarker;
import unnamed.AreaPlanCallback;
import unnamed.MarkerIconHelper;
import unnamed.MissionCallback;
import unnamed.MissionWaypoint;
import unnamed.UnitConverter;
import unnamed.KeyBuilder;
import unnamed.Coordinate;
import unnamed.WaypointPanelBinding;
import unnamed.MissionSaver;
import unnamed.WaypointData;
import unnamed.MissionSaveListener;
import unnamed.KmzReader;
import unnamed.MapGeoHelper;
import unnamed.WaypointEditListener;
import unnamed.Analytics;
import unnamed.FlightTelemetry;
import unnamed.WaypointMissionUtils;
import unnamed.MissionInfo;
import unnamed.PathSimplifier;

public class WayPointMode extends BaseWayPointMode implements Handler.Callback,
  MissionCallback, MissionSaveListener, MissionSaver.SaveCallback, DrawPathListener,
  WaypointEditListener {

  public static boolean enabled;

  /**
   * Root of the waypoint panel, assigned in bindViews; like the view fields below, it is null
   * until bindViews has run.
   */
  public ViewGroup container;

  public ImageButton centerButton;

  public LinearLayout mapTypeMenu;

  public RainbowReturnHomeWidget returnHomeWidget;

  public ImageButton undoButton;

  public LinearLayout leftPanel;

  public RelativeLayout bottomBar;

  public TextView titleText;

  public ImageButton redoButton;

  public LinearLayout sidePanel;

  public TextView countText;

  public ImageButton deleteButton;

  public LinearLayout areaPlanPanel;

  public TextView distanceLabel;

  public ImageButton startWaypointButton;

  public LinearLayout areaInfoLayout;

  public TextView durationLabel;

  public ImageButton waypointTypeButton;

  public LinearLayout wizardHelpLayout;

  public TextView editCountText;

  public ImageButton clearButton;

  public LinearLayout altitudePanel;

  public TextView altitudeText;

  public ImageButton stopWaypointButton;

  public LinearLayout cameraPanel;

  public TextView editUnitText;

  public ImageButton addPointButton;

  public LinearLayout currentModeLayout;

  public TextView editTimeText;

  public ImageButton captureButton;

  public LinearLayout mapLayerLayout;

  public TextView addPointEnterText;

  public ImageButton photoShootButton;

  public LinearLayout missionSettingLayout;

  public TextView detailText;

  public ImageButton previewVideoButton;

  public LinearLayout mapPlainLayout;

  public TextView saveLabel;

  public ImageButton showTipLapseButton;

  public TextView clearLabel;

  public ImageButton pictureCountButton;

  public ImageButton lockPointButton;

  public ImageButton locateButton;

  public ImageButton shootStatusButton;

  public ImageButton maxSpeedButton;

  public ImageButton importButton;

  public ImageButton cancelButton;

  public ImageButton areaButton;

  public ImageButton previewButton;

  public ImageButton exitButton;

  public ImageButton addPointCompleteButton;

  public ImageButton addPointAddButton;

  public ImageButton addPointRevokeButton;

  /**
   * Route types the screen can plan; applyRouteModeVisibility groups them into free waypoints,
   * survey-style area modes, LandPatch and WebWaypoint.
   */
  public enum RouteMode {
    WayPoint,
    AreaPlan,
    Oblique,
    Surround,
    Facade,
    OrbitOblique,
    CrossOblique,
    LinearArea,
    LinearOrbitOblique,
    LandPatch,
    WebWaypoint;
    /**
     * Builds a new array on each call, in declaration order, so callers may change it without
     * touching the enum.
     */
    public static RouteMode[] getAllModes() {
      return new RouteMode[]{WayPoint, AreaPlan, Oblique, Surround, Facade, OrbitOblique, CrossOblique, LinearArea, LinearOrbitOblique, LandPatch, WebWaypoint};
    }
  }

  /**
   * Field names often differ from the binding views they hold (undoButton takes waypointButton,
   * locateButton takes importKmlButton), so the binding name on the right is the one that tells
   * which view a field controls.
   */
  public void bindViews(@NonNull View container) {
    this.container = (ViewGroup) container;
    WaypointPanelBinding binding = WaypointPanelBinding.bind(container);
    this.bottomBar = binding.waypointMapButtonContainer;
    this.mapTypeMenu = binding.waypointMapTypeSelector;
    this.leftPanel = binding.waypointTypeSelector;
    this.centerButton = binding.waypointMapSatelliteButton;
    this.undoButton = binding.waypointButton;
    this.redoButton = binding.interestPointButton;
    this.deleteButton = binding.drawWaypointButton;
    this.startWaypointButton = binding.startWaypointButton;
    this.sidePanel = binding.waypointMissionStorageContainer;
    this.returnHomeWidget = binding.returnHomeWidget;
    this.areaPlanPanel = binding.flyInfoLayout;
    this.titleText = binding.flyInfoUnitText;
    this.countText = binding.missionCountText;
    this.distanceLabel = binding.missionDistanceText;
    this.durationLabel = binding.missionTimeText;
    this.areaInfoLayout = binding.editInfoLayout;
    this.editCountText = binding.editMissionCountText;
    this.altitudeText = binding.editMissionDistanceText;
    this.editUnitText = binding.editInfoUnitText;
    this.editTimeText = binding.editMissionTimeText;
    this.waypointTypeButton = binding.waypointTypeButton;
    this.clearButton = binding.waypointMissionSettingButton;
    this.stopWaypointButton = binding.stopWaypointButton;
    this.addPointButton = binding.waypointMyLocationTypeButton;
    this.captureButton = binding.waypointMapTypeButton;
    this.photoShootButton = binding.startPhotoShootButton;
    this.previewVideoButton = binding.previewVideoButton;
    this.wizardHelpLayout = binding.wizardHelpButton;
    this.altitudePanel = binding.showTipWaypointButton;
    this.showTipLapseButton = binding.showTipLapseButton;
    this.pictureCountButton = binding.editPictureCountText;
    this.lockPointButton = binding.lockPointButton;
    this.addPointEnterText = binding.flyingAddPointEnterLayout;
    this.detailText = binding.flyingAddPointModelLayout;
    this.locateButton = binding.importKmlButton;
    this.cameraPanel = binding.importShpButton;
    this.currentModeLayout = binding.currentModeText;
    this.shootStatusButton = binding.currentShootStatusText;
    this.maxSpeedButton = binding.flightMaxSpeedText;
    this.importButton = binding.waypointImportButton;
    this.saveLabel = binding.waypointSaveButton;
    this.clearLabel = binding.waypointClearButton;
    this.cancelButton = binding.openCloudMissionButton;
    this.areaButton = binding.waypointCompassLockButton;
    this.mapLayerLayout = binding.waypointMapLayerLayout;
    this.previewButton = binding.waypointMapHybridButton;
    this.exitButton = binding.exitWaypointButton;
    this.addPointCompleteButton = binding.flyingAddPointCompleteLayout;
    this.addPointAddButton = binding.flyingAddPointAddLayout;
    this.addPointRevokeButton = binding.flyingAddPointRevokeLayout;
    this.missionSettingLayout = binding.missionSettingLayout;
    this.mapPlainLayout = binding.waypointMapPlainButton;
    // The panels are refreshed once before and once after the selection flags and mapMode change,
    // so the second pass sees the WayPoint map mode.
    refreshPanels();
    centerButton.setSelected(true);
    undoButton.setSelected(true);
    mapMode = MapMode.WayPoint;
    returnHomeWidget.setOnClickListener(() -> handleReturnHome());
    refreshPanels();
  }

  public final AreaPathMissionConfig getAreaMissionConfig() {
    // The cast assumes the controller's mission data is an AreaPathMissionConfig; any other type
    // throws ClassCastException.
    return (AreaPathMissionConfig) controller.getWaypointMissionData();
  }

  public void handlePickedFile(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
    // Only a KML pick that returned RESULT_OK (-1) with a non-null Intent goes on; any other
    // request or a cancelled picker is ignored.
    if (requestCode != KML_REQUEST_CODE || resultCode != -1 || data == null) {
      return;
    }

    try {
      Uri uri = data.getData();
      String uriName = KmzReader.resolveName(activity, uri);
      // KMZ archives are unpacked first; every extracted file is imported on its own
      if (uriName != null && uriName.toLowerCase().endsWith(".kmz")) {
        // The callback gets each file that readKmz extracts and imports each one separately,
        // tagged with the archive's name.
        KmzReader.readKmz(activity, uri, new KmzReader.KmzCallback() {

          private void showKmzError() {
            WayPointMode.showToast(WayPointMode.this, WayPointMode.getModeActivity(WayPointMode.this), R.string.kmz_file_error_rainbow_cloud);
          }

          @Override
          public void onRetry() {
            (new Handler(Looper.getMainLooper())).postDelayed(
                () -> showKmzError(),
                2000 + (int) (Math.random() * 1000.0d)
            );
          }

          @Override
          public void onExtracted(List<File> list) {
            for (File file : list) {
              try {
                // The name is recomputed for each file; for example "field.KMZ" becomes "field",
                // because the check ignores case and cuts the last four characters.
                String nameWithoutExt = uriName;
                if (nameWithoutExt.toLowerCase().endsWith(".kmz")) {
                  nameWithoutExt = nameWithoutExt.substring(0, nameWithoutExt.length() - 4);
                }
                FileInputStream inputStream = new FileInputStream(file);
                // An IOException here is only printed, so one unreadable extracted file does not
                // stop the import of the rest.
                WayPointMode.importKmlStream(WayPointMode.this, null, inputStream, nameWithoutExt, 0);
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
        });
      } else {
        // Plain KML goes straight to openKmlUri with the same trailing 0 that the KMZ path passes
        // to importKmlStream.
        openKmlUri(uri, 0);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public final CameraFocusPoint getCameraFocusPoint(int index) {
    // Index 0 and negative indexes always give null, as does a map that has not been set;
    // otherwise the point is looked up under the key keyForIndexCloud builds.
    return cameraFocusPoints != null && index > 0 ?
            cameraFocusPoints.get(keyForIndexCloud(index)) : null;
  }

  /**
   * Clears every earlier virtual stick task, sends the target and the curved path from startIndex,
   * and only then seeds the aircraft state and the listener. The map command at the end starts the
   * run, and its result goes to handleRouteResult with the same startIndex.
   */
  public final void startVirtualStickMission(final int startIndex) {
    VirtualStickManager.getInstance().resetHeadingTask();
    VirtualStickManager.getInstance().resetAllTasks();
    controller.sendVirtualStickTarget();
    controller.updateCurvedPath(startIndex);
    VirtualStickManager.getInstance().setTargetState(aircraftLocation, altitude, aircraftHeading);
    VirtualStickManager.getInstance().setMissionListener(new VirtualStickManager.MissionListener() {

      private void resumeController() {
        controller.start();
      }

      private void updateCount(int count) {
        countText.setText(String.valueOf(count) + "/" + getWaypointMap().size());
      }

      @Override
      public void onComplete() {
        // Setting the current index to -1 marks that no point is active once the route is done.
        WayPointMode.setCurrentIndex(WayPointMode.this, -1);
        if (WayPointMode.getTimerHandler(WayPointMode.this) == null) return;
        // The controller restarts on the work handler, not on the manager's callback thread.
        WayPointMode.getWorkHandler(WayPointMode.this).post(() -> resumeController());
        routeActive = false;
        if (routePoints != null) routePoints.clear();
      }

      @Override
      public void onTakePhoto() {
        // The photo event goes to the handler as message 2, and it is written to the fly record
        // only when a record listener is set.
        handler.sendEmptyMessage(2);
        if (WayPointMode.getRecordListener(WayPointMode.this) != null) {
          FlyRecord.FlyRecordInfo info = new FlyRecord.FlyRecordInfo();
          info.setAction(FlyRecord.Action.TakePhoto);
          WayPointMode.getRecordHandler(WayPointMode.this).dispatchIntent(new Intent("save_fly_info"), null, info);
        }
      }

      @Override
      public void onFlightEnabledChanged(boolean enabled) {
        WayPointMode.relayFlightEnabled(WayPointMode.this, enabled);
      }

      @Override
      public void onPointReached(int reachedIndex) {
        // currentPointIndex holds the next point, one past the point just reached; for example
        // reaching point 2 sets it to 3.
        currentPointIndex = reachedIndex + 1;
        int displayIndex = WayPointMode.getCurrentIndex(WayPointMode.this);
        routeActive = true;
        // A display index of 0 posts no count update, and the label is posted on the main handler
        // only when a UI handler exists.
        if (displayIndex == 0) return;
        if (WayPointMode.getUiHandler(WayPointMode.this) == null) return;
        WayPointMode.getMainHandler(WayPointMode.this).post(() -> updateCount(displayIndex));
      }

      @Override
      public void onPointRewind(int commandCode) {
        // A rewind saves the record for the point before the current index and then moves the
        // current index back by one.
        onSettingChanged(commandCode);
        controller.saveRecord(WayPointMode.getCurrentIndex(WayPointMode.this) - 1);
        WayPointMode.setCurrentIndex(WayPointMode.this, WayPointMode.getCurrentIndex(WayPointMode.this) - 1);
      }
    });
    // Without a main handler the listener stays set but no map command is sent, so the mission
    // does not start.
    if (mainHandler == null) return;
    VirtualStickManager.getInstance().sendMapCommand(true, 1.3d, code -> handleRouteResult(startIndex, code));
  }

  @Override
  public void configureVirtualStick() {
    super.configureVirtualStick();
  }

  public String getModeName() {
    // The label comes from the string resource WaypointMissionUtils picks for currentRouteMode.
    return activity.getResources().getString(
        WaypointMissionUtils.routeModeNameRes(currentRouteMode)
    );
  }

  public final void applySource(MissionInfo info) {
    // TextUtils.isEmpty is true for both null and "", so a mission with no source is stored as
    // "local".
    getMissionConfig().source = TextUtils.isEmpty(info.getSource()) ? "local" : info.getSource();
  }

  @Override
  public void onModeShown() {
    bottomBar.setVisibility(View.VISIBLE);
    sidePanel.setVisibility(View.VISIBLE);
    showWaypointControls();
  }

  @Override
  public boolean isRecordable() {
    return controller.isRecovering();
  }

  @Override
  public BaseWayPointMode.WayPointController createController() {
    // Each call builds a new WayPointExecutor, passing null to its constructor.
    return new WayPointExecutor(null);
  }

  public int getActionTipResId() {
    // The tip tells the user how to stop moving with the sticks while that is on; otherwise it
    // shows the finish-waypoint text.
    return moveStickActive ? R.string.move_stick_stop_tip : R.string.finish_waypoint;
  }

  /**
   * Clears any pending route, shows the shared controls, marks the route ready and resets the
   * finish action to GO_HOME before the per-mode switch.
   */
  public final void applyRouteModeVisibility(RouteMode mode) {
    pendingRoute = null;
    container.setVisibility(View.VISIBLE);
    bottomBar.setVisibility(View.VISIBLE);
    importButton.setVisibility(View.VISIBLE);
    previewButton.setVisibility(View.VISIBLE);
    showWaypointControls();
    super.routeReady = true;
    setGoHomeAction();
    View target;
    switch (mode) {
      case WayPoint:
        maxSpeedButton.setVisibility(View.VISIBLE);
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        locateButton.setVisibility(View.VISIBLE);
        cameraPanel.setVisibility(View.VISIBLE);
        target = waypointTypeButton;
        break;
      case AreaPlan:
      case Oblique:
      case Surround:
      case Facade:
      case OrbitOblique:
      case CrossOblique:
      case LinearArea:
      case LinearOrbitOblique:
        // Area-style modes hide the point editing buttons and the left panel but keep speed and
        // camera settings.
        undoButton.setVisibility(View.GONE);
        redoButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        locateButton.setVisibility(View.GONE);
        leftPanel.setVisibility(View.GONE);
        maxSpeedButton.setVisibility(View.VISIBLE);
        cameraPanel.setVisibility(View.VISIBLE);
        target = waypointTypeButton;
        break;
      // LandPatch returns early, so the preview button stays hidden and the trailing target and
      // preview lines are skipped.
      case LandPatch:
        undoButton.setVisibility(View.GONE);
        redoButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        locateButton.setVisibility(View.GONE);
        leftPanel.setVisibility(View.GONE);
        cameraPanel.setVisibility(View.GONE);
        maxSpeedButton.setVisibility(View.GONE);
        waypointTypeButton.setVisibility(View.VISIBLE);
        previewButton.setVisibility(View.GONE);
        return;
      case WebWaypoint:
        leftPanel.setVisibility(View.GONE);
        cameraPanel.setVisibility(View.GONE);
        waypointTypeButton.setVisibility(View.GONE);
        // WebWaypoint leaves the undo, redo, delete and locate buttons as they were and makes the
        // speed button the target shown below.
        target = maxSpeedButton;
        break;
      default:
        return;
    }
    // Reached only by the WayPoint, area-style and WebWaypoint branches; an unlisted mode returns
    // in default without it.
    target.setVisibility(View.VISIBLE);
    previewButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAircraftLocationUpdate(FlightTelemetry info, boolean b) {
    super.onAircraftLocationUpdate(info, b);
    // The base class handles the location first, then the controller gets the same telemetry.
    controller.onConfigChanged(info);
  }

  public final RainbowWaypointMissionFinishedAction getFinishedAction(int index) {
    // The index is the ordinal of RainbowWaypointMissionFinishedAction; an index outside values()
    // throws ArrayIndexOutOfBoundsException.
    return RainbowWaypointMissionFinishedAction.values()[index];
  }

  public void setupWaypointDialog() {
    areaPlanDialog.setCallback(new AreaPlanCallback() {

      @Override
      public void onCurveChanged(boolean b) {
        // Toggling the curve option either redraws the curved paths or removes them.
        if (b) drawCurvePaths(true);
        else removeCurvePaths();
      }

      @Override
      public void onDismissed(Boolean clearCurve) {
        WayPointMode.relayRecalculateRoutes(WayPointMode.this, true, "");
        // The dialog field is cleared after routes are recalculated, so the next
        // setupWaypointDialog needs a new dialog assigned first.
        areaPlanDialog = null;
        if (clearCurve) controller.resetLastWaypointIndex();
      }

      @Override
      public void onEditWaypoints() {
        // Other dialogs are released before the point editor opens, which shares waypointMap and
        // the camera map with this screen and reports back through this class.
        releaseDialogs();
        wayPointDialog = new WayPointDialog(WayPointMode.getHostActivity(WayPointMode.this));
        wayPointDialog.setWaypointMap(waypointMap);
        // The curve flag follows the mission's flight path mode, so the editor shows curves only
        // for CURVED missions.
        if (missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED)
          wayPointDialog.setIsCurve(true);
        else wayPointDialog.setIsCurve(false);
        wayPointDialog.setCallback(WayPointMode.this);
        wayPointDialog.setCameraMap(cameraFocusPoints);
        // The editor opens on the first waypoint's key.
        wayPointDialog.setMarkerName(keyForIndex(1));
        wayPointDialog.setRootView(rootLayout);
        wayPointDialog.setMissionExecute(WayPointMode.isExecuting(WayPointMode.this));
        wayPointDialog.show();
      }

      @Override
      public void onExit() {
        onStopMode();
      }
    });
    // The area dialog gets the live waypoint map and mission config, not copies made here, before
    // show is called.
    areaPlanDialog.setWaypointMap(waypointMap);
    areaPlanDialog.setRootView(rootLayout);
    areaPlanDialog.setMissionConfig(missionConfig);
    areaPlanDialog.setMissionExecute(missionExecuting);
    areaPlanDialog.show();
  }

  public int getLoadFailedResId() {
    return R.string.mission_load_failed;
  }

  public void setWayPointState(BaseWayPointMode.WayPointState wayPointState) {
    this.wayPointState = wayPointState;
  }

  @Override
  public void addDrawnWaypoints(int spacing, int altitudeMeters) {
    // Nothing happens until a path has been drawn, because drawPoints is null before that.
    if (drawPoints == null) return;
    Analytics.INSTANCE.logEvent("Draw path add waypoint", null);
    resetDrawView();
    // The key points are indexes into drawPoints, and spacing 0 uses them to pick which samples
    // become waypoints.
    List<Integer> sample = PathSimplifier.instance.findKeyPoints(drawPoints);
    List<WaypointMapMarker> markers = new LinkedList<>();
    // The aircraft icon is scaled to one third and tinted once, and this one pin bitmap is shared
    // by all new markers.
    Bitmap baseBitmap = BitmapFactory.decodeResource(activity.getResources(),
        R.drawable.ic_aircraft);
    baseBitmap = MarkerIconHelper.scaleBitmap(baseBitmap, 1.0f / 3.0f);
    Bitmap pinBitmap = markerIconProvider.tintBitmap(baseBitmap, activity.getResources().getColor(R.color.waypoint_aircraft));
    Coordinate lastCoord = null;
    for (int i = 0; i < drawPoints.length; i++) {
      Coordinate coordinate = mapManager.getLatLngByPoint(new Point((int) drawPoints[i].getX(), (int) drawPoints[i].getY()));
      // A sample inside a no-fly zone shows a toast and stops at once; any waypoints added earlier
      // in the loop stay in waypointMap, but no markers are drawn for them.
      if (FlyZoneChecker.INSTANCE.isInFlyZone(coordinate)) {
        showResourceToast(activity, R.string.nofly_zone_disable_add_waypoint);
        return;
      }
      if (spacing == 0) {
        // without a spacing only the path's ends and its key points become waypoints
        if (i != 0 && i != drawPoints.length - 1 && !containsIndex(sample, i))
          continue;
        // New waypoints get the key and order after the current last one, so drawn points are
        // appended after any existing route.
        String markerName = keyForIndex(waypointMap.size() + 1);
        WaypointData data = new WaypointData(coordinate.getLatitude(),
            coordinate.getLongitude(), altitudeMeters);
        MissionWaypoint waypoint = new MissionWaypoint(data, false, waypointMap.size() + 1);
        waypointMap.put(markerName, waypoint);
        UnitConverter converter = UnitConverter.INSTANCE;
        // The marker label shows the altitude in feet for imperial units and in meters otherwise,
        // cut to an int.
        int altDisplay = converter.isImperial()
            ? (int) converter.metersToFeet(altitudeMeters)
            : altitudeMeters;
        markers.add(new WaypointMapMarker(markerName, coordinate,
            markerIconProvider.createMarkerIcon(String.valueOf(waypoint.getIndex()), activity, "way_point_drawable",
                    String.valueOf(altDisplay)),
                pinBitmap, waypoint.getWaypoint().waypointIndex));
      } else {
        // In spacing mode a sample the map cannot convert is skipped.
        if (coordinate == null) continue;
        if (lastCoord != null) {
          double distance = MapGeoHelper.distanceMeters(
              new LatLng(lastCoord.getLatitude(), lastCoord.getLongitude()),
              new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
          // The first converted sample is always kept, and each later one only if it is at least
          // spacing meters from the last kept one; with spacing 20 and samples 0, 12 and 25 m
          // along the path, the ones at 0 and 25 m become waypoints.
          if (distance < spacing) continue;
        }
        String markerName = keyForIndex(waypointMap.size() + 1);
        WaypointData data = new WaypointData(coordinate.getLatitude(),
            coordinate.getLongitude(), altitudeMeters);
        MissionWaypoint waypoint = new MissionWaypoint(data, false, waypointMap.size() + 1);
        waypointMap.put(markerName, waypoint);
        UnitConverter converter = UnitConverter.INSTANCE;
        int altDisplay = converter.isImperial()
            ? (int) converter.metersToFeet(altitudeMeters)
            : altitudeMeters;
        markers.add(new WaypointMapMarker(markerName, coordinate,
            markerIconProvider.createMarkerIcon(String.valueOf(waypoint.getIndex()), activity, "way_point_drawable",
                    String.valueOf(altDisplay)),
                pinBitmap, waypoint.getWaypoint().waypointIndex));
        lastCoord = coordinate;
      }
    }
    // Path order is refreshed before the markers are rotated, so each marker reads its
    // waypointIndex after the reorder.
    refreshPathOrder();
    for (WaypointMapMarker m : markers)
      m.setRotateAngle(waypointMap.get(m.getMarkerName()).getWaypoint().waypointIndex);
    mapManager.addMultipleWaypointMarker(markers);
    mapManager.updateAllWaypointDistance();
    // Drawn routes are set to straight NORMAL segments whatever the path mode was before.
    controller.getWaypointMissionData().flightPathMode = RainbowWaypointMissionFlightPathMode.NORMAL;
  }

  public int getLoadSuccessResId() {
    return R.string.mission_load_success;
  }

  public void setGoHomeAction() {
    missionConfig.finishedAction = RainbowWaypointMissionFinishedAction.GO_HOME;
  }

  @Override
  public void removeWaypoint(String name, int index, boolean selectNext) {
    // The selected waypoint is compared by the digits in the marker name, so a name like "WP3"
    // counts as 3; if it is being removed, selection moves back to 1.
    Pattern replace = Pattern.compile("[^0-9]");
    int idx = Integer.parseInt(replace.matcher(name).replaceAll("").trim());
    if (idx == missionConfig.selectedIndex) missionConfig.selectedIndex = 1;
    // Waypoints after the removed order number are moved down one, keeping the order a run from 1
    // with no gap.
    for (Map.Entry<String, MissionWaypoint> entry : waypointMap.entrySet()) {
      int order = entry.getValue().getIndex();
      if (order > index) entry.getValue().setIndex(order - 1);
    }
    controller.resetLastWaypointIndex();
    mapManager.removeMarker(name);
    // shift every following waypoint one key down
    for (Map.Entry<String, MissionWaypoint> entry : waypointMap.entrySet()) {
      int i = KeyBuilder.parseIndex(entry.getKey());
      if (i >= index) {
        String nextKey = keyForIndex(i + 1);
        waypointMap.put(entry.getKey(), waypointMap.get(nextKey));
        refreshMarker(entry.getKey());
      }
    }
    // After the shift the last key holds a duplicate, so it is removed, and the new last waypoint
    // gets waypointIndex 0.
    waypointMap.remove(keyForIndex(waypointMap.size()));
    if (waypointMap.size() > 0) waypointMap.get(keyForIndex(waypointMap.size())).getWaypoint().waypointIndex = 0;
    recalculateRoutes(true, "");
    updatePolyline();
    if (wayPointDialog != null) wayPointDialog.refresh();
    // Once the map is empty, no selection is fixed and no curves are drawn.
    if (waypointMap.size() <= 0) return;
    if (missionConfig.selectedIndex > waypointMap.size()) missionConfig.selectedIndex = 1;
    String markerName = name;
    // If the removed key no longer exists because it was the last one, the key before it is
    // selected instead.
    if (waypointMap.get(markerName) == null) markerName = keyForIndex(KeyBuilder.parseIndex(markerName) - 1);
    if (selectNext) showMarkerEditDialog(markerName);
    drawCurvePaths(true);
  }

  public final int getCurrentWaypointIndex() {
    // In a virtual stick mission the index comes from the manager's task list. An empty or null
    // list gives 0, a missing task gives currentPointIndex, and a task with a resume index other
    // than -1 gives that resume index.
    if (isVirtualStickMission()) {
      Map<String, MissionWaypoint> tasks = VirtualStickManager.getInstance().getLatLngOfTask();
      if (tasks == null || tasks.size() <= 0) return 0;
      MissionWaypoint waypoint = tasks.get(keyForIndex(currentPointIndex));
      if (waypoint == null) return currentPointIndex;
      int resumeIndex = waypoint.getResumeIndex();
      return resumeIndex != -1 ? resumeIndex : currentPointIndex;
    } else {
      // Otherwise the index is moved by indexOffset and made zero-based; for example
      // currentPointIndex 3 with indexOffset 2 gives 4.
      return (currentPointIndex + indexOffset) - 1;
    }
  }

}
