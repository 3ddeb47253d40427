/*
 * Runs the waypoint-mission screen. It turns button clicks, marker selections and dialog results
 * into calls on a shared controller, which holds the waypoints and starts missions. Edits flow
 * through WaypointView and WayPointDialog into waypointMap and missionConfig. isMissionChanged
 * rebuilds a mission from the controller and compares it with loadedMission, which decides whether
 * a save prompt appears before switching tasks or flight records. A one-second handler tick, the
 * cached camera-follow runnable and the locate-mode cycle all read the same state: controller,
 * mapManager, mapMode, currentIndex and mainHandler. initTimerHandler must install the handler
 * before any message is sent to it.
 */
package mobi.selrorex.drone.ui.home.waypoint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import mobi.selrorex.drone.data.AreaPlanMission;
import mobi.selrorex.drone.data.BaseCommonMission;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.LinearAreaMission;
import mobi.selrorex.drone.data.WaypointMission;
import mobi.selrorex.drone.data.flyrecord.FlyRecord;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.SurroundMission;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanMission;
import mobi.selrorex.drone.ui.home.mission.RainbowLinearAreaMission;
import mobi.selrorex.drone.ui.home.mission.RainbowObliqueMission;
import mobi.selrorex.drone.ui.home.mission.RainbowSurroundMission;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointMission;
import mobi.selrorex.drone.ui.home.view.DrawPathView;
import unnamed.Coordinate;
import unnamed.FlightControllerBridge;
import unnamed.FlightTelemetry;
import unnamed.GeoUtils;
import unnamed.KeyBuilder;
import unnamed.LinearAreaMissionChecker;
import unnamed.MapGeoHelper;
import unnamed.MissionCallback;
import unnamed.MissionComparator;
import unnamed.MissionMatcher;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionSettings;
import unnamed.MissionWaypoint;
import unnamed.Callback2;
import unnamed.ProductManager;
import unnamed.ProgressListener2;
import unnamed.SurroundMissionDiffer;
import unnamed.TooltipBuilder;
import unnamed.UnitConverter;
import unnamed.VideoEvent;
import unnamed.WaypointEventReporter;
import unnamed.WaypointPathCalculator;
import kotlin.Unit;

/**
 * Acts as its own Handler.Callback, where only message 123 is handled, and as the callback for
 * marker dialogs, saving, path drawing and progress.
 */
