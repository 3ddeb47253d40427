/*
 * Drives the first-person flight screen: it turns button presses into flight-mode changes, shows
 * telemetry as coordinate labels and a bearing-based yaw target, and keeps the map-type selector
 * and the guide overlays in step. Presses go through onFlightModeButton, onSportGearButtonClick or
 * dispatchMapClick. When isRecordingSupported is true, a mode change uses the virtual-stick path
 * (startMode, then stopVirtualStick on exit); otherwise it sends FlightControllerBridge commands.
 * Button selection and the isTrip / isNotHl flags change around each command, and resetButtons
 * rolls the lock buttons back when a command reports an error. show and hide toggle isFpv, which
 * gates all telemetry handling, and they switch the remote-control side of the mode on or off.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowFlightCoordinateSystem;
import com.example.base.dataModel.RainbowFlightModeSwitch;
import com.example.base.dataModel.RainbowFlightOrientationMode;
import com.example.base.dataModel.RainbowSoftSwitchJoyStickMode;
import com.example.sdk.ux.RainbowReturnHomeWidget;
import com.example.sdk.ux.RainbowTakeOffWidget;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.ui.home.VrActivity;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.ui.home.waypoint.RemoteControlManager;
import mobi.selrorex.drone.ui.home.waypoint.VirtualStickManager;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;

// FPV flight mode: map controls, course lock / home lock, tripod mode and sport gear switching.
public class FpvMode extends BaseMode {

    public RainbowReturnHomeWidget returnHomeWidget;
    public RainbowTakeOffWidget takeOffWidget;
    public Button sportGearButton;
    /**
     * Home location copied from the latest telemetry. It stays null until the first
     * onAircraftState call while isFpv is true, and both getYaw and distanceToHome read it.
     */
    public LatLng2 homePoint;

    public ImageButton hlButton;
    public ImageButton clButton;
    public ViewGroup mapTypeSelector;
    public ImageButton tripButton;

    public TextView latitudeView;
    public TextView longitudeView;

    public LinearLayout flyInfoLayout;

    public ViewGroup fpvLayout;
    public ViewGroup mapBtnContainer;
    /**
     * True only between show and hide; onAircraftState ignores every telemetry update while this
     * is false.
     */
    public boolean isFpv = false;
    /**
     * Latch for autoEnterFpv, so the mode start is recorded once per flight. It starts true and is
     * rearmed whenever the aircraft is not flying.
     */
    public boolean readyForFpv = true;
    public ImageButton helpButton;
    public RainbowFlightModeSwitch modeSwitch;
    /**
     * True while tripod mode was entered from this screen; hide reads it to send the tripod-off
     * command.
     */
    public boolean isTrip = false;
    /**
     * Set only when sendMapCommand reports success and cleared by stopVirtualStick.
     * onAircraftState uses it to stop virtual stick once the aircraft is no longer flying.
     */
    public boolean virtualStickEnabled = false;
    /**
     * Shared completion handler for orientation-mode commands. A null result means success and
     * changes nothing. A non-null result undoes the optimistic button state and shows the error
     * text, posted to mainHandler before touching views; with no mainHandler the result is
     * dropped.
     */
    public ResultCallback3 commandFinishedCallback;
    /**
     * Set true when either course lock or home lock is entered and false on exit; hide reads it to
     * restore aircraft-heading orientation.
     */
    public boolean isNotHl = false;

    /**
     * findViews must run before the listeners below, because they dereference returnHomeWidget,
     * takeOffWidget and helpButton immediately, so the layout has to contain those widgets.
     */
    public FpvMode(Activity activity, MapManager mapManager) {
        super(activity);
        this.mapManager = mapManager;
        findViews(activity);

        // Return home also tears down virtual stick and resets the lock buttons, so no course lock
        // or home lock state outlives the return. The lambda returns null to satisfy the
        // listener's return type.
        returnHomeWidget.setOnClickListener(() -> {
            handleReturnHome(returnHomeWidget);
            stopVirtualStick();
            resetButtons();
            return null;
        });

        takeOffWidget.setOnClickListener(() -> {
            startFlight();
            return null;
        });

        commandFinishedCallback = result -> {
            if (mainHandler != null) {
                mainHandler.post(() -> {
                    if (result != null) {
                        resetButtons();
                        sportGearButton.setClickable(true);
                        isNotHl = false;
                        showToastMessage(this.activity, result.getDescription());
                    }
                });
            }
        };

        // Picks one of two video-guide constants by the CN-version flag and opens it through
        // openUrlSafely.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                if (DroneApp.isCnVersion()) {
                    url = HelpSettingFragment.cnVideoUrlWq;
                } else {
                    url = HelpSettingFragment.videoGuideYoutubeKdqMore;
                }
                HelpSettingFragment.openUrlSafely(activity, url);
            }
        });

        // Runs last, so its null checks see the widgets that findViews has already looked up.
        bindClickListeners();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void resetMap() {

    }

    /**
     * Does nothing unless this mode is showing. homePoint is refreshed before getYaw is called, so
     * in home-lock mode the yaw target is recomputed on every update from the current home and
     * aircraft positions, and all four stick inputs are enabled.
     */
    @Override
    public void onAircraftState(FlightTelemetry state, boolean home) {
        if (isFpv) {
            super.onAircraftState(state, home);
            homePoint = state.getHomeLocation();
            if (VirtualStickManager.getInstance().getRemoteControl().getMiniMode() == RemoteControlManager.MiniMode.HL) {
                VirtualStickManager.getInstance().getRemoteControl().setYawTarget(getYaw());
                VirtualStickManager.getInstance().getRemoteControl().setStickInputs(true, true, true, true);
            }
            // Once the aircraft is no longer flying, an active virtual stick session is stopped;
            // the flag check keeps this from repeating on every later update.
            if (isRecordingSupported() && !isFlightActive() && virtualStickEnabled) {
                stopVirtualStick();
            }
            updateCoordinates();
            // Runs after the coordinate labels so that a flight start is recorded on the same
            // update that first reports the aircraft in the air.
            autoEnterFpv();

            scheduleCameraPosition(home);
        }

    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Only reports a "home" event; the screen state is left unchanged.
     */
    @Override
    public void onHomeCancelled() {
        FpvEventReporter.report("home");
    }

    /**
     * After the base class handles the pending record, virtual stick is stopped, but only on the
     * virtual-stick path.
     */
    @Override
    public void saveFlyRecordIfPending() {
        super.saveFlyRecordIfPending();
        if (isRecordingSupported()) {
            stopVirtualStick();
        }
    }

    @Override
    public void showMapControls() {
        mapBtnContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMapControls() {
        mapBtnContainer.setVisibility(View.GONE);
    }

    /**
     * While a mission is executing, all local mode state (virtual stick, lock buttons, isTrip,
     * isNotHl) is cleared on the main thread; nothing happens when mainHandler is null.
     */
    @Override
    public void onAircraftReady() {
        if (isMissionExecuting()) {
            if (mainHandler != null) {
                mainHandler.post(() -> {
                    stopVirtualStick();
                    resetButtons();
                    isTrip = false;
                    isNotHl = false;
                });
            }
        }
    }

    /**
     * The free version turns on the virtual-stick path even when the base class reports false.
     * Throughout this class, this result chooses between startMode/stopVirtualStick and the
     * FlightControllerBridge commands.
     */
    @Override
    public boolean isRecordingSupported() {
        return super.isRecordingSupported() || DroneApp.isFreeVersion();
    }

    /**
     * Guards run in order: connection, then GPS, then login; each failure shows its own message or
     * returns without changing anything. The view id then picks tripod, course lock or home lock,
     * and each button toggles between enter and exit by its selected state.
     */
    public void onFlightModeButton(final View view) {

        if (!isReady()) {
            showResourceToast(activity, R.string.connect_warn);
            return;
        }

        if (!checkGpsSignal()) {
            return;
        }

        if (!checkLoggedIn()) {
            return;
        }


        switch (view.getId()) {
            // On the virtual-stick path, enterTripod updates the buttons right after startMode
            // without waiting for the virtual-stick result.
            case R.id.fpv_btn_trip:
                if (isRecordingSupported()) {
                    if (!tripButton.isSelected()) {
                        startMode(RemoteControlManager.MiniMode.TRIP);
                        enterTripod();
                    } else {
                        stopVirtualStick();
                        showResourceToast(activity, R.string.exit_tripod);
                        tripButton.setSelected(false);
                        clButton.setClickable(true);
                        hlButton.setClickable(true);
                        clButton.setImageResource(R.drawable.ic_cl);
                        hlButton.setImageResource(R.drawable.ic_hl);
                        isTrip = false;
                        return;
                    }
                } else {
                    // On the bridge path the buttons change only in postFlyFailed, once the
                    // tripod-on command reports success.
                    if (!tripButton.isSelected()) {
                        FlightControllerBridge.INSTANCE.setTripodModeEnabled(true, ErrorInfo -> postFlyFailed(ErrorInfo));

                    } else {
                        // Exit goes through postTripodExitResult, which restores the buttons only
                        // if the command succeeds.
                        FlightControllerBridge.INSTANCE.setTripodModeEnabled(false, ErrorInfo -> postTripodExitResult(ErrorInfo));
                        return;
                    }

                }

                break;

            case R.id.fpv_btn_cl:
                // Course lock requires the aircraft to be flying. Home lock, tripod and sport gear
                // are then made unclickable so only one mode is active, and this is set before the
                // command completes; commandFinishedCallback undoes it if the bridge reports an
                // error.
                if (!clButton.isSelected()) {
                    if (!isFlightActive()) {
                        showResourceToast(activity, R.string.not_in_air);
                        return;
                    }
                    clButton.setSelected(true);
                    hlButton.setImageResource(R.mipmap.ic_hl_disable);
                    hlButton.setClickable(false);
                    tripButton.setClickable(false);
                    sportGearButton.setClickable(false);
                    showResourceToast(activity, R.string.enter_cl);
                    isNotHl = true;

                    if (isRecordingSupported()) {
                        startMode(RemoteControlManager.MiniMode.CL);
                    } else {
                        FlightControllerBridge.INSTANCE.setFlightOrientationMode(RainbowFlightOrientationMode.COURSE_LOCK, commandFinishedCallback);
                    }

                } else {
                    // Exit re-enables the other buttons at once and returns without reaching the
                    // break.
                    clButton.setSelected(false);
                    hlButton.setImageResource(R.drawable.ic_hl);
                    hlButton.setClickable(true);
                    tripButton.setClickable(true);
                    sportGearButton.setClickable(true);
                    showResourceToast(activity, R.string.exit_cl);
                    isNotHl = false;
                    if (isRecordingSupported()) {
                        stopVirtualStick();
                    } else {
                        FlightControllerBridge.INSTANCE.setFlightOrientationMode(RainbowFlightOrientationMode.AIRCRAFT_HEADING, commandFinishedCallback);
                    }

                    return;
                }
                break;
            case R.id.fpv_btn_hl:
                if (!hlButton.isSelected()) {
                    if (!isFlightActive()) {
                        showResourceToast(activity, R.string.not_in_air);
                        return;
                    }

                    // Home lock needs at least 20 by distanceToHome; for example, 15 shows
                    // too_close_home and changes no state.
                    if (distanceToHome() < 20) {
                        showResourceToast(activity, R.string.too_close_home);
                        return;
                    }
                    // Same optimistic locking as course lock, with the course-lock button greyed
                    // out instead.
                    hlButton.setSelected(true);
                    clButton.setImageResource(R.mipmap.ic_cl_disable);
                    clButton.setClickable(false);
                    tripButton.setClickable(false);
                    sportGearButton.setClickable(false);
                    showResourceToast(activity, R.string.enter_hl);
                    isNotHl = true;

                    if (isRecordingSupported()) {

                        startMode(RemoteControlManager.MiniMode.HL);
                    } else {
                        FlightControllerBridge.INSTANCE.setFlightOrientationMode(RainbowFlightOrientationMode.HOME_LOCK, commandFinishedCallback);
                    }

                } else {
                    hlButton.setSelected(false);
                    clButton.setImageResource(R.drawable.ic_cl);
                    clButton.setClickable(true);
                    tripButton.setClickable(true);
                    sportGearButton.setClickable(true);
                    showResourceToast(activity, R.string.exit_hl);
                    isNotHl = false;
                    if (isRecordingSupported()) {
                        stopVirtualStick();
                    } else {
                        FlightControllerBridge.INSTANCE.setFlightOrientationMode(RainbowFlightOrientationMode.AIRCRAFT_HEADING, commandFinishedCallback);
                    }

                    return;
                }

                break;
        }


    }

    /**
     * A null error means the tripod-off command succeeded, and only then are the buttons and
     * isTrip restored. On failure tripod stays selected; the error text is shown and a "Fly fail"
     * analytics event records the mode name and reason.
     */
    private void postTripodExitResult(ErrorInfo error) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> {
            if (error == null) {
                showResourceToast(activity, R.string.exit_tripod);
                tripButton.setSelected(false);
                clButton.setClickable(true);
                hlButton.setClickable(true);
                clButton.setImageResource(R.drawable.ic_cl);
                hlButton.setImageResource(R.drawable.ic_hl);
                isTrip = false;

            } else {
                showToastMessage(activity, error.getDescription());

                Map<String, Object> properties = new HashMap<>();
                properties.put("Mode name", "FPV");
                properties.put("Reason", error.getDescription());
                Analytics.INSTANCE.logEvent("Fly fail", properties);
            }
        });
    }

    /**
     * A null error means the tripod-on command succeeded, which leads to enterTripod; a failure
     * shows the error and logs the same "Fly fail" event, leaving the buttons unchanged.
     */
    private void postFlyFailed(ErrorInfo ErrorInfo) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> {
            if (ErrorInfo == null) {
                enterTripod();
            } else {
                showToastMessage(activity, ErrorInfo.getDescription());

                Map<String, Object> properties = new HashMap<>();
                properties.put("Mode name", "FPV");
                properties.put("Reason", ErrorInfo.getDescription());
                Analytics.INSTANCE.logEvent("Fly fail", properties);
            }
        });
    }

    /**
     * Only acts on MiniBasic devices. The next mode is chosen from the current gear: LOW requests
     * POSITION, NORMAL requests SPORT, and anything else requests TRIPOD. Since requestSoftSwitch
     * maps those back to NORMAL, SPORT and LOW, repeated presses cycle the label L → N → S → L.
     */
    public void onSportGearButtonClick(View view) {

        if (!isReady()) {
            showResourceToast(activity, R.string.connect_warn);
            return;
        }

        if (!checkLoggedIn()) {
            return;
        }
        if (!DroneApp.isMiniBasic()) {
            return;
        }
        RainbowSoftSwitchJoyStickMode softSwitchJoyStickMode;
        if (VirtualStickManager.getInstance().getSportGear() == RemoteControlManager.SportGear.LOW) {
            softSwitchJoyStickMode = RainbowSoftSwitchJoyStickMode.POSITION;
        } else if (VirtualStickManager.getInstance().getSportGear() == RemoteControlManager.SportGear.NORMAL) {
            softSwitchJoyStickMode = RainbowSoftSwitchJoyStickMode.SPORT;
        } else {
            softSwitchJoyStickMode = RainbowSoftSwitchJoyStickMode.TRIPOD;
        }
        requestSoftSwitch(softSwitchJoyStickMode);
    }

    /**
     * VR opens when VrActivity.isUseCamera is true, or when both product and camera are connected
     * (&& binds tighter than ||); the subscription check then gates openVrMode.
     */
    public void onVrButtonClick(View view) {

        if (VrActivity.isUseCamera()
                || ProductManager.INSTANCE.isConnected() && CameraController.INSTANCE.isCameraConnected()) {
            checkSubscriptionThen(() -> {
                openVrMode();
            });
        } else {
            mainHandler.post(() -> {
                showImuNotConnected();
            });
        }

    }

    /**
     * Long toast built from the imu_not_connect string.
     */
    private void showImuNotConnected() {
        Toast.makeText(activity, activity.getString(R.string.imu_not_connect), Toast.LENGTH_LONG).show();
    }


    /**
     * Map-type and my-location buttons act directly. The three style entries send a named intent
     * to modeHost and then fall through to the selection step below; with no modeHost the intent
     * is skipped, but selection still happens.
     */
    public void dispatchMapClick(View view) {
        switch (view.getId()) {
            case R.id.fpv_btn_map_type:
                // Only toggles the selector's visibility and returns before the selection step.
                mapTypeSelector.setVisibility(mapTypeSelector.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            // Uses break rather than return, but the id check below excludes it, so the style
            // selection is left untouched.
            case R.id.fpv_btn_mylocation_type:
                if (modeHost != null) {
                    Intent intent = new Intent("goto_person_location");
                    modeHost.dispatchIntent(intent, null, null);
                }
                break;
            case R.id.fpv_map_plain:
                if (modeHost != null) {
                    Intent intent = new Intent("map_plain");
                    modeHost.dispatchIntent(intent, null, null);
                }
                break;
            case R.id.fpv_map_satellite:
                if (modeHost != null) {
                    Intent intent = new Intent("map_satellite");
                    modeHost.dispatchIntent(intent, null, null);
                }
                break;
            case R.id.fpv_map_hybrid:
                if (modeHost != null) {
                    Intent intent = new Intent("map_hybrid");
                    modeHost.dispatchIntent(intent, null, null);
                }
                break;
        }

        // For a style choice, the picked child is highlighted, its siblings are cleared, and the
        // selector collapses.
        if (R.id.fpv_btn_mylocation_type != view.getId() && R.id.fpv_btn_map_type != view.getId()) {
            selectChild(mapTypeSelector, view);
            mapTypeSelector.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the course-lock and home-lock buttons and makes tripod clickable. It leaves the
     * tripod selection, sportGearButton clickability and the isTrip / isNotHl flags as they are,
     * so callers clear those themselves.
     */
    public final void resetButtons() {
        clButton.setClickable(true);
        clButton.setImageResource(R.drawable.ic_cl);
        clButton.setSelected(false);

        hlButton.setClickable(true);
        hlButton.setImageResource(R.drawable.ic_hl);
        hlButton.setSelected(false);

        tripButton.setClickable(true);
    }


    /**
     * When a product is connected, starting the mode clicks the take-off widget in code and
     * reports "start".
     */
    @Override
    public void onStart() {
        if (ProductManager.INSTANCE.isConnected()) {
            takeOffWidget.triggerClick();
            FpvEventReporter.report("start");
        }
    }

    /** What startFlight runs once its checks pass: the take-off widget's own take-off. */
    @Override
    public void startFly() {
        onStart();
    }


    /**
     * Success maps POSITION to NORMAL "N", SPORT to SPORT "S" and TRIPOD to LOW "L", matching
     * syncSportGear. A non-null error leaves the gear and the label unchanged and shows no
     * message.
     */
    public void requestSoftSwitch(RainbowSoftSwitchJoyStickMode mode) {
        RemoteControllerHelper.INSTANCE.setSoftSwitchJoyStickMode(mode, error -> {
            if (error == null) {
                switch (mode) {
                    case POSITION:
                        VirtualStickManager.getInstance().setRemoteGear(RemoteControlManager.SportGear.NORMAL);
                        sportGearButton.setText("N");
                        showResourceToast(activity, R.string.switch_normal_speed);
                        break;
                    case SPORT:
                        VirtualStickManager.getInstance().setRemoteGear(RemoteControlManager.SportGear.SPORT);
                        sportGearButton.setText("S");
                        showResourceToast(activity, R.string.switch_sport_speed);
                        break;
                    case TRIPOD:
                        VirtualStickManager.getInstance().setRemoteGear(RemoteControlManager.SportGear.LOW);
                        sportGearButton.setText("L");
                        showResourceToast(activity, R.string.switch_low_speed);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Each view is null-checked, so a layout without one of them just leaves it unbound. The three
     * mode buttons all lead to onFlightModeButton, and the five map views to dispatchMapClick,
     * where the view id decides the action.
     */
    public final void bindClickListeners() {
        if (sportGearButton != null) {
            sportGearButton.setOnClickListener(view -> onSportGearClick(view));
        }
        View vrBtn = activity.findViewById(R.id.vr_mode_enter);
        if (vrBtn != null) vrBtn.setOnClickListener(view -> onVrClick(view));

        if (tripButton != null) {
            tripButton.setOnClickListener(view -> onTripodClick(view));
        }
        if (clButton != null) {
            clButton.setOnClickListener(view -> onClClick(view));
        }
        if (hlButton != null) {
            hlButton.setOnClickListener(view -> onHlClick(view));
        }

        View mylocationType = activity.findViewById(R.id.fpv_btn_mylocation_type);
        if (mylocationType != null) mylocationType.setOnClickListener(view -> onMyLocationClick(view));

        View mapType = activity.findViewById(R.id.fpv_btn_map_type);
        if (mapType != null) mapType.setOnClickListener(view -> onMapTypeToggle(view));

        View mapPlain = activity.findViewById(R.id.fpv_map_plain);
        if (mapPlain != null) mapPlain.setOnClickListener(view -> onPlainMapClick(view));

        View mapSatellite = activity.findViewById(R.id.fpv_map_satellite);
        if (mapSatellite != null) mapSatellite.setOnClickListener(view -> onSatelliteMapClick(view));

        View mapHybrid = activity.findViewById(R.id.fpv_map_hybrid);
        if (mapHybrid != null) mapHybrid.setOnClickListener(view -> onHybridMapClick(view));
    }

    /**
     * One-line forwarders used as listener targets; they add no logic.
     */
    private void onSportGearClick(View view) { onSportGearButtonClick(view); }
    private void onVrClick(View view) { onVrButtonClick(view); }
    private void onTripodClick(View view) { onFlightModeButton(view); }
    private void onClClick(View view) { onFlightModeButton(view); }
    private void onHlClick(View view) { onFlightModeButton(view); }
    private void onMyLocationClick(View view) { dispatchMapClick(view); }
    private void onMapTypeToggle(View view) { dispatchMapClick(view); }
    private void onPlainMapClick(View view) { dispatchMapClick(view); }
    private void onSatelliteMapClick(View view) { dispatchMapClick(view); }
    private void onHybridMapClick(View view) { dispatchMapClick(view); }


    /**
     * Tells the host that this is the FPV mode.
     */
    @Override
    public RainbowMode getRainbowMode() {
        return RainbowMode.FPV;
    }

    /**
     * Acts only when the reported switch position differs from the stored one. While modeSwitch is
     * still null, the first event is only recorded, with no gear change or toast. Positions one to
     * three select getGears()[0] to [2], and an unknown position uses index 2; for example, moving
     * from POSITION_ONE to POSITION_TWO applies getGears()[1], then sets the label and toast for
     * that gear.
     */
    @Override
    public void onResult(ModeSwitchEvent event) {
        if (modeSwitch != event.getFlightModeSwitch()) {
            if (mainHandler != null && modeSwitch != null) {
                mainHandler.post(() -> {
                    RemoteControlManager.SportGear gear;
                    switch (event.getFlightModeSwitch()) {
                        case POSITION_ONE:
                            gear = VirtualStickManager.getInstance().getRemoteControl().getGears()[0];
                            break;
                        case POSITION_TWO:
                            gear = VirtualStickManager.getInstance().getRemoteControl().getGears()[1];
                            break;
                        case POSITION_THREE:
                            gear = VirtualStickManager.getInstance().getRemoteControl().getGears()[2];
                            break;
                        default:
                            gear = VirtualStickManager.getInstance().getRemoteControl().getGears()[2];
                            break;

                    }
                    VirtualStickManager.getInstance().setRemoteGear(gear);
                    switch (gear) {
                        case NORMAL:
                            sportGearButton.setText("N");
                            showResourceToast(activity, R.string.switch_normal_speed);
                            break;
                        case SPORT:
                            sportGearButton.setText("S");
                            showResourceToast(activity, R.string.switch_sport_speed);
                            break;
                        case LOW:
                            sportGearButton.setText("L");
                            showResourceToast(activity, R.string.switch_low_speed);
                            break;
                        default:
                            break;
                    }
                });

            }
            // Stored outside the posted task, so a repeated event arriving before the task runs is
            // already filtered out.
            modeSwitch = event.getFlightModeSwitch();
        }
    }


    /**
     * Trace: on the ground readyForFpv is true. The first update with the flight active records
     * "FPV", reports the mode start, clears mission-executing and drops the latch, so later
     * updates do nothing. The first update while not flying rearms it for the next flight.
     */
    public final void autoEnterFpv() {


        if (readyForFpv) {
            if (isFlightActive()) {
                recordModeSwitch("FPV");
                reportModeStart();
                setMissionExecuting(false);
                readyForFpv = false;
            }
        }

        if (!isFlightActive()) {
            readyForFpv = true;
        }

    }

    /**
     * Only on the CN version, and only while the persisted flag is false. The callback writes the
     * flag whichever action closes the dialog, so later calls skip it; only the positive action
     * opens the help document.
     */
    public final void showHelpDialog() {
        if (!DroneApp.isCnVersion()) return;
        if (!SettingsStore.getBoolean("d1e8423eab156485f778a7c2a71b33b037ec9a82fe48a3d93806c939f718f1d3a6049ac8ff9a17b1", false)) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.help_setting)
                    .content(R.string.common_problem_content)
                    .negativeText(R.string.see_later).negativeColor(Color.GRAY)
                    .positiveText(R.string.go_to_view)
                    .onAny((materialDialog, dialogAction) -> {
                        if (dialogAction == DialogAction.POSITIVE) {
                            HelpSettingFragment.openUrlSafely(activity, "https://docs.example/doc/help");
                        }
                        SettingsStore.putBoolean("d1e8423eab156485f778a7c2a71b33b037ec9a82fe48a3d93806c939f718f1d3a6049ac8ff9a17b1", true);
                    })
                    .build().show();
        }
    }

    /**
     * Success sets virtualStickEnabled, resets all virtual-stick tasks and starts tracking once.
     * Failure shows the error text and the flag stays false.
     */
    private void onVirtualStickEnabled(ErrorInfo result) {
        if (result == null) {
            virtualStickEnabled = true;
            VirtualStickManager.getInstance().stopTasks();
            VirtualStickManager.getInstance().startTrackOnce();
        } else {
            showToastMessage(activity, result.getDescription());
        }
    }

    /**
     * Updates only the buttons and isTrip; it sends no command, so callers must have enabled
     * tripod first or be about to.
     */
    public final void enterTripod() {
        showResourceToast(activity, R.string.enter_tripod);
        tripButton.setSelected(true);
        clButton.setClickable(false);
        hlButton.setClickable(false);
        clButton.setImageResource(R.mipmap.ic_cl_disable);
        hlButton.setImageResource(R.mipmap.ic_hl_disable);
        isTrip = true;
    }

    /**
     * Second guide in the chain. With a product connected it highlights the capture panel and
     * opens the help dialog when dismissed; a skip ends the chain. Without a product it goes
     * straight to the help dialog.
     */
    public final void showPhotoPreviewGuide() {
        if (ProductManager.INSTANCE.isConnected()) {
            showShowcaseDelayed(
                    activity.findViewById(R.id.CameraCapturePanel), R.string.photo_preview_guide_title, R.string.photo_preview_guide_text,
                    "d1e8423eab1564852e393fd3135ef8172f223771fc387e49613018ce2a3000a4f2292d926b5225ae", 200,
                    new GuideListener() {
                        @Override
                        public void onShown(ShowcaseView view) {

                        }

                        @Override
                        public void onTouch(MotionEvent event) {

                        }

                        @Override
                        public void onDismissed(ShowcaseView view) {
                            showHelpDialog();
                        }

                        @Override
                        public void onHidden(ShowcaseView view) {
                        }
                    }
            );
        } else {
            showHelpDialog();
        }
    }

    /**
     * First guide in the chain: mode tip, then the photo preview guide, then the help dialog. The
     * persisted flag is read under the same key that is passed to showShowcaseDelayed; once that
     * flag is set, the tip is skipped and the chain continues.
     */
    public final void showModeTip() {
        if (!SettingsStore.getBoolean("681f3cd57d8e5c5c15e8dda4d145ea2c38381e4049e52bc5", false)) {
            showShowcaseDelayed(
                    activity.findViewById(R.id.mode_layout), R.string.mode_tip_title, R.string.mode_tip_text,
                    "681f3cd57d8e5c5c15e8dda4d145ea2c38381e4049e52bc5", 1000,
                    new GuideListener() {
                        @Override
                        public void onShown(ShowcaseView view) {

                        }

                        @Override
                        public void onTouch(MotionEvent event) {

                        }

                        @Override
                        public void onDismissed(ShowcaseView view) {
                            showPhotoPreviewGuide();
                        }

                        @Override
                        public void onHidden(ShowcaseView view) {
                        }
                    }
            );
        } else {
            showPhotoPreviewGuide();
        }
    }

    /**
     * This mode ignores camera, map and marker callbacks.
     */
    @Override
    public void onCameraChange() {

    }

    @Override
    public void onMapClick(Coordinate latLng) {

    }

    @Override
    public void onMarkerClick(String id) {

    }

    @Override
    public void onMarkerDrag(String id, Coordinate coordinate) {

    }

    @Override
    public void onMarkerDragEnd(String marker, Coordinate coordinate) {

    }

    @Override
    public void onMapOperate(String action, Object arg) {

    }

    // Bearing from the home point towards the aircraft, in degrees.
    public final float getYaw() {
        // corner shares the aircraft's latitude and the home's longitude, so its distance to the
        // aircraft is the east–west offset. Dividing that by the home-to-aircraft distance gives
        // the sine of the angle from the north–south line. Example: 100 from home and 50 to the
        // east gives asin(0.5) = 30.
        LatLng corner = new LatLng(aircraftLocation.getLatitude(), homePoint.getLongitude());

        LatLng p1 = new LatLng(homePoint.getLatitude(), homePoint.getLongitude());
        LatLng p2 = new LatLng(aircraftLocation.getLatitude(), aircraftLocation.getLongitude());

        float distance1 = MapGeoHelper.distanceMeters(p1, p2);

        LatLng p4 = new LatLng(aircraftLocation.getLatitude(), aircraftLocation.getLongitude());

        float distance2 = MapGeoHelper.distanceMeters(corner, p4);

        // When the aircraft sits on the home point there is no bearing, so the current heading is
        // kept.
        if (distance1 == 0) {
            return aircraftHeading;
        }
        float asin = (float) Math.toDegrees(Math.asin(distance2 / distance1));

        // Quadrant correction, continuing with an angle of 30: north-east keeps 30, north-west
        // becomes -30, south-west becomes 30 − 180 = -150, and south-east becomes 180 − 30 = 150.
        if (aircraftLocation.getLongitude() - homePoint.getLongitude() < 0 && aircraftLocation.getLatitude() - homePoint.getLatitude() >= 0) {
            asin = -asin;
        }

        if (aircraftLocation.getLongitude() - homePoint.getLongitude() < 0 && aircraftLocation.getLatitude() - homePoint.getLatitude() <= 0) {
            asin = asin - 180;
        }
        if (aircraftLocation.getLongitude() - homePoint.getLongitude() >= 0 && aircraftLocation.getLatitude() - homePoint.getLatitude() < 0) {
            asin = 180 - asin;
        }

        return asin;

    }

    /**
     * Starts VrActivity and then tells the host through an "enter_vr_mode" intent.
     */
    public final void openVrMode() {
        Intent intent = new Intent(activity, VrActivity.class);
        activity.startActivity(intent);
        modeHost.dispatchIntent(new Intent("enter_vr_mode"), null, null);
    }

    /**
     * The gear is synced before isFpv turns on telemetry handling. Then the layouts appear, the
     * guide chain starts and the remote control is enabled.
     */
    @Override
    public void show() {
        super.show();
        syncSportGear();
        isFpv = true;
        fpvLayout.setVisibility(View.VISIBLE);
        mapBtnContainer.setVisibility(View.VISIBLE);
        flyInfoLayout.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.vr_mode_enter).setVisibility(View.VISIBLE);
        showModeTip();
        VirtualStickManager.getInstance().getRemoteControl().setAutoControl(true);
    }

    /**
     * A lock left active is undone with aircraft-heading orientation and an exit_mission toast,
     * whichever path entered it. An active tripod is turned off through the bridge. The remote
     * control is disabled and the listener added by syncSportGear is removed.
     */
    @Override
    public void hide() {
        super.hide();
        isFpv = false;
        fpvLayout.setVisibility(View.GONE);
        flyInfoLayout.setVisibility(View.GONE);
        activity.findViewById(R.id.vr_mode_enter).setVisibility(View.GONE);

        if (isNotHl) {
            FlightControllerBridge.INSTANCE.setFlightOrientationMode(RainbowFlightOrientationMode.AIRCRAFT_HEADING, commandFinishedCallback);
            showResourceToast(activity, R.string.exit_mission);
        }

        if (isTrip) {
            FlightControllerBridge.INSTANCE.setTripodModeEnabled(false, ErrorInfo -> postTripodExitResult(ErrorInfo));
        }
        VirtualStickManager.getInstance().getRemoteControl().setAutoControl(false);

        VirtualStickManager.getInstance().getRemoteControl().removeListener(this);
    }

    /**
     * Straight-line distance by MapGeoHelper.distanceMeters between homePoint and
     * aircraftLocation; it needs both to be non-null, which means telemetry must have arrived
     * while the mode was showing.
     */
    public final float distanceToHome() {
        return MapGeoHelper.distanceMeters(new LatLng(homePoint.getLatitude(), homePoint.getLongitude()),
                new LatLng(aircraftLocation.getLatitude(), aircraftLocation.getLongitude()));

    }

    /**
     * Returns silently unless the aircraft is flying and the virtual-stick path applies.
     */
    public final void startMode(RemoteControlManager.MiniMode miniMode) {
        if (!isFlightActive() || !isRecordingSupported()) {
            return;
        }

        // Aircraft and tripod modes use the BODY coordinate system, course lock and home lock use
        // GROUND. If startCoordinateSystem reports no controller, the method stops before any mini
        // mode is set.
        if (miniMode == RemoteControlManager.MiniMode.AIRCRAFT || miniMode == RemoteControlManager.MiniMode.TRIP) {
            if (!startCoordinateSystem(RainbowFlightCoordinateSystem.BODY)) return;
        } else {
            if (!startCoordinateSystem(RainbowFlightCoordinateSystem.GROUND)) return;
        }

        // Course lock fixes the yaw target at the heading when pressed. Home lock starts from the
        // bearing out of home, which onAircraftState then refreshes on each update.
        if (miniMode == RemoteControlManager.MiniMode.CL) {
            VirtualStickManager.getInstance().getRemoteControl().setMiniMode(RemoteControlManager.MiniMode.CL);
            VirtualStickManager.getInstance().getRemoteControl().setYawTarget(aircraftHeading);
        } else if (miniMode == RemoteControlManager.MiniMode.HL) {
            VirtualStickManager.getInstance().getRemoteControl().setMiniMode(RemoteControlManager.MiniMode.HL);
            VirtualStickManager.getInstance().getRemoteControl().setYawTarget(getYaw());
        } else if (miniMode == RemoteControlManager.MiniMode.TRIP) {
            VirtualStickManager.getInstance().getRemoteControl().setMiniMode(RemoteControlManager.MiniMode.TRIP);
        } else if (miniMode == RemoteControlManager.MiniMode.AIRCRAFT) {
            VirtualStickManager.getInstance().getRemoteControl().setMiniMode(RemoteControlManager.MiniMode.AIRCRAFT);
        }

        // Virtual stick is enabled only when the controller is present; the outcome is handled by
        // onVirtualStickEnabled.
        if (!FlightControllerBridge.INSTANCE.isControllerMissing()) {
            VirtualStickManager.getInstance().resetHeadingTask();
            VirtualStickManager.getInstance().sendMapCommand(true, 1.2, error -> onVirtualStickEnabled(error));
        }


    }

    /**
     * The flag is cleared before the drive is stopped, so onAircraftState stops retrying. Every
     * exit path (return home, lock exit, landing, uninit) calls it.
     */
    public final void stopVirtualStick() {
        virtualStickEnabled = false;
        VirtualStickManager.getInstance().exitVirtualStick();
    }

    /**
     * Marks only the target among the direct children as selected; a target that is not a child
     * leaves every child deselected.
     */
    public final void selectChild(ViewGroup parent, View target) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            if (target == view) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * configureVirtualStick always runs first. Without a controller it returns false before
     * touching the sticks. Otherwise sticks and remote mode are cleared before control is enabled
     * and the roll/pitch coordinate system is applied.
     */
    public boolean startCoordinateSystem(RainbowFlightCoordinateSystem coordinate) {
        super.configureVirtualStick();

        if (FlightControllerBridge.INSTANCE.isControllerMissing()) {
            return false;
        }
        VirtualStickManager.getInstance().getRemoteControl().reset();
        VirtualStickManager.getInstance().getRemoteControl().release();
        VirtualStickManager.getInstance().getRemoteControl().setAutoControl(true);
        FlightControllerBridge.INSTANCE.setRollPitchCoordinateSystem(coordinate);
        return true;
    }


    /**
     * Any id missing from the layout leaves its field null.
     */
    public final void findViews(Activity activity) {
        fpvLayout = activity.findViewById(R.id.fpv_layout);
        mapBtnContainer = activity.findViewById(R.id.fpv_map_btn_container);
        mapTypeSelector = activity.findViewById(R.id.fpv_map_type_selector);
        returnHomeWidget = activity.findViewById(R.id.fpv_return_home_widget);
        takeOffWidget = activity.findViewById(R.id.fpv_take_off_widget);
        hlButton = activity.findViewById(R.id.fpv_btn_hl);
        clButton = activity.findViewById(R.id.fpv_btn_cl);
        tripButton = activity.findViewById(R.id.fpv_btn_trip);
        sportGearButton = activity.findViewById(R.id.fpv_sport_gear);
        latitudeView = activity.findViewById(R.id.latitude);
        longitudeView = activity.findViewById(R.id.longitude);
        flyInfoLayout = activity.findViewById(R.id.fpv_fly_info);
        helpButton = activity.findViewById(R.id.fpv_btn_help);
    }

    /**
     * Ready means the product is not busy and the remote controller is connected.
     */
    public final boolean isReady() {
        return !ProductManager.INSTANCE.isOffline()
                && !RemoteControllerHelper.INSTANCE.isDisconnected();
    }

    /**
     * Pattern "#.000000000" always prints nine decimals and drops a zero integer part: 22.5
     * becomes "22.500000000" and 0.5 becomes ".500000000". Nothing is shown until a location
     * exists.
     */
    public final void updateCoordinates() {
        if (aircraftLocation != null) {
            DecimalFormat df = new DecimalFormat("#.000000000");
            latitudeView.setText("" + df.format(aircraftLocation.getLatitude()));
            longitudeView.setText("" + df.format(aircraftLocation.getLongitude()));
        }
    }

    /**
     * Virtual stick is stopped before base teardown, on the virtual-stick path only.
     */
    @Override
    public void uninit() {

        if (isRecordingSupported()) {
            stopVirtualStick();
        }
        super.uninit();
    }

    /**
     * Skipped while the remote controller is disconnected. On non-MiniBasic devices this mode
     * registers as a remote-control listener, which hide removes. On MiniBasic devices the current
     * soft-switch mode is read and mapped to a gear and label, as in requestSoftSwitch; a failure
     * leaves both unchanged.
     */
    public final void syncSportGear() {
        if (RemoteControllerHelper.INSTANCE.isDisconnected()) {
            return;
        }

        if (!DroneApp.isMiniBasic()) {
            VirtualStickManager.getInstance().getRemoteControl().addListener(this);
        } else {
            RemoteControllerHelper.INSTANCE.getSoftSwitchJoyStickMode(new ResultCallback4<RainbowSoftSwitchJoyStickMode>() {
                @Override
                public void onSuccess(RainbowSoftSwitchJoyStickMode softSwitchJoyStickMode) {
                    switch (softSwitchJoyStickMode) {
                        case POSITION:
                            VirtualStickManager.getInstance().setRemoteGear(RemoteControlManager.SportGear.NORMAL);
                            sportGearButton.setText("N");
                            break;
                        case SPORT:
                            VirtualStickManager.getInstance().setRemoteGear(RemoteControlManager.SportGear.SPORT);
                            sportGearButton.setText("S");
                            break;
                        case TRIPOD:
                            VirtualStickManager.getInstance().setRemoteGear(RemoteControlManager.SportGear.LOW);
                            sportGearButton.setText("L");
                            break;
                    }
                }

                @Override
                public void onError(@Nullable ErrorInfo error) {
                }
            });
        }
    }


}