public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback, MissionSaveListener, MissionSaver.SaveCallback, mobi.selrorex.drone.ui.home.view.DrawPathListener, ProgressListener2 {
    public ViewGroup container;
    public ImageButton clearButton;
    public ImageButton zoomOutButton;
    public ImageButton centerRemoveButton;
    public ImageButton centerAddButton;
    public ImageButton areaButton;
    /**
     * Its icon is swapped at runtime by handleMessage, and it anchors the start-mission tip.
     */
    public ImageButton fifthButton;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton exitButton;
    /**
     * Hidden while fly-add-point mode is active. altitudePanel is shown in its place, and
     * onAddPointClick swaps them back on completion.
     */
    public LinearLayout flightPanel;
    public LinearLayout altitudePanel;
    /**
     * Shows the current waypoint number over the total, written by updateWaypointIndex.
     */
    public TextView countText;
    public static boolean enabled;
    public ImageButton previewButton;
    public ImageButton removeButton;
    public ImageButton cancelButton;
    public ImageButton deleteButton;
    public ImageButton captureButton;

    /**
     * Replaces the inherited handler. What 1 is a self-rescheduling tick: it calls onTimerTick,
     * advances timestamp by 1000 and re-posts itself after 1000 ms, so one initial message keeps
     * it running until removed. What 2 counts progress ticks and forwards each one to the
     * controller. Returning false lets the Handler's own handleMessage run as well.
     */
    public final void initTimerHandler() {
        super.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        onTimerTick(WayPointMode.this);
                        // After three ticks, timestamp has moved forward by 3000, one second per
                        // tick.
                        timestamp = timestamp + 1000;
                        handler.sendEmptyMessageDelayed(1, 1000);
                        break;
                    case 2:
                        progressCount++;
                        controller.onProgressTick();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Always reports that waypoints cannot be edited in this mode.
     */
    public boolean canEditWaypoints() {
        return false;
    }

    /**
     * Forwards the controller's current flight record, so all the gating in switchFlightRecord
     * applies to a route click.
     */
    public void onRouteClick(View view) {
        switchFlightRecord(controller.getFlightRecord());
    }

    public void resetExtraState() {

    }

    @Override
    public void onIdle() {
        controller.onIdle();
    }

    /**
     * Starts the controller's mission from currentWaypointNo after the fly check. Route points are
     * cleared and marker dragging is turned off before the no-fly-zone test, so markers stay
     * locked even when that test aborts the start.
     */
    @Override
    public void onPause() {
        if (!checkCanFly()) {
            return;
        }
        if (routePoints != null) {
            routePoints.clear();
        }
        mapManager.setMapScreenMarkersDrag(false);
        if (isWaypointInNoFlyZone(controller.getWaypoints())) {
            return;
        }
        controller.startMission(currentWaypointNo);
    }


    /**
     * Flight and max distances stay 0 when the aircraft position is unknown. Otherwise the
     * position is converted to GPS coordinates and measured against the waypoint map from
     * missionConfig.index onward. releaseDialogs runs first, so only one configuration view exists
     * at a time.
     */
    public final void showWaypointConfigDialog() {
        float flyDistance = 0.0f;
        float maxDistance = 0.0f;
        if (aircraftLocation != null) {
            Coordinate gpsPoint = GeoUtils.convertCoordinate(activity.getApplicationContext(), aircraftLocation, "CoordinateConverter.CoordType.GPS");
            flyDistance = GeoUtils.calcFlyDistance(activity, gpsPoint, getWaypointMap(), missionConfig.index);
            maxDistance = GeoUtils.calcMaxDistance(gpsPoint, getWaypointMap(), missionConfig.index);
        }

        releaseDialogs();
        waypointView = new WaypointView(activity);
        if (controller.isAdvanced()) {
            waypointView.setAdvanced(true);
        }
        waypointView.setRootView(rootLayout);
        waypointView.setWayPointConfig(getMissionConfig());
        waypointView.setWaypointMap(getWaypointMap());
        waypointView.setMaxDistance(maxDistance);
        waypointView.setFlyDistance(flyDistance);
        waypointView.setHeadingTime(getHeadingOffset());
        waypointView.setRouteMode(routeMode);
        // Runs when the view confirms. It collects warnings, decides whether an extra confirmation
        // is needed and then shows the speed and height warnings. Speeds are capped only after the
        // user accepts.
        waypointView.setCallback(new Callback2<Unit>() {
            @Override
            public Unit invoke() {
                ArrayList<String> warnings = new ArrayList<>();
                // The else-if makes the negative-height warning take precedence, so at most one
                // height warning is added.
                if (KeyBuilder.hasNegativeHeight(getWaypointMap())) {
                    warnings.add(getNegativeHeightActivity(WayPointMode.this).getString(com.rainbow.drone.R.string.waypoint_negative_height_warnings));
                }else if(KeyBuilder.hasLowHeight(getWaypointMap())){
                    String height = "10m";
                    if(UnitConverter.INSTANCE.isImperial()){
                        // In imperial units the 10 m threshold is converted to feet and truncated
                        // by the int cast, so a value of 32.8 becomes "32ft".
                        height = ((int) UnitConverter.INSTANCE.metersToFeet(10.0F)) + "ft";
                    }
                    warnings.add(String.format(getLowHeightActivity(WayPointMode.this).getString(com.rainbow.drone.R.string.waypoint_low_height_warnings),height));
                }

                // Reset on every confirmation. The first branch compares by identity against the
                // three preset configs.
                needsConfirmation = false;
                if (getMissionConfig() == settingsPresetA || getMissionConfig() == settingsPresetB || getMissionConfig() == settingsPresetC) {
                    needsConfirmation = true;
                } else if (getMissionConfig() == missionConfig && !(cameraFocusPoints.isEmpty() || getMissionConfig().headingMode != RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING)) {
                    needsConfirmation = true;
                }
                // Either speed exceeding its limit adds the same single warning.
                if (((MissionSettings) getMissionConfig()).flightSpeed > getFlightSpeedLimit(WayPointMode.this) || getMissionConfig().speedLimit > getSpeedLimitMax(WayPointMode.this)) {
                    warnings.add(getSpeedWarningActivity(WayPointMode.this).getString(com.rainbow.drone.R.string.excessive_flight_speed));
                }
                showSpeedWarningsFlow(new Callback2<Void>() {
                    @Override
                    public Void invoke() {
                        // The altitude of the waypoint with index 1 is passed, truncated to int by
                        // the cast.
                        showWarningsAndConfirm(WayPointMode.this, (int) ((MissionWaypoint) getWaypointMap().get(getWaypointKey(1))).getPoint().altitude, warnings, needsConfirmation, new Callback2<Void>() {
                            @Override
                            public Void invoke() {
                                // Both values are only lowered, to the capped limits, and never
                                // raised, so speeds already within range are kept.
                                if (getMissionConfig().speedLimit > getMaxSpeedLimit(WayPointMode.this)) {
                                    getMissionConfig().speedLimit = (float) getCappedSpeedLimit(WayPointMode.this);
                                }
                                if (((MissionSettings) getMissionConfig()).flightSpeed > getMaxFlightSpeed(WayPointMode.this)) {
                                    ((MissionSettings) getMissionConfig()).flightSpeed = (float) getCappedFlightSpeed(WayPointMode.this);
                                }
                                return null;
                            }

                        });
                        return null;
                    }
                });
                return null;
            }

        });
        // Cancelling leaves the configuration untouched; the callback does nothing.
        waypointView.setCancelCallback(new Callback2<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        });
    }

    /**
     * Clears the pending-record flag and, when a host exists, dispatches a "save_fly_info" intent
     * carrying a Stop action. It then saves any pending record and checks go-home warnings. The
     * subscription is disposed and set to null, so a second call skips the dispose.
     */
    public void onStopRecord(View view) {
        ((BaseMode) this).flyRecordPending = false;
        if (modeHost != null) {
            Intent saveIntent = new Intent("save_fly_info");
            FlyRecord.FlyRecordInfo info = new FlyRecord.FlyRecordInfo();
            info.setAction(FlyRecord.Action.Stop);
            modeHost.dispatchIntent(saveIntent, null, info);
        }
        saveFlyRecordIfPending();
        checkGoHomeWarnings(mainHandler, activity);
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = null;
    }


    /**
     * Builds a tooltip with the pressed-button color, the given offset and the default style,
     * hiding the layout view before showing it. The shown view is kept in rootView. When
     * mainHandler exists, retryHomeAction runs 10 seconds later.
     */
    public void showTooltip(View anchorView, String message, int gravity, int xOffset) {
        TooltipBuilder.Builder builder = new TooltipBuilder.Builder(activity, anchorView, rootLayout, message, gravity);
        builder.setColor(activity.getResources().getColor(com.rainbow.drone.R.color.btn_bg_pressed));
        builder.setOffset(xOffset);
        builder.setStyle(com.rainbow.drone.R.style.TooltipDefaultStyle);
        hideLayoutView();
        rootView = tooltipHelper.show(builder.build());
        if (mainHandler != null) {
            WayPointMode activity = WayPointMode.this;

            mainHandler.postDelayed(() -> activity.retryHomeAction(), 10000);
        }
    }


    /**
     * The base class handles the event first; only then is it passed on to the controller.
     */
    @Override
    public void onRecordEvent(VideoEvent event) {
        super.onRecordEvent(event);
        controller.onStateChanged(event);
    }


    /**
     * For each waypoint, routes are recalculated first. Markers are added only for indices above
     * rangeIdx, so a rangeIdx of 2 draws markers for waypoint 3 onward while routes still update
     * for every entry.
     */
    public final void addMarkers(Map<String, MissionWaypoint> waypointMap, int rangeIdx) {
        for (Map.Entry<String, MissionWaypoint> entry : waypointMap.entrySet()) {
            int idx = KeyBuilder.parseIndex(entry.getKey());
            recalculateRoutes(true, entry.getKey());
            // A curved segment needs two earlier points. For example, idx 5 uses waypoints 3, 4
            // and 5 and stores the path under "waypoint_curvepath" plus the key of 4, the middle
            // point.
            if (waypointMap.size() >= 3 && missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED
                    && idx > 2) {
                MissionWaypoint point1 = waypointMap.get(getWaypointKey(idx - 1));
                MissionWaypoint point0 = waypointMap.get(getWaypointKey(idx - 2));
                MissionWaypoint point2 = waypointMap.get(getWaypointKey(idx));
                DrawPathView.PathPoint[] pathPoints = WaypointPathCalculator.INSTANCE.buildCurvePoints(mapManager, point1, point0, point2, true);

                mapManager.addPath("waypoint_curvepath" + getWaypointKey(idx - 1), pathPoints);
            }
            if (idx > rangeIdx) {
                mapManager.addMarker(entry.getKey(),
                        entry.getValue().getCoordinate(), markerIconProvider.getIcon(String.valueOf(entry.getValue().getAltitude()), activity, "way_point_drawable", String.valueOf(0)), 0);
                refreshMarker(entry.getKey());
            }
        }
    }


    /**
     * Ignored while busy. If the mission changed and is not a cloud task, the save dialog runs
     * first and the route-mode dialog opens afterwards. Otherwise the route-mode dialog opens
     * straight away.
     */
    public void onSaveAndSwitch(View view) {
        if (isBusy()) {
            return;
        }
        if (isMissionChanged() && !isCloudTask()) {
            showSaveDialog(BaseMode.SaveDialogType.SwitchTask, new Callback2<Void>() {
                @Override
                public Void invoke() {
                    relayShowRouteModeDialog(WayPointMode.this, null);
                    return null;
                }
            });
        } else {
            showRouteModeDialog(null);
        }
    }


    /**
     * An unknown marker name returns without doing anything. Otherwise the camera moves to the
     * marker, any open dialog is released and a new edit dialog opens with this mode as its
     * callback. The dialog is told whether the path is curved and whether a mission is executing.
     */
    public final void showMarkerEditDialog(String markerName) {
        MissionWaypoint point = waypointMap.get(markerName);
        if (point == null) {
            return;
        }
        Coordinate coordinate = point.getCoordinate();
        mapManager.camera2Position(markerName, coordinate, false);
        releaseDialogs();
        wayPointDialog = new WayPointDialog(activity);
        wayPointDialog.setWaypointMap(waypointMap);
        if (missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED) {
            wayPointDialog.setIsCurve(true);
        } else {
            wayPointDialog.setIsCurve(false);
        }
        wayPointDialog.setCallback(this);
        wayPointDialog.setCameraMap(cameraFocusPoints);
        wayPointDialog.setMarkerName(markerName);
        wayPointDialog.setRootView(rootLayout);
        wayPointDialog.setMissionExecute(missionExecuting);
        wayPointDialog.display();
    }

    /**
     * TextUtils.equals treats null as a distinct value, so a null source yields false.
     */
    public final boolean isCloudTask() {
        if (TextUtils.equals(getMissionConfig().source, "cloud")) {
            return true;
        }
        return false;
    }


    /**
     * While a mission executes, every button is blocked except in FlyAddPoint mode. That exception
     * lets the add, revoke and complete buttons keep working during in-flight point adding.
     */
    public void onAddPointClick(View view) {
        if (isMissionExecuting() && mapMode != BaseWayPointMode.MapMode.FlyAddPoint) {
            showResourceToast(activity, com.rainbow.drone.R.string.mission_executing);
            return;
        }
        switch (view.getId()) {
            case com.rainbow.drone.R.id.flying_add_point_complete:
                flightPanel.setVisibility(View.VISIBLE);
                altitudePanel.setVisibility(View.GONE);
                // Completing restores the panels and returns to WayPoint map mode. The mission is
                // then saved, the save event is reported and the executing flag is cleared last.
                controller.completeFlyPoints();
                this.mapMode = BaseWayPointMode.MapMode.WayPoint;
                WayPointMode activity = WayPointMode.this;
                activity.onWaypointTypeClick(undoButton);
                saveMission(BaseMode.SaveDialogType.SaveTask);
                WaypointEventReporter.report("save");
                setMissionExecuting(false);
                break;
            case com.rainbow.drone.R.id.flying_add_point_enter:
                boolean connected = ProductManager.INSTANCE.isConnected();
                // When connected but not flying, only a toast is shown and the code goes on to the
                // controller check. When disconnected with no aircraft location, the method stops
                // after its toast.
                if (!isFlightActive() && connected) {
                    Toast.makeText(this.activity, com.rainbow.drone.R.string.please_take_off, Toast.LENGTH_LONG).show();
                } else if (!connected && FlightControllerBridge.INSTANCE.getLocation() == null) {

                    Toast.makeText(this.activity, com.rainbow.drone.R.string.no_gps_weak_gps, Toast.LENGTH_LONG).show();
                    return;
                }
                if (!controller.canEnterFlyAddPoint()) {
                    return;
                }

                flightPanel.setVisibility(View.GONE);
                altitudePanel.setVisibility(View.VISIBLE);
                // Switching mapMode to FlyAddPoint before setting the executing flag keeps the
                // guard above from blocking the next add and revoke clicks.
                this.mapMode = BaseWayPointMode.MapMode.FlyAddPoint;
                setMissionExecuting(true);
                Toast.makeText(this.activity, com.rainbow.drone.R.string.enter_flying_add_point, Toast.LENGTH_LONG).show();
                this.controller.startFlyAddPoint();
                break;
            case com.rainbow.drone.R.id.flying_add_point_add:
                controller.addFlyPoint();
                break;
            case com.rainbow.drone.R.id.flying_add_point_revoke:
                controller.revokeFlyPoint();
                break;
            default:
                break;
        }
    }

    /**
     * Posts a TipCheckTask 200 ms later. Without a main handler it does nothing.
     */
    public void scheduleRefresh() {
        if (this.mainHandler == null) {
            return;
        }
        this.mainHandler.postDelayed(new TipCheckTask(this), 200);
    }

    /**
     * Created once and cached in pendingRunnable, so every call returns the same instance and it
     * can be removed from a handler by identity.
     */
    public final Runnable getCameraFollowRunnable() {
        if (pendingRunnable == null) {
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // Acts only when the aircraft coordinate, telemetry and main activity are all
                    // present. Going home takes precedence and centers on the home point. During a
                    // mission the camera fits the target waypoint and the aircraft; otherwise it
                    // centers on the aircraft.
                    FlightTelemetry flightInfo = FlightControllerBridge.INSTANCE.getTelemetry();
                    if (WayPointMode.getAircraftCoordinate(WayPointMode.this) != null && flightInfo != null && getMainActivity(WayPointMode.this) != null) {
                        if (flightInfo.isGoingHome()) {
                            getAircraftMapManager(WayPointMode.this).camera2Position("aircraft", GeoUtils.convertCoordinate(getMissionActivity(WayPointMode.this).getApplicationContext(), getHomeCoordinate(WayPointMode.this), "CoordinateConverter.CoordType.GPS"), false);
                        } else if (isMissionExecuting()) {
                            Coordinate targetPoint = computeTargetPoint(getCurrentCoordinate(WayPointMode.this));
                            if (targetPoint != null) {
                                getExecutingMapManager(WayPointMode.this).adjustMapCamera(targetPoint, GeoUtils.convertCoordinate(getExecutingActivity(WayPointMode.this).getApplicationContext(), getExecutingCoordinate(WayPointMode.this), "CoordinateConverter.CoordType.GPS"));
                            }
                        } else {
                            getIdleMapManager(WayPointMode.this).camera2Position("aircraft", GeoUtils.convertCoordinate(getIdleActivity(WayPointMode.this).getApplicationContext(), getIdleCoordinate(WayPointMode.this), "CoordinateConverter.CoordType.GPS"), false);
                        }
                    }
                }

                // Picks whichever of the current and previous waypoints lies closer to the given position.
                public final Coordinate computeTargetPoint(Coordinate coord) {
                    Map<String, MissionWaypoint> waypoints = VirtualStickManager.getInstance().getUploadedWaypoints();
                    if (waypoints != null && waypoints.size() > 0) {
                        // Before index 2 there is no previous waypoint to compare with, so
                        // waypoint 1 is returned. The result is null when nothing is uploaded or
                        // the current waypoint is missing, and the current waypoint is returned
                        // when the previous one is missing.
                        if (currentIndex < 2) {
                            LatLng point = GeoUtils.toLatLng(waypoints.get(getWaypointKey(1)).getPoint().point);
                            return new Coordinate(point.latitude, point.longitude);
                        } else {
                            Coordinate currentCoordinate = GeoUtils.convertCoordinate(getTargetActivity(WayPointMode.this).getApplicationContext(), coord, "CoordinateConverter.CoordType.GPS");
                            MissionWaypoint wp = waypoints.get(getWaypointKey(currentIndex));
                            if (wp != null) {
                                LatLng target = GeoUtils.toLatLng(wp.getPoint().point);
                                MissionWaypoint prevWp = waypoints.get(getWaypointKey(currentIndex - 1));
                                if (prevWp == null) {
                                    return new Coordinate(target.latitude, target.longitude);
                                } else {
                                    LatLng prevTarget = GeoUtils.toLatLng(prevWp.getPoint().point);
                                    double dist = MapGeoHelper.distance(new LatLng(currentCoordinate.getLatitude(), currentCoordinate.getLongitude()), target);
                                    // With currentIndex 4, an aircraft 30 m from waypoint 4 and 10
                                    // m from waypoint 3 gets waypoint 3. On a tie the current
                                    // waypoint wins, because the comparison is a strict
                                    // greater-than.
                                    return dist > MapGeoHelper.distance(new LatLng(currentCoordinate.getLatitude(), currentCoordinate.getLongitude()), prevTarget) ? new Coordinate(prevTarget.latitude, prevTarget.longitude) : new Coordinate(target.latitude, target.longitude);
                                }
                            }
                        }
                    }
                    return null;
                }
            };
        }
        return pendingRunnable;
    }

    /**
     * Empty ids and markers that are not camera focus points are ignored. For a focus point, every
     * waypoint with the same parsed index gets its pitch updated, unless pitch is disabled.
     */
    @Override
    public void onSelected(String markerId) {
        if (TextUtils.isEmpty(markerId)) {
            return;
        }
        CameraFocusPoint roi = cameraFocusPoints.get(markerId);
        if (roi != null) {
            int idx = KeyBuilder.parseIndex(markerId);
            for (MissionWaypoint waypoint : waypointMap.values()) {
                if (waypoint.getIndex() == idx && missionConfig.pitchMode != WaypointMissionPitchMode.PITCH_DISABLE_MODE) {
                    updateCameraPointPitch(waypoint, roi);
                }
            }
        }
    }

    /**
     * Linear scan that compares unboxed values; an empty list gives false.
     */
    public final boolean containsIndex(List<Integer> indices, int idx) {
        for (Integer item : indices) {
            if (item == idx) {
                return true;
            }
        }
        return false;
    }

    /**
     * Centers on the last waypoint, found by using the map size as its index, so keys are expected
     * to run from 1 to n. Always returns true, consuming the long click.
     */
    public boolean onLongClickLocation(View view) {
        if (view.getId() == com.rainbow.drone.R.id.waypoint_btn_mylocation_type && !controller.getWaypoints().isEmpty()) {
            Coordinate point = new Coordinate(((MissionWaypoint) controller.getWaypoints().get(getWaypointKey(controller.getWaypoints().size()))).getLatitude(), ((MissionWaypoint) controller.getWaypoints().get(getWaypointKey(controller.getWaypoints().size()))).getLongitude());
            mapManager.camera2Position("LongClick", point, false);
        }
        return true;
    }

    public final void updateWaypointIndex(int idx) {
        // currentIndex comes from the config's index, not from idx. The counter then reads, for
        // example, "3/7" for waypoint 3 of 7.
        currentIndex = getMissionConfig().index;
        countText.setText(currentWaypointNo + "/" + getWaypointMap().size());
        // When the aircraft is not flying, the flight state is requested asynchronously and the
        // stick command is posted from the reply. When flying, the index goes directly to
        // VirtualStickManager and the controller.
        if (!isFlightActive()) {
            FlightControllerBridge.INSTANCE.requestFlightState(state -> postStickCommandIfNoResult(idx, state));
        } else {
            VirtualStickManager.getInstance().setCurrentWaypoint(idx);
            controller.setCurrentIndex(idx);
        }

    }

    /**
     * arg1 carries the drawable resource for the fifth button. All other message codes are left
     * unhandled by returning false.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what != 123) {
            return false;
        }
        fifthButton.setImageResource(message.arg1);
        return true;
    }

    /**
     * Each click moves locateMode through 1, 2, 3: aircraft, then last waypoint, then the user's
     * own location. A case whose target is unavailable falls through to the next one. If none
     * applies, or locateMode holds any other value, the mode resets to 1 and a
     * "goto_person_location" intent is dispatched.
     */
    public void onMyLocationClick(View view) {
        if (view.getId() == com.rainbow.drone.R.id.waypoint_btn_mylocation_type) {
            switch (this.locateMode) {
                case 1:
                    if (this.aircraftLocation != null && !Double.isNaN(this.aircraftLocation.getLatitude())) {
                        Coordinate gpsPoint = GeoUtils.convertCoordinate(activity, this.aircraftLocation, "CoordinateConverter.CoordType.GPS");
                        this.mapManager.camera2Position("AircraftGpsLatLng", gpsPoint, false);
                        this.locateMode = 2;
                        return;
                    }
                case 2:
                    if (!controller.getWaypoints().isEmpty()) {
                        Coordinate point = new Coordinate(((MissionWaypoint) controller.getWaypoints().get(getWaypointKey(controller.getWaypoints().size()))).getLatitude(), ((MissionWaypoint) controller.getWaypoints().get(getWaypointKey(controller.getWaypoints().size()))).getLongitude());
                        this.mapManager.camera2Position("LongClick", point, false);
                        this.locateMode = 3;
                        return;
                    }
                case 3:
                    if (this.mapManager.getPersonLocation() != null) {
                        this.mapManager.camera2Position("LongClick", new Coordinate(this.mapManager.getPersonLocation().getLatitude(), this.mapManager.getPersonLocation().getLongitude()), false);
                        this.locateMode = 1;
                        return;
                    }
            }
            // For example, mode 1 with no aircraft position and no waypoints, but with a known
            // person location, centers on the person and stays at 1.
            this.locateMode = 1;
            if (this.modeHost != null) {
                this.modeHost.dispatchIntent(new Intent("goto_person_location"), null, null);
            }
        }
    }

    /**
     * Skipped when the controller is a SpecialWayPointMode or the GPS check fails. A long route
     * creates the mode state first. The record loads directly when the mission is saved and a
     * loaded mission exists, or for any cloud task, because the && binds tighter than the ||.
     * Otherwise it loads after the save dialog.
     */
    public void switchFlightRecord(AreaPlanFlightRecord record) {
        if (controller instanceof SpecialWayPointMode) {
            return;
        }
        if (!checkGpsSignal()) {
            return;
        }
        if (hasLongRoute()) {
            createModeState();
        }
        if (isMissionSaved() && loadedMission != null || isCloudTask()) {
            controller.loadFlightRecord(record);
        } else {
            showSaveDialog(BaseMode.SaveDialogType.TaskChange, new Callback2<Void>() {
                @Override
                public Void invoke() {
                    controller.loadFlightRecord(record);
                    return null;
                }
            });
        }
    }

    /**
     * Rebuilds the current mission from the controller, including its snapshot path. When a loaded
     * mission exists, a type-specific comparator decides whether anything changed. Without one,
     * the mission counts as changed whenever it has content: area vertices, a valid surround
     * location or waypoints. A failed cast reports no change.
     */
    public final boolean isMissionChanged() {
        boolean changed;
        LocalMissionManager.MissionType type = controller.getMissionType();
        String snapshotPath = buildSnapshotPath(type, controller.getMissionName(), snapshotBitmap, isCloudTask());
        BaseCommonMission mission = controller.buildMission(controller.getMissionName(), snapshotPath);
        try {
            if (this.loadedMission != null && mission != null) {
                switch (type) {
                    case LINEAR_AREA_MISSION:
                        changed = new LinearAreaMissionChecker().hasChanges((LinearAreaMission) this.loadedMission, (RainbowLinearAreaMission) mission);
                        break;

                    case WAYPOINT_MISSION:
                        MissionComparator waypointMissionDiffer = new MissionComparator();
                        changed = waypointMissionDiffer.missionDiffers((WaypointMission) this.loadedMission, (RainbowWaypointMission) mission);
                        break;
                    case OBLIQUE_MISSION:
                        changed = new ObliqueMissionComparator().isObliquePlanChanged((AreaPlanMission) this.loadedMission, (RainbowObliqueMission) mission);
                        break;

                    case AREA_PLAN_MISSION:
                    case CROSS_OBLIQUE_MISSION:
                        changed = new AreaMissionComparator().isAnyChanged((AreaPlanMission) this.loadedMission, (RainbowAreaPlanMission) mission);
                        break;
                    case SURROUND_MISSION:
                        changed = new SurroundMissionDiffer().differsFrom((SurroundMission) this.loadedMission, (RainbowSurroundMission) mission);
                        break;
                    default:
                        changed = false;
                        break;
                }
                return changed;
            }
            if (mission != null) {
                MissionMatcher missionMatcher = new MissionMatcher();
                switch (this.controller.getMissionType()) {
                    case OBLIQUE_MISSION:
                    case AREA_PLAN_MISSION:
                    case CROSS_OBLIQUE_MISSION:
                    case LINEAR_AREA_MISSION:
                        return missionMatcher.hasAreaVertices((RainbowAreaPlanMission) mission);
                    case SURROUND_MISSION:
                        return missionMatcher.hasValidLocation((RainbowSurroundMission) mission);
                    case WAYPOINT_MISSION:
                        return missionMatcher.hasWaypoints((RainbowWaypointMission) mission);
                    default:
                        return false;
                }
            }
            return false;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void showStartTip() {
        // The tip needs a connected product and at least 3 waypoints. It is shown on the fifth
        // button after 500 ms.
        if (ProductManager.INSTANCE.isConnected() && this.waypointMap.size() >= 3) {
            showShowcaseDelayed(this.fifthButton, com.rainbow.drone.R.string.waypoint_start_tip_title, com.rainbow.drone.R.string.waypoint_start_tip_text, "aedf8dd55aeacce59f6c9a60f09958532c3b60de8d63dc3d875616df815ef35b8a00e6f6b5ac1fe6", 500, null);
        }
    }

    /**
     * The base hide runs first. The open marker dialog is then dismissed, the container is hidden
     * and visible is cleared before the remaining dialogs and the draw view are reset.
     */
    @Override
    public void hide() {
        super.hide();
        if (this.wayPointDialog != null) {
            this.wayPointDialog.dismissDialog();
        }
        this.container.setVisibility(View.GONE);
        super.visible = false;
        releaseDialogs();
        resetDrawView();
    }


    /**
     * Readiness to save is the same check as isRecordable.
     */
    public boolean isReadyToSave() {
        return isRecordable();
    }
}
