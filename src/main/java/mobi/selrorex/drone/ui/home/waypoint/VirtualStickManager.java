/*
 * Flies a drone by virtual-stick commands. The wanted east/north velocity, yaw rate and climb rate
 * live in shared fields, periodic TimerTask subclasses adjust them each tick until a goal is met,
 * and logTaskTick sends them to VirtualStickController. Waypoint missions chain through callbacks:
 * setCurrentWaypoint climbs, executeWaypoint may turn in place, flyToWaypointLocation schedules a
 * TargetTask, runAction runs the waypoint's actions one by one, and goToWaypoint moves to the next
 * index until the finished action runs. Orbits use CircleTask, and interval photography is driven
 * by a 200 ms Rx timer that checks elapsed time or travelled distance. Only one Timer is kept at a
 * time, so each stage's completion calls stopTasks before the next stage is scheduled.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.base.dataModel.RainbowCameraMode;
import com.example.base.dataModel.RainbowFlightCoordinateSystem;
import com.example.base.dataModel.RainbowFlightMode;
import com.example.base.dataModel.RainbowHotpointHeading;
import com.example.base.dataModel.RainbowRollPitchControlMode;
import com.example.base.dataModel.RainbowRotationMode;
import com.example.base.dataModel.RainbowVerticalControlMode;
import com.example.base.dataModel.RainbowWaypointActionType;
import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import com.example.base.dataModel.RainbowYawControlMode;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import mobi.selrorex.drone.codec.Encoder;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.ui.home.hotpoint.HotPointMissionConfig;

import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.Attitude2;
import unnamed.Attitude3;
import unnamed.CameraController;
import unnamed.CompleteCallback;
import unnamed.Coordinate;
import unnamed.DroneActionHandler;
import unnamed.DroneApp;
import unnamed.ErrorInfo;
import unnamed.FlightControllerBridge;
import unnamed.GeoUtils;
import unnamed.GimbalHelper;
import unnamed.GimbalState2;
import unnamed.KeyBuilder;
import unnamed.LatLng2;
import unnamed.MapGeoHelper;
import unnamed.MissionSettings;
import unnamed.MissionWaypoint;
import unnamed.ResultCallback3;
import unnamed.RotateCommand;
import unnamed.SettingsStore;
import unnamed.SignatureHelper;
import unnamed.DefaultPanelState;
import unnamed.StopRecordMissionAction;
import unnamed.TimelineAction;
import unnamed.TimelineMissionManager;
import unnamed.VideoEvent;
import unnamed.VirtualStickController;
import unnamed.VirtualStickData;
import unnamed.WaypointAction2;
import unnamed.WaypointArranger;

/**
 * 虚拟摇杆管理中枢
 */
public class VirtualStickManager {

    /**
     * Three fixed keys compared case-insensitively. selectKey stores one of them in currentKey,
     * and logTaskTick sends stick data only while currentKey equals keyTwo.
     */
    public static String keyOne = "47fef8b579b3f60b996f39377ce6a24b";
    public static VirtualStickManager instance;
    public static String keyTwo = "5c717261e952a2814d3618cf2a5c8afa";
    public static String keyThree = "4cbea13520241aa512d8a539a8d944a5";

    /**
     * Starts as keyTwo, so stick data flows until selectKey receives a non-empty key that matches
     * none of the three, which switches it to keyOne.
     */
    public static String currentKey = keyTwo;

    /**
     * Number of timer ticks between stick-data sends. With the 100 ms timerPeriod, a value of 2
     * gives one send per 200 ms from CircleTask, TargetTask and TypedTask. TargetTask also re-aims
     * its velocity every 2 × logInterval ticks, that is every 400 ms.
     */
    public static int logInterval = 2;
    /**
     * Period in milliseconds for every Timer schedule in this class except TrackTask, which uses a
     * fixed 200 ms.
     */
    public static int timerPeriod = 100;
    /**
     * Despite the name, this is mostly compared with altitudes: it is the "already at altitude"
     * threshold in setCurrentWaypoint, moveToTarget and computeSpeed, and the default
     * positionTolerance of TargetTask. rotateToHeading scales it by 5 (0.5) for its coarse first
     * climb.
     */
    public static float angleTolerance = 0.1f;
    /**
     * Used as the yaw speed passed to rotateAndTrack for in-place turns, and returned by
     * getWaypointSpeed for plain missions or when no config is set.
     */
    public static int defaultSpeed = 20;
    /**
     * Horizontal speed handed to aimAtLatLngStep when moveToLocationStep starts a leg, and the
     * speed of the GO_FIRST_WAYPOINT return leg.
     */
    public static float defaultStep = 4f;
    /**
     * Returned by getWaypointSpeed for area or capture missions and used as the turn speed of
     * ROTATE_AIRCRAFT actions.
     */
    public static int fallbackSpeed = 30;
    public static int speedLevel = 3;
    /**
     * Sentinel that clampStepByGap and computeCurveHeading return when no grouped waypoint is
     * found. flyToWaypointLocation compares yaw results against it before using them.
     */
    public static int invalidValue = -9999;

    // 任务起始航点序号
    public int currentIndex;
    /**
     * Last camera event given through setCameraState. isPhotoModeEnabled and finishPhotoSetup read
     * its mode and active flag.
     */
    public VideoEvent cameraState;
    public MissionSettings missionConfig;
    /**
     * Subscription of the 200 ms photo timer. startPhotoTimer disposes any earlier one before
     * subscribing again, and resetState disposes it, so at most one photo timer runs.
     */
    public Disposable photoDisposable;
    /**
     * Waypoints keyed by KeyBuilder.buildKey(context, index, 0). Its size is the index bound:
     * isWaypointIndexValid requires index < size, and executeWaypoint treats index == size as the
     * last waypoint.
     */
    public Map<String, MissionWaypoint> waypointMap;
    /**
     * The single shared scheduler. Every scheduling method except moveToLocationStep schedules
     * only when this is null, so a new stage is silently skipped until stopTasks or cancelTimers
     * has cancelled and cleared it.
     */
    public Timer timer;

    /**
     * 当前坐标
     */
    public Coordinate currentLocation;

    /**
     * Orbit task, scheduled only by startHotPoint. updateHotPointHeading also feeds it the bearing
     * to the centre.
     */
    public CircleTask circleTask;
    /**
     * Task of the current waypoint leg, created in flyToWaypointLocation.
     */
    public TargetTask targetTask;
    /**
     * Holds the altitude, heading or gimbal TypedTask. rotateAndTrackWithTolerance reads it back
     * right after scheduling to change its yaw tolerance.
     */
    public TypedTask currentTask;
    /**
     * Receives mission progress, shooting changes and completion. Most mission steps call it
     * without a null check, so it must be set before a mission starts.
     */
    public MissionListener missionListener;
    public TrackTask trackTask;
    /**
     * Gimbal attitude from setFocusState. GIMBAL_PITCH actions use the timed rotateAbsolute path
     * only when this is set, and TargetTask compares its pitch with the wanted pitch.
     */
    public Attitude2 focusState;
    /**
     * Given through setPhotoRecord. It receives a take_photo_error intent when a timer-driven shot
     * reports an error.
     */
    public DroneActionHandler intentSender;

    /**
     * 当前高度
     */
    public float currentAltitude;

    // 距离上次拍摄时间
    public long lastPhotoTime;
    /**
     * Points of interest looked up with KeyBuilder.buildFocusKey(waypointName, 1). A match becomes
     * the TargetTask focus point used for gimbal pitch in POI mode.
     */
    public Map<String, CameraFocusPoint> focusPoints;
    // 距离上次经纬度
    public Coordinate lastLocation;
    /**
     * Task of moveToLocationStep. It is tracked separately from currentTask, and its own null
     * check decides whether a new leg is scheduled.
     */
    public TypedTask latLngTask;

    /**
     * 当前速度x
     */
    public float velocityX;

    /**
     * 当前速度y
     */
    public float velocityY;

    /**
     * 角速度 偏航值
     */
    public float yawRate;

    /**
     * 当前速度z 高度坐标差
     */
    public float climbRate;

    /**
     * 当前航向角
     */
    public float currentHeading = 0.0F;

    /**
     * Non-null only while an orbit runs. stopTasks clears it, which also makes
     * updateHotPointHeading a no-op.
     */
    public HotPointMissionConfig hotPointConfig = null;
    /**
     * Time of the last resetRemoteHeading call from logTaskTick, used to limit that call to once
     * per 600 ms.
     */
    public long lastRefreshTime = 0L;
    /**
     * Index of the waypoint last reached by onWaypointMoved. The photo timer looks at index + 1
     * for a STOP_MULTIPLE action, and resetState sets it back to 1.
     */
    public int currentWaypointIndex = 1;
    // 是否正在拍摄
    public boolean shooting = false;
    // 拍照模式状态
    public ShootPhotoModeState photoModeState = ShootPhotoModeState.setModeFail;
    // 是否已经开始计时
    public boolean timingStarted = false;
    public final int modeNormal;
    public final int modeHotPoint;
    /**
     * Main-thread handler for posting timer and camera callbacks. stopAll removes every pending
     * post, including STAY waits and delayed waypoint starts.
     */
    public Handler mainHandler;
    /**
     * Created once per manager. Missions reconfigure it, and exitVirtualStick stops it when the
     * exit command reports back.
     */
    public RemoteControlManager remoteControl;

    public VirtualStickManager() {
        modeNormal = 1;
        modeHotPoint = 2;
        mainHandler = new Handler(Looper.getMainLooper());
        remoteControl = new RemoteControlManager();
    }

    /**
     * Like limitYawSpeed, but large errors get a fixed coarse rate carrying the sign of speed,
     * which is not capped by speed. Example: a 120° error gives 90 even for speed 20, a 50° error
     * gives 40, and a 20° error falls through to limitYawSpeed and gives 10.
     */
    public static float limitYawSpeedCoarse(float target, float current, float speed) {
        float difference = angleDifference(target, current);
        float limited = limitYawSpeed(target, current, speed);
        if (difference > 100.0F) {
            return 90.0F * (speed / Math.abs(speed));
        } else if (difference > 65.0F) {
            return 60.0F * (speed / Math.abs(speed));
        } else if (difference > 35.0F) {
            return 40.0F * (speed / Math.abs(speed));
        }
        return limited;
    }

    /**
     * Smallest unsigned angle between two headings in degrees, wrapping at 360. Example: 350 and
     * 10 differ by 340, which is at least 180, so the result is 20.
     */
    public static float angleDifference(float first, float second) {
        float difference = Math.abs(first - second);
        return difference >= 180.0F ? Math.abs(360.0F - difference) : difference;
    }

    /**
     * Caps the magnitude at 40 and then gives it the sign that turns current toward target the
     * short way. Example: speed 55, target 90, current 10 gives +40.
     */
    public static float signedAngleStep(float target, float current, float speed) {
        return applyDirection(target, current, Math.abs(speed) > 40.0F ? 40.0F : speed);
    }

    /**
     * Returns |speed| when the short way from current to target is increasing heading, otherwise
     * -|speed|. With difference = current - target: target 90, current 10 gives -80, whose
     * magnitude is below 180, so the result is positive. Target 10, current 350 gives 340, which
     * is at least 180, so it is also positive, crossing 360.
     */
    public static float applyDirection(float target, float current, float speed) {
        float difference = current - target;
        boolean positive = difference > 0.0F ? !(difference < 180.0F) : Math.abs(difference) < 180.0F;
        return positive ? Math.abs(speed) : -Math.abs(speed);
    }

    /**
     * Maps the remaining error to a step with the sign of speed: up to 1° gives 0.5, up to 5°
     * gives 1, up to 10° gives 4, up to 20° gives 10, up to 35° gives 20, and beyond that speed
     * itself. A step larger than |speed| is replaced by speed. Example: 8° error with speed 20
     * gives 4, and with speed 3 gives 3.
     */
    public static float limitYawSpeed(float target, float current, float speed) {
        float difference = angleDifference(target, current);
        float step;
        if (difference <= 1.0F) {
            step = speed / Math.abs(speed) * 0.5F;
        } else if (difference <= 5.0F) {
            step = speed / Math.abs(speed) * 1.0F;
        } else if (difference <= 10.0F) {
            step = speed / Math.abs(speed) * 4.0F;
        } else if (difference <= 20.0F) {
            step = speed / Math.abs(speed) * 10.0F;
        } else if (difference <= 35.0F) {
            step = speed / Math.abs(speed) * 20.0F;
        } else {
            step = speed;
        }
        return !(Math.abs(step) > Math.abs(speed)) ? step : speed;
    }

    /**
     * Same ladder as limitYawSpeed except the 20–30° band gives 15 and anything over 30° keeps
     * speed. TargetTask.accumulated applies it every tick to slow the yaw as the heading closes
     * in.
     */
    public static float computeYawStep(float target, float current, float speed) {
        float difference = angleDifference(target, current);
        float step;
        if (difference <= 1.0F) {
            step = speed / Math.abs(speed) * 0.5F;
        } else if (difference <= 5.0F) {
            step = speed / Math.abs(speed) * 1.0F;
        } else if (difference <= 10.0F) {
            step = speed / Math.abs(speed) * 4.0F;
        } else if (difference <= 20.0F) {
            step = speed / Math.abs(speed) * 10.0F;
        } else if (difference <= 30.0F) {
            step = speed / Math.abs(speed) * 15.0F;
        } else {
            step = speed;
        }
        return !(Math.abs(step) > Math.abs(speed)) ? step : speed;
    }

    /**
     * Empty input restores keyTwo. Any of the three known keys also selects keyTwo, and any other
     * text selects keyOne, which stops logTaskTick from sending stick data.
     */
    public static void selectKey(String selectedKey) {
        if (TextUtils.isEmpty(selectedKey)) {
            currentKey = keyTwo;
            return;
        }

        currentKey = (selectedKey.equalsIgnoreCase(keyOne) || selectedKey.equalsIgnoreCase(keyTwo) || selectedKey.equalsIgnoreCase(keyThree)) ? keyTwo : keyOne;
    }

    public static float getDefaultStep() {
        return defaultStep;
    }

    public static int getSpeedLevel() {
        return speedLevel;
    }

    public static float getDefaultSpeed() {
        return defaultSpeed;
    }

    public static float getTolerance() {
        return angleTolerance;
    }

    public static float getAngleTolerance() {
        return angleTolerance;
    }

    public static int getLogInterval() {
        return logInterval;
    }

    /**
     * Lazily creates the shared manager on first call. The setVirtualStickMode call passes apply =
     * false, so it returns at once and sends nothing.
     */
    public static VirtualStickManager getInstance() {
        if (instance == null) {
            (instance = new VirtualStickManager()).setVirtualStickMode(false, null, false);
        }
        return instance;
    }

    /**
     * Result of a shot fired by the photo timer: a null error goes to
     * missionListener.onTakePhoto, and a non-null error is forwarded through intentSender with
     * its description.
     */
    private void onStartShootPhoto(ErrorInfo error) {
        logPhotoCommand("startShootPhoto", error);
        if (error == null) {
            missionListener.onTakePhoto();
        } else {
            intentSender.dispatchIntent(new Intent("take_photo_error"), null, error.getDescription());
        }
    }

    // 定时检查间隔拍照
    private void onPhotoTimerTick(Long tick) throws Throwable {
        // 间隔距离
        double intervalDistance = getPhotoInterval() * missionConfig.speed;
        // 等时拍照
        if (getCaptureMode() == AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_TIME_INTERVAL) {
            // Time-interval capture with intervals of at least 3 s (see isCaptureMode) fires
            // single shots from this tick. Shorter intervals take the else branch, where the
            // camera's own interval mode set up by startPhotoSetup does the shooting. The interval
            // distance is interval × mission speed, e.g. 3 s × 5 m/s = 15 m.
            if (isCaptureMode()) {
                // 不在拍摄模式
                if (photoModeState == ShootPhotoModeState.noInMode) {
                    startPhotoSetup(null);
                }
                // Seeds the last-shot position the first time the timer ticks after resetState
                // cleared it.
                if (lastLocation == null) {
                    lastLocation = new Coordinate(currentLocation.getLatitude(), currentLocation.getLongitude());
                }
                if (shooting) {
                    long time = System.currentTimeMillis();
                    // Whole elapsed seconds, by integer division: with a 3 s interval a shot fires
                    // on the first 200 ms tick at or after 3000 ms. The time and place of this
                    // shot become the new reference.
                    if ((time - lastPhotoTime) / 1000L >= getPhotoInterval()) {
                        lastPhotoTime = time;
                        // 记录当前位置
                        lastLocation.setLatitude(currentLocation.getLatitude());
                        lastLocation.setLongitude(currentLocation.getLongitude());
                        CameraController.INSTANCE.startShootPhoto(error -> onStartShootPhoto(error));

                        // 判断是否达到停止拍照点
                        Coordinate location = GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS");
                        // Looks at the next waypoint. When it carries STOP_MULTIPLE and is closer
                        // than one interval distance, shooting ends now so no further shot is
                        // taken before reaching it.
                        String waypointKey = KeyBuilder.buildKey(AppContext.getContext(), currentWaypointIndex + 1, 0);
                        MissionWaypoint nextWaypoint = waypointMap.get(waypointKey);
                        if (nextWaypoint != null && nextWaypoint.hasAction(RainbowWaypointActionType.STOP_MULTIPLE)
                                && MapGeoHelper.computeDistance(location, nextWaypoint.getCoordinate()) < intervalDistance) {
                            shooting = false;
                            onUpdateUiTools();
                        }
                    }
                } else {
                    // While paused, the reference time keeps following the clock, so the first
                    // shot after resuming waits a full interval.
                    lastPhotoTime = System.currentTimeMillis();
                }
            } else {
                // Camera-driven interval mode: re-enter the mode if shooting was asked for but the
                // mode was lost, and stop the camera one interval after shooting was turned off.
                boolean shootingNow = shooting;
                if (shootingNow && photoModeState == ShootPhotoModeState.noInMode) {
                    startPhotoSetup(null);
                } else if (!shootingNow && photoModeState == ShootPhotoModeState.inMode) {
                    // Waits one interval after shooting was switched off before stopping the
                    // camera, then restarts the reference time.
                    if ((System.currentTimeMillis() - lastPhotoTime) / 1000L >= getPhotoInterval()) {
                        stopShooting();
                        lastPhotoTime = System.currentTimeMillis();
                    }
                } else if (shootingNow && photoModeState == ShootPhotoModeState.inMode) {
                    long time = System.currentTimeMillis();
                    if ((time - lastPhotoTime) / 1000L >= getPhotoInterval()) {
                        lastPhotoTime = time;
                        missionListener.onTakePhoto();
                    }
                } else {
                    lastPhotoTime = System.currentTimeMillis();
                }
                // Same STOP_MULTIPLE look-ahead as above. Here the camera is also stopped, because
                // it is shooting on its own.
                Coordinate location = GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS");
                String waypointKey = KeyBuilder.buildKey(AppContext.getContext(), currentWaypointIndex + 1, 0);
                MissionWaypoint nextWaypoint = waypointMap.get(waypointKey);
                if (nextWaypoint != null && nextWaypoint.hasAction(RainbowWaypointActionType.STOP_MULTIPLE)
                        && MapGeoHelper.computeDistance(location, nextWaypoint.getCoordinate()) < intervalDistance) {
                    shooting = false;
                    onUpdateUiTools();
                    stopShooting();
                }
            }
        }
        // 等距拍照
        else if (getCaptureMode() == AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_DIST_INTERVAL) {
            // 不在拍摄模式
            if (photoModeState == ShootPhotoModeState.noInMode) {
                startPhotoSetup(null);
            }
            // Equal-distance capture: the reference position is where the last shot was taken, or
            // where shooting was last paused.
            if (lastLocation == null) {
                lastLocation = new Coordinate(currentLocation.getLatitude(), currentLocation.getLongitude());
            }
            // 距离大于等于设置距离进行拍照
            if (shooting) {
                Coordinate last = lastLocation;
                if (last != null) {
                    Coordinate current = currentLocation;
                    if (current != null) {
                        // A shot fires once the aircraft is at least one interval distance from
                        // the last shot position, e.g. 10 m for a 2 s interval at 5 m/s. The
                        // reference then moves to the current position.
                        float distance = MapGeoHelper.computeDistance(last, current);
                        Coordinate lastAgain = lastLocation;
                        if (lastAgain != null) {
                            Coordinate currentAgain = currentLocation;
                            if (currentAgain != null && distance >= intervalDistance) {
                                lastAgain.setLatitude(currentAgain.getLatitude());
                                lastLocation.setLongitude(currentLocation.getLongitude());
                                CameraController.INSTANCE.startShootPhoto(error -> onStartShootPhoto(error));
                            }
                        }
                    }
                }
            } else {
                // While not shooting, the reference position follows the aircraft, so distance is
                // counted again from where shooting resumes.
                lastLocation.setLatitude(currentLocation.getLatitude());
                lastLocation.setLongitude(currentLocation.getLongitude());
            }
        }
    }

    public Map<String, MissionWaypoint> getLatLngOfTask() {
        return waypointMap;
    }

    /**
     * 航点平滑：计算同组连续航点的偏航角速度
     */
    public final float clampStepByGap(MissionWaypoint waypoint, Coordinate start, Coordinate target, float speed) {
        // Collects the run of consecutive waypoints from this one onward that are grouped and
        // share its group number, stopping at the first index outside the map or outside the
        // group.
        ArrayList<MissionWaypoint> missionWaypointList = new ArrayList<>();
        int index = waypoint.getIndex();
        int position;
        while (true) {
            int size = waypointMap.size();
            position = 0;
            if (index >= size) {
                break;
            }
            MissionWaypoint groupWaypoint = waypointMap.get(KeyBuilder.buildKey(AppContext.getContext(), index, 0));
            if (!groupWaypoint.isGrouped() || groupWaypoint.getGroup() != waypoint.getGroup()) {
                break;
            }
            missionWaypointList.add(groupWaypoint);
            index++;
        }
        // No grouped run starting here: the sentinel tells flyToWaypointLocation to fall back to
        // its own yaw rate.
        if (missionWaypointList.isEmpty()) {
            return invalidValue;
        }
        MissionWaypoint lastWaypoint = missionWaypointList.get(missionWaypointList.size() - 1);
        // Total turn is from the current heading to the yaw of the last waypoint in the run.
        float angle = angleDifference(lastWaypoint.getWaypoint().heading, currentHeading);
        float groupLength = 0.0F;
        for (int i = 1; i < missionWaypointList.size(); i++) {
            MissionWaypoint current = missionWaypointList.get(i);
            MissionWaypoint previous = missionWaypointList.get(i - 1);
            groupLength += MapGeoHelper.distanceMeters(new LatLng(current.getLatitude(), current.getLongitude()),
                    new LatLng(previous.getLatitude(), previous.getLongitude()));
        }
        MissionWaypoint firstWaypoint = missionWaypointList.get(0);
        float firstLeg = MapGeoHelper.distanceMeters(new LatLng(firstWaypoint.getLatitude(), firstWaypoint.getLongitude()),
                new LatLng(start.getLatitude(), start.getLongitude()));
        // Spreads that turn over the flight time of the run: legs over |speed| plus 0.2 s per
        // intermediate waypoint. Example: a 60° turn, 20 m first leg, 80 m within the group, speed
        // 5 and 3 waypoints gives 60 / (100/5 + 0.4) ≈ 2.94 °/s.
        float yawPerSecond = (float) (angle / ((groupLength + firstLeg) / Math.abs(speed) + (missionWaypointList.size() - 1) * 0.2));
        // Also points the horizontal velocity at the target and starts pitch interpolation over
        // the first leg, so this call changes velocityX, velocityY and the gimbal, not only the
        // yaw.
        aimAtLatLngStep(new LatLng(target.getLatitude(), target.getLongitude()), speed);
        interpolatePitch(waypoint.getWaypoint().gimbalPitch, firstLeg / speed);
        float angleStep = signedAngleStep(lastWaypoint.getWaypoint().heading, currentHeading, yawPerSecond);
        // Every waypoint in the run gets the same signed rate, which is also returned and becomes
        // yawRate for the leg.
        for (; position < missionWaypointList.size(); position++) {
            missionWaypointList.get(position).setYawRate(angleStep);
        }
        missionWaypointList.clear();
        return angleStep;
    }

    public final void interpolatePitch(float pitch, float duration) {
        // Only interpolation pitch mode moves the gimbal here; duration is the expected leg time
        // in seconds.
        if (missionConfig.pitchMode == WaypointMissionPitchMode.PITCH_INTERPOLATION_MODE) {
            rotateGimbalTo(pitch, duration);
        }
    }

    /**
     * Indices at or beyond the map size count as past the end, which is how the mission loop
     * detects its last waypoint.
     */
    public final boolean isWaypointIndexValid(int index) {
        return index < waypointMap.size();
    }

    public final void startHotPointTask(HotPointMissionConfig config, float radius) {
        // Clears any earlier remote-controller setup before configuring for the orbit, in the
        // ground frame with automatic control, pitch enabled, throttle and yaw control off.
        this.remoteControl.reset();
        this.remoteControl.release();
        RemoteControlManager rc = this.remoteControl;
        RainbowFlightCoordinateSystem ground = RainbowFlightCoordinateSystem.GROUND;
        rc.setCoordinateSystem(ground);
        this.remoteControl.setAutoControl(true);
        this.remoteControl.setHeadingRemote(false);
        this.remoteControl.setPitchEnabled(true);
        this.remoteControl.setThrottleEnabled(false);
        this.remoteControl.setYawControl(false);
        FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
        bridge.setRollPitchCoordinateSystem(ground);
        float angularVelocity = (float) config.getRotationSpeed();
        // Tangential speed = angular velocity in radians × radius. Example: 10 °/s at 30 m gives
        // 0.1745 × 30 ≈ 5.24.
        float speed = (float) (Math.toRadians(angularVelocity) * radius);
        // With remote heading, CircleTask computes the velocities each tick. Every other mode
        // switches to the body frame and sets a constant yaw rate and one constant velocity
        // component here.
        if (config.getHeading() == RainbowHotpointHeading.CONTROLLED_BY_REMOTE_CONTROLLER) {
            this.remoteControl.setHeadingRemote(true);
        } else {
            bridge.setRollPitchCoordinateSystem(RainbowFlightCoordinateSystem.BODY);
            // isRepeat selects the turning direction; it is also the flag CircleTask receives as
            // clockwise. The yaw rate is negated when it is false.
            yawRate = !config.isRepeat() ? -angularVelocity : angularVelocity;
            if (config.getHeading() == RainbowHotpointHeading.TOWARDS_HOT_POINT) {
                if (config.isRepeat()) {
                    speed = -speed;
                }
                velocityX = speed;
            } else if (config.getHeading() == RainbowHotpointHeading.AWAY_FROM_HOT_POINT) {
                if (!config.isRepeat()) {
                    speed = -speed;
                }
                velocityX = speed;
            } else if (config.getHeading() == RainbowHotpointHeading.ALONG_CIRCLE_LOOKING_FORWARDS
                    || config.getHeading() == RainbowHotpointHeading.USING_INITIAL_HEADING) {
                velocityY = speed;
            } else if (config.getHeading() == RainbowHotpointHeading.ALONG_CIRCLE_LOOKING_BACKWARDS) {
                velocityY = -speed;
            }
        }
    }

    public void resetHeadingTask() {
        // Only sets velocity-based roll/pitch, angular-velocity yaw and velocity vertical modes on
        // the flight controller. The tasks' values assume these modes.
        FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
        bridge.setRollPitchControlMode(RainbowRollPitchControlMode.VELOCITY);
        bridge.setYawControlMode(RainbowYawControlMode.ANGULAR_VELOCITY);
        bridge.setVerticalControlMode(RainbowVerticalControlMode.VELOCITY);
    }

    public final boolean isGroupedWithPrevious(MissionWaypoint waypoint) {
        // True only when the waypoint is grouped and the waypoint at index - 1 exists and has the
        // same group number; the previous waypoint's own grouped flag is not checked.
        MissionWaypoint previous = waypointMap.get(KeyBuilder.buildKey(AppContext.getContext(), waypoint.getIndex() - 1, 0));
        return waypoint.isGrouped() && previous != null && previous.getGroup() == waypoint.getGroup();
    }

    public final void aimAtLatLngStep(LatLng latLng, float speed) {
        // Sets velocityX (east component) and velocityY (north component) so their vector points
        // from the converted current position to latLng with magnitude speed. The east and north
        // distances are measured along a parallel and a meridian through the current point.
        Coordinate current = GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS");
        Coordinate target = new Coordinate(latLng.latitude, latLng.longitude);
        float eastDistance = MapGeoHelper.distanceMeters(new LatLng(current.getLatitude(), current.getLongitude()),
                new LatLng(current.getLatitude(), target.getLongitude()));
        float northDistance = MapGeoHelper.distanceMeters(new LatLng(current.getLatitude(), current.getLongitude()),
                new LatLng(target.getLatitude(), current.getLongitude()));
        // East-to-north distance ratio. Example: 30 m east and 40 m north gives 0.75; with speed
        // 5, velocityY = 5 / sqrt(1.5625) = 4 and velocityX = 3.
        float ratio = eastDistance / northDistance;
        double absNorth = Math.abs(northDistance);
        boolean stop = true;
        boolean overshot = false;
        // 已接近目标且速度方向背离目标时不再修正
        if (absNorth <= 0.3) {
            if (current.getLatitude() > target.getLatitude() && velocityY > 0.0F) {
                overshot = true;
            }
            if (current.getLatitude() <= target.getLatitude() && velocityY < 0.0F) {
                overshot = true;
            }
        }
        // The same 0.3 m check on longitude. In this branch, moving west while at or west of the
        // target also leaves the velocities as they are.
        if (Math.abs(eastDistance) <= 0.3) {
            if (current.getLongitude() > target.getLongitude() && velocityX > 0.0F) {
                overshot = true;
            }
            if (!(current.getLongitude() <= target.getLongitude()) || !(velocityX < 0.0F)) {
                stop = overshot;
            }
        } else {
            stop = overshot;
        }
        if (!stop) {
            // Magnitudes are computed from distances, which are non-negative; the signs are set
            // from which side of the target the aircraft is on.
            velocityX = (velocityY = (float) (speed / Math.sqrt(ratio * ratio + 1.0F))) * ratio;
            if (current.getLatitude() > target.getLatitude()) {
                velocityY = -velocityY;
            }
            if (current.getLongitude() > target.getLongitude()) {
                velocityX = -velocityX;
            }
        }
    }

    public final boolean isPhotoModeEnabled() {
        // Requires both a stored boolean setting and the camera being in high-resolution photo
        // mode. In that case capture missions keep the current mode instead of switching to normal
        // photo.
        return SettingsStore.getBoolean("0ea037a01673ad1a68c7a9fb04f55b46b16286c85d453f93", false)
                && cameraState.getMode() == RainbowCameraMode.PHOTO_HIGH_RESOLUTION;
    }

    public final void resetRemoteHeading() {
        // Skips the joystick flight mode. For any other non-empty mode name that doesn't contain
        // Joy, Tripod or Sport, sendFlightStop is posted on the main thread. logTaskTick calls
        // this at most every 600 ms while flying.
        FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
        if (bridge.getFlightMode() == RainbowFlightMode.JOYSTICK) {
            return;
        }
        String mode = bridge.getFlightModeString();
        if (!TextUtils.isEmpty(mode) && !mode.contains("Joy") && !mode.contains("Tripod") && !mode.contains("Sport")) {
            mainHandler.post(() -> sendFlightStop());
        }
    }

    public double bearingBetweenCoordinates(Coordinate from, Coordinate to) {
        // Converts both coordinates to LatLng and returns the unsigned angle from bearingBetween,
        // in the range 0–90.
        return bearingBetween(new LatLng(from.getLatitude(), from.getLongitude()), new LatLng(to.getLatitude(), to.getLongitude()));
    }

    public boolean isTimedCapture(MissionSettings settings) {
        // True for the listed settings types when they capture at equal time or equal distance.
        // Those types are handled through AreaPathMissionConfig's getCaptureMode.
        if (settings instanceof AreaPathMissionSettings || settings instanceof CircularMissionConfig
                || settings instanceof WaypointArranger) {
            AreaPathMissionConfig config = (AreaPathMissionConfig) settings;
            if (config.getCaptureMode() == AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_TIME_INTERVAL
                    || config.getCaptureMode() == AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_DIST_INTERVAL) {
                return true;
            }
        }
        return false;
    }

    public final void logPhotoCommand(String message, ErrorInfo error) {
    }

    public double bearingBetween(LatLng from, LatLng to) {
        // Angle between north and the line from→to, in 0–90°: asin of the east–west leg (from
        // (to.lat, from.lon) to `to`) over the full distance. signedBearing turns it into a full
        // bearing by quadrant.
        float distance = MapGeoHelper.distanceMeters(from, to);
        return Math.toDegrees(Math.asin((double) MapGeoHelper.distanceMeters(new LatLng(to.latitude, from.longitude), to) / distance));
    }

    // 兼容拍照模式
    public final boolean isPlainMission() {
        // Plain means neither an area path nor a capture config. Such missions skip the photo
        // timer and the gimbal pitch at mission start.
        MissionSettings settings = this.missionConfig;
        return !(settings instanceof AreaPathMissionConfig) && !(settings instanceof CaptureSettings);
    }

    public void setCameraState(VideoEvent state) {
        this.cameraState = state;
    }

    public double signedBearingBetweenCoordinates(Coordinate from, Coordinate to) {
        return signedBearing(new LatLng(from.getLatitude(), from.getLongitude()), new LatLng(to.getLatitude(), to.getLongitude()));
    }

    public void cancelTimers() {
        // Cancels only currentTask and the timer. Orbit, location and track tasks and all
        // velocities stay as they are; stopTasks clears those too.
        TimerTask task = this.currentTask;
        if (task != null) {
            task.cancel();
            this.currentTask = null;
        }
        Timer t = this.timer;
        if (t != null) {
            t.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }

    public double signedBearing(LatLng from, LatLng to) {
        // Maps the 0–90° angle into -180..180 by quadrant: north-west is negated, south-west has
        // 180 subtracted, and south-east becomes 180 minus the angle. Example: a point 30° from
        // due south on the east side gives 180 - 30 = 150; on the west side, 30 - 180 = -150.
        double bearing = bearingBetween(from, to);
        double toLongitude = to.longitude;
        double fromLongitude = from.longitude;
        if (toLongitude - fromLongitude < 0.0 && to.latitude - from.latitude >= 0.0) {
            bearing = -bearing;
        } else if (toLongitude - fromLongitude < 0.0 && to.latitude - from.latitude <= 0.0) {
            bearing -= 180.0;
        } else if (toLongitude - fromLongitude >= 0.0 && to.latitude - from.latitude < 0.0) {
            bearing = 180.0 - bearing;
        }
        return bearing;
    }

    public void stopTasks() {
        // Zeroes all four stick values, so the next send holds the aircraft still. It then cancels
        // every task and the shared timer so another stage may schedule, and clears the orbit
        // config.
        velocityY = 0.0F;
        velocityX = 0.0F;
        climbRate = 0.0F;
        yawRate = 0.0F;
        TimerTask typedTask = this.currentTask;
        if (typedTask != null) {
            typedTask.cancel();
            this.currentTask = null;
        }
        TimerTask circle = this.circleTask;
        if (circle != null) {
            circle.cancel();
            this.circleTask = null;
        }
        TimerTask latLng = this.latLngTask;
        if (latLng != null) {
            latLng.cancel();
            this.latLngTask = null;
        }
        Timer t = this.timer;
        if (t != null) {
            t.cancel();
            this.timer.purge();
            this.timer = null;
        }
        TimerTask track = this.trackTask;
        if (track != null) {
            track.cancel();
            this.trackTask = null;
        }
        hotPointConfig = null;
    }

    public void rotateAbsolute(float pitch, float duration, CompleteCallback onComplete) {
        // With a gimbal present, the rotation is sent and a GIMBAL task polls until the pitch is
        // within 1° or 1.5 × the whole-second duration has passed; 2.0 s gives a 3 s limit.
        // Without a gimbal the callback runs at once.
        GimbalHelper gimbalHelper = GimbalHelper.INSTANCE;
        if (!gimbalHelper.isGimbalAbsent()) {
            gimbalHelper.rotate(new RotateCommand.RotateCommandBuilder().setMode(RainbowRotationMode.ABSOLUTE_ANGLE)
                    .setDuration(duration).setPitch(pitch).build(),
                    error -> logPhotoCommand("executeShootPhotoAction rotate gimbal: ", error));
            // If another timer is active no polling task is created, and onComplete is never
            // called from here.
            if (timer == null) {
                (currentTask = new TypedTask(TaskType.GIMBAL, onComplete)).setPitchSettings(pitch, (int) duration);
                (timer = new Timer()).schedule(currentTask, 0L, timerPeriod);
            }
        } else {
            onComplete.onComplete();
        }
    }

    public final void restoreNormalPhotoMode() {
        // High-resolution photo mode is kept during capture missions; otherwise the camera returns
        // to normal photo. The result is only passed to logPhotoCommand.
        if (isCaptureMode() && isPhotoModeEnabled()) {
            return;
        }
        CameraController.INSTANCE.setCameraMode(RainbowCameraMode.PHOTO_NORMAL, error -> logPhotoCommand("setMode", error));
    }

    public final boolean isAltitudeValid(float altitude) {
        return true;
    }

    public final void rotateGimbalTo(float pitch, float duration) {
        // Fire-and-forget absolute pitch rotation. Nothing waits for it to finish, unlike
        // rotateAbsolute.
        RotateCommand command = new RotateCommand.RotateCommandBuilder().setMode(RainbowRotationMode.ABSOLUTE_ANGLE)
                .setDuration(duration).setPitch(pitch).build();
        GimbalHelper.INSTANCE.rotate(command, error -> logPhotoCommand("rotateGimbal ", error));
    }

    // 处理对应航点上的动作
    public final void executeAction(MissionWaypoint waypoint, WaypointAction2 missionAction, CompletionListener2 onComplete) {
        // Runs one waypoint action and calls onComplete when it is finished. executeActionAt
        // relies on exactly one completion per call to move on to the next action.
        RainbowWaypointActionType actionType = missionAction.actionType;
        if (actionType == RainbowWaypointActionType.STAY) {
            // STAY waits actionValue seconds on the main handler. stopAll's
            // removeCallbacksAndMessages drops the wait, so the chain stops there.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onComplete.onComplete();
                }
            }, missionAction.actionParam * 1000);
        } else if (actionType == RainbowWaypointActionType.ROTATE_AIRCRAFT) {
            int actionValue = missionAction.actionParam;
            // Maps a 0–360 action value into -180..180 to match the heading scale. Example: 270
            // becomes -90, while 180 stays 180.
            int heading = actionValue > 180 ? actionValue - 360 : actionValue;
            getInstance().rotateAndTrack(heading, getWaypointSpeed(), () -> {
                stopTasks();
                onComplete.onComplete();
            });
        } else if (actionType == RainbowWaypointActionType.START_MULTIPLE_TIMING
                || actionType == RainbowWaypointActionType.START_MULTIPLE_DISTANCE) {
            // Starting interval shooting sets the shooting flag each time. Camera setup and the
            // photo timer run only for the first start after resetState; later starts complete at
            // once.
            shooting = true;
            onUpdateUiTools();
            if (!timingStarted) {
                // 开始间隔拍照
                timingStarted = true;
                // onComplete is handed to startPhotoSetup, which calls it from finishPhotoSetup
                // and starts the photo timer again there; startPhotoTimer disposes the one started
                // just below.
                startPhotoSetup(onComplete);
                startPhotoTimer();
                return;
            }
            onComplete.onComplete();
        } else if (actionType == RainbowWaypointActionType.STOP_MULTIPLE) {
            // Only clears the flag. The photo timer notices it on its next tick and, in camera
            // interval mode, stops the camera one interval later.
            shooting = false;
            onUpdateUiTools();
            onComplete.onComplete();
        } else if (actionType == RainbowWaypointActionType.START_TAKE_PHOTO) {
            // 是否是拍照模式设置(间隔、等距、轨迹)
            if (isCaptureMode() && isPhotoModeEnabled()) {
                takePhotoNow(waypoint, onComplete, missionAction);
                return;
            }
            // Switches to normal photo before shooting. The mode result is ignored and the shot is
            // taken in either case.
            CameraController.INSTANCE.setCameraMode(RainbowCameraMode.PHOTO_NORMAL, error -> takePhotoNow(waypoint, onComplete, missionAction));
        } else if (actionType == RainbowWaypointActionType.START_RECORD) {
            // Switches to video mode, then starts recording. The mode result is ignored.
            CameraController.INSTANCE.setCameraMode(RainbowCameraMode.VIDEO_NORMAL, error -> startRecordAction(onComplete));
        } else if (actionType == RainbowWaypointActionType.STOP_RECORD) {
            // Free builds talk to the camera directly; other builds go through the timeline
            // mission manager.
            if (DroneApp.isFreeVersion()) {
                CameraController.INSTANCE.stopRecordVideo(new ResultCallback3() {
                    @Override
                    public void onResult(@Nullable ErrorInfo errorInfo) {
                        onComplete.onComplete();
                    }
                });
                return;
            }
            runTimelineAction(new StopRecordMissionAction(), () -> onComplete.onComplete());
        } else if (actionType == RainbowWaypointActionType.GIMBAL_PITCH) {
            // With a known gimbal attitude, the rotation is tracked until it is reached or times
            // out.
            if (focusState != null) {
                gimbalPitchAction(missionAction, () -> onComplete.onComplete());
                return;
            }
            // Fixed 2 s rotation with roll 0, completing when the gimbal call reports back,
            // whatever the error.
            if (DroneApp.isFreeVersion()) {
                RotateCommand command = new RotateCommand.RotateCommandBuilder().setMode(RainbowRotationMode.ABSOLUTE_ANGLE)
                        .setDuration(2.0).setPitch(missionAction.actionParam).setRoll(0.0F).build();
                GimbalHelper.INSTANCE.rotate(command, error -> onComplete.onComplete());
                return;
            }
            // Timeline gimbal action with the pitch from the action and the companion's getMax
            // values for the other two components.
            Attitude3.Companion companion = Attitude3.Companion;
            runTimelineAction(new GimbalState2(new Attitude3(missionAction.actionParam, companion.getMax(), companion.getMax())),
                    () -> onComplete.onComplete());
        }
    }

    private void startRecordAction(CompletionListener2 onComplete) {
        // Records through the camera directly in free builds and through the timeline otherwise.
        // Completion ignores errors in both cases.
        if (DroneApp.isFreeVersion()) {
            CameraController.INSTANCE.startRecordVideo(new ResultCallback3() {
                @Override
                public void onResult(@Nullable ErrorInfo errorInfo) {
                    onComplete.onComplete();
                }
            });
        } else {
            runTimelineAction(new DefaultPanelState(), () -> onComplete.onComplete());
        }
    }

    public void setFocusPoints(Map<String, CameraFocusPoint> points) {
        this.focusPoints = points;
    }

    public final void executeActionAt(MissionWaypoint waypoint, List<WaypointAction2> actions, int index, CompletionListener2 onComplete) {
        // Clears scheduled timeline actions and listeners before each action, so a listener from
        // an earlier action cannot complete this one. The list must not be empty, since index 0 is
        // read; runAction checks that first.
        TimelineMissionManager manager = TimelineMissionManager.INSTANCE;
        manager.unscheduleAll();
        manager.removeAllListeners();
        // The completion is posted to the main thread, and the next action starts from there
        // rather than inside a camera or timer callback.
        executeAction(waypoint, actions.get(index), () -> mainHandler.post(() -> {
            TimelineMissionManager.INSTANCE.removeAllListeners();
            // Recurses with index + 1 until the last action, then calls onComplete once.
            if (index < actions.size() - 1) {
                executeActionAt(waypoint, actions, index + 1, onComplete);
            } else if (onComplete != null) {
                onComplete.onComplete();
            }
        }));
    }

    public final void runTimelineAction(TimelineAction action, CompletionListener2 onComplete) {
        // Adds the listener after scheduling and before starting the timeline. The listener
        // completes on any result, error or not.
        TimelineMissionManager manager = TimelineMissionManager.INSTANCE;
        manager.scheduleAction(action);
        manager.addListener(error -> onComplete.onComplete());
        manager.startTimeline();
    }

    // 航点拍照
    public final void takePhotoNow(MissionWaypoint waypoint, CompletionListener2 onComplete, WaypointAction2 missionAction) {
        // Without a camera the action completes at once.
        if (!CameraController.INSTANCE.isCameraNull()) {
            // Two steps run in order: step 2 completes immediately, step 1 fires the shutter and
            // completes when the shot reports back.
            Observable.fromArray(new Integer[]{2, 1}).concatMap(new Function<Integer, ObservableSource<Integer>>() {
                @Override
                public ObservableSource<Integer> apply(Integer step) throws Exception {
                    return Observable.create((ObservableEmitter<Integer> emitter) -> {
                        if (step == 1) {
                            CameraController.INSTANCE.startShootPhoto(error -> {
                                logPhotoCommand("startShootPhoto", error);
                                emitter.onComplete();
                            });
                        } else {
                            emitter.onComplete();
                        }
                    });
                }
            }).subscribe(new Observer<Integer>() {
                @Override
                public void onNext(@NonNull Integer integer) {
                }

                // Both normal completion and error call onComplete, so the action chain always
                // moves on.
                @Override
                public void onComplete() {
                    onComplete.onComplete();
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    onComplete.onComplete();
                }

                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
                }
            });
        } else {
            onComplete.onComplete();
        }
    }

    public final void gimbalPitchAction(WaypointAction2 missionAction, CompletionListener2 onComplete) {
        // Absolute pitch over 2 s, stopping tasks before the chain continues so the shared timer
        // is free again.
        getInstance().rotateAbsolute(missionAction.actionParam, 2.0F, () -> {
            stopTasks();
            onComplete.onComplete();
        });
    }

    public void runAction(MissionWaypoint waypoint, ActionsCallback callback) {
        // With no sub-actions the callback runs right away. In both cases resetRemoteHeading runs
        // just before callback.onActionsDone.
        if (waypoint.getWaypoint().actions != null && waypoint.getWaypoint().actions.size() > 0) {
            executeActionAt(waypoint, waypoint.getWaypoint().actions, 0, () -> {
                resetRemoteHeading();
                callback.onActionsDone();
            });
        } else {
            resetRemoteHeading();
            callback.onActionsDone();
        }
    }

    public final void logTaskTick(String name) {
        // While flying, at most every 600 ms, resetRemoteHeading runs before the send.
        if (FlightControllerBridge.INSTANCE.isFlying() && System.currentTimeMillis() - lastRefreshTime > 600L) {
            lastRefreshTime = System.currentTimeMillis();
            resetRemoteHeading();
        }
        if (!currentKey.equalsIgnoreCase(keyTwo)) {
            return;
        }
        // Sends the current velocityX, velocityY, yawRate and climbRate as one frame, ignoring the
        // result. Tasks call this every logInterval ticks, so the latest shared values reach the
        // aircraft every 200 ms.
        VirtualStickController.INSTANCE.sendFlightControlData(new VirtualStickData(velocityX, velocityY, yawRate, climbRate), error -> {
        });
    }

    public void rotateHeading(float altitude, int step, CompleteCallback onComplete) {
        // Despite the name, this changes altitude: it climbs or descends to altitude at step per
        // tick frame using the default tolerance.
        rotateWithStep(altitude, step, angleTolerance, onComplete);
    }

    public void sendMapCommand(boolean enable, double factor, ErrorCallback callback) {
        // Passes the enable flag, the singleton and the callback to Encoder.encode when the factor
        // product is positive, which holds for both values passed here (1.2 and 2.4).
        Encoder encoder = new Encoder(null);
        if (28.89 * factor * (23.28394 * factor + 93.11 + 1.1 * factor) * (factor + 2.87274) > 0.0) {
            encoder.encode(AppContext.getContext(), getInstance(), enable, callback);
        }
    }

    // 以给定步速升降到目标高度
    public void rotateWithStep(float altitude, int step, float tolerance, CompleteCallback onComplete) {
        // Already at the altitude exactly: the callback runs and no task is scheduled.
        float current = this.currentAltitude;
        if (!(current < altitude)) {
            if (!(current > altitude)) {
                if (onComplete != null) {
                    onComplete.onComplete();
                }
                return;
            }
            // Descending: the step becomes negative, so climbRate carries the direction.
            step = -step;
        }
        climbRate = step;
        if (timer == null) {
            // Expected time = height gap / rate. Example: from 20 to 30 at 3 gives 3.33 s. The
            // timeout passed on adds |rate| × 3 = 9 s, and isAltitudeReached allows a further 3 s.
            float time = Math.abs((altitude - current) / climbRate);
            (currentTask = new TypedTask(TaskType.ALTITUDE, onComplete)).setToleranceValue(tolerance);
            currentTask.setTargetDistance(altitude, time + Math.abs(climbRate) * 3.0F);
            (timer = new Timer()).schedule(currentTask, 0L, timerPeriod);
        }
    }

    public void setPhotoRecord(DroneActionHandler intentSender) {
        this.intentSender = intentSender;
    }

    // 高度差大于10米时先以较快速度升降
    public void rotateToHeading(float targetAltitude, CompleteCallback onComplete) {
        // Despite the name, this changes altitude. For gaps over 10 m it goes in two stages with a
        // looser 0.5 tolerance for the first.
        float current = this.currentAltitude;
        if (targetAltitude - current > 10.0F) {
            // Climbing far: first 8 m up at 1, then the rest at 3. Example: 10 to 30 climbs to 18
            // at 1, then to 30 at 3.
            rotateWithStep(current + 8.0F, 1, angleTolerance * 5.0F, () -> {
                stopTasks();
                rotateHeading(targetAltitude, 3, onComplete);
            });
        } else if (current - targetAltitude > 10.0F) {
            // Descending far: down to 8 m above the target at 3, then the last 8 m at 1. Example:
            // 50 to 20 descends to 28 at 3, then to 20 at 1.
            rotateWithStep(8.0F + targetAltitude, 3, angleTolerance * 5.0F, () -> {
                stopTasks();
                rotateHeading(targetAltitude, 1, onComplete);
            });
        } else {
            rotateHeading(targetAltitude, 1, onComplete);
        }
    }

    public final void finishPhotoSetup(CompletionListener2 onComplete) {
        // Decides the photo-mode state once setup is done. An active camera event, or normal photo
        // mode during capture, counts as in mode. A failed setup counts as not in mode, so the
        // photo timer retries setup.
        boolean isTimedCapture = isCaptureMode();
        VideoEvent state = this.cameraState;
        ShootPhotoModeState newState;
        if (state == null || !state.isShootingIntervalPhoto()) {
            VideoEvent currentState;
            if (isTimedCapture && (currentState = this.cameraState) != null && currentState.getMode() == RainbowCameraMode.PHOTO_NORMAL) {
                newState = ShootPhotoModeState.inMode;
            } else if (photoModeState == ShootPhotoModeState.setModeFail) {
                newState = ShootPhotoModeState.noInMode;
            } else {
                newState = ShootPhotoModeState.inMode;
            }
        } else {
            newState = ShootPhotoModeState.inMode;
        }
        photoModeState = newState;
        if (photoModeState == ShootPhotoModeState.inMode) {
            lastPhotoTime = System.currentTimeMillis();
        }
        // Only a setup started by a waypoint action calls back and restarts the photo timer;
        // setups retried from the timer pass null.
        if (onComplete != null) {
            onComplete.onComplete();
            startPhotoTimer();
        }
    }

    public void startHotPoint(float radius, HotPointMissionConfig config, CompleteCallback onComplete) {
        // Stores the config first, because computeHotPointHeading reads the start position from
        // this.hotPointConfig.
        this.hotPointConfig = config;
        startHotPointTask(config, radius);
        // The orbit's completion is posted to the main thread, where stopAll ends virtual-stick
        // control and resets the photo state before the caller is told.
        if (timer == null) {
            (circleTask = new CircleTask(() -> mainHandler.post(() -> {
                stopAll();
                onComplete.onComplete();
            }))).setAltitude(config.getAltitude());
            // Start heading comes from the config's start position and heading mode (see
            // computeHotPointHeading).
            circleTask.setStartAngle(computeHotPointHeading(config, this.hotPointConfig.getFallbackPoint()));
            circleTask.setHeadingMode(config.getHeading());
            circleTask.setClockwise(config.isRepeat());
            circleTask.setRadius(radius);
            circleTask.setAngularVelocity(config.getRotationSpeed());
            (timer = new Timer()).schedule(circleTask, 0L, timerPeriod);
        }
    }

    public void setRemoteGear(RemoteControlManager.SportGear gear) {
        remoteControl.setSportGear(gear);
    }

    public void rotateAndTrack(float yaw, float speed, CompleteCallback onComplete) {
        // Sets an initial signed yaw rate from the error, e.g. target 90 from heading 0 at speed
        // 20 gives +20. A HEADING task then slows it and completes when the heading is reached.
        float step = limitYawSpeed(yaw, currentHeading, speed);
        yawRate = signedAngleStep(yaw, currentHeading, step);
        if (timer == null) {
            (currentTask = new TypedTask(TaskType.HEADING, onComplete)).setHeadingTarget(yaw);
            (timer = new Timer()).schedule(currentTask, 0L, timerPeriod);
        }
    }

    public void setMissionListener(MissionListener listener) {
        this.missionListener = listener;
    }

    public void rotateAndTrackWithTolerance(float yaw, float speed, float tolerance, CompleteCallback onComplete) {
        // The tolerance is applied after scheduling. If a timer was already active, currentTask is
        // whatever task was there before.
        rotateAndTrack(yaw, speed, onComplete);
        TargetTask task = this.currentTask;
        if (task != null) {
            task.setYawTolerance(tolerance);
        }
    }

    public void setMissionConfig(MissionSettings missionConfig) {
        this.missionConfig = missionConfig;
    }

    public final void moveToWaypoint(int index, MissionWaypoint waypoint) {
        // Flies to the waypoint, then continues with turning, actions and the next waypoint
        // through onWaypointMoved.
        flyToWaypointLocation(waypoint, () -> onWaypointMoved(index, waypoint));
    }

    private void onWaypointMoved(int index, MissionWaypoint waypoint) {
        // Frees the timer before the next stage. Only indices inside the map are reported as
        // reached.
        stopTasks();
        if (index < waypointMap.size()) {
            this.currentWaypointIndex = index;
            missionListener.onPointReached(index);
        }
        RainbowWaypointMissionHeadingMode headingMode = missionConfig.headingMode;
        // On the mission's first waypoint with waypoint or auto heading, the aircraft turns to the
        // waypoint yaw before running its actions. Every other waypoint runs its actions at once.
        if (headingMode == RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING && index == currentIndex
                || headingMode == RainbowWaypointMissionHeadingMode.AUTO && index == currentIndex) {
            rotateAndTrack(waypoint.getWaypoint().heading, defaultSpeed, () -> mainHandler.post(() -> onMoveStepDone(index, waypoint)));
        } else {
            missionListener.onPointRewind(index);
            runAction(waypoint, () -> onWaypointReached(index, waypoint));
        }
    }

    private void onWaypointReached(int index, MissionWaypoint waypoint) {
        // Does nothing unless the mission config is ready. Past the last index the finished action
        // runs; otherwise the next index is flown.
        if (missionConfig.isEnabled()) {
            if (!isWaypointIndexValid(index)) {
                mainHandler.post(() -> finishIdle());
            } else {
                goToWaypoint(waypoint.getIndex() + 1);
            }
        }
    }

    private void onMoveStepDone(int index, MissionWaypoint waypoint) {
        // After the turn, the tasks are stopped and the waypoint's actions run.
        stopTasks();
        missionListener.onPointRewind(index);
        runAction(waypoint, () -> onTakeStepDone(index, waypoint));
    }

    private void onTakeStepDone(int index, MissionWaypoint waypoint) {
        // Same continuation as onWaypointReached, except that after a waypoint with actions there
        // is a 2 s pause before the next leg.
        if (missionConfig.isEnabled()) {
            if (!isWaypointIndexValid(index)) {
                stopTasks();
                executeFinishedAction(missionConfig.finishedAction, () -> finishMission());
            } else if (waypoint.getWaypoint().actions != null && waypoint.getWaypoint().actions.size() > 0) {
                mainHandler.postDelayed(() -> goToWaypoint(waypoint.getIndex() + 1), 2000L);
            } else {
                goToWaypoint(waypoint.getIndex() + 1);
            }
        }
    }

    /**
     * 完成等待
     */
    private void finishIdle() {
        // Stops all tasks, then runs the mission's finished action, which ends in
        // finishHeadingStop.
        stopTasks();
        executeFinishedAction(missionConfig.finishedAction, () -> finishHeadingStop());
    }

    /**
     * 完成停放
     */
    private void finishHeadingStop() {
        // Reports completion, sends the exit command and levels the gimbal over 4 s (interpolation
        // mode only). With remote-controlled heading, the controller and yaw rate are also
        // stopped.
        missionListener.onComplete();
        exitVirtualStick();
        interpolatePitch(0.0F, 4.0F);
        if (missionConfig.headingMode == RainbowWaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER) {
            remoteControl.stop();
            yawRate = 0.0F;
        }
    }

    private void finishMission() {
        // Ends the mission like finishHeadingStop but leaves the remote controller as it is.
        missionListener.onComplete();
        exitVirtualStick();
        interpolatePitch(0.0F, 4.0F);
    }

    public void setWaypointMap(Map<String, MissionWaypoint> waypointMap) {
        this.waypointMap = waypointMap;
    }

    public final void moveToLocation(Coordinate target, float speed, CompleteCallback onComplete) {
        // Stops tasks on the main thread when the location is reached, so the timer is free for
        // the caller's next stage.
        moveToLocationStep(target, speed, () -> mainHandler.post(() -> {
            stopTasks();
            onComplete.onComplete();
        }));
    }

    public final void moveToLocationStep(Coordinate target, float speed, CompleteCallback onComplete) {
        // The first aim uses defaultStep as speed. The task then re-aims with the requested speed
        // as its maxSpeed.
        if (currentLocation != null) {
            aimAtLatLngStep(new LatLng(target.getLatitude(), target.getLongitude()), defaultStep);
        }
        // Gated on latLngTask rather than on the shared timer, and it assigns a new Timer to the
        // timer field.
        if (latLngTask == null) {
            (latLngTask = new TypedTask(TaskType.LATLNG, onComplete)).setMaxSpeed(speed);
            latLngTask.setTargetLocation(new Coordinate(target.getLatitude(), target.getLongitude()));
            Coordinate start = GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS");
            latLngTask.setStartLocation(start);
            (timer = new Timer()).schedule(latLngTask, 0L, timerPeriod);
        }
    }

    public final void flyToWaypointLocation(MissionWaypoint waypoint, CompleteCallback onComplete) {
        // Without a current position no leg is scheduled and onComplete is never called.
        if (currentLocation != null) {
            LatLng2 location = waypoint.getWaypoint().location;
            Coordinate start = GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS");
            Coordinate target = new Coordinate(location.getLatitude(), location.getLongitude());
            float speed;
            // A waypoint speed of -1 means "use the mission speed". The mission's first waypoint
            // always uses startSpeed.
            if (waypoint.getWaypoint().speed != -1.0F) {
                speed = waypoint.getWaypoint().speed;
            } else {
                speed = missionConfig.speed;
            }
            if (waypoint.getIndex() == currentIndex) {
                speed = missionConfig.toStartPointSpeed;
            }
            // computeSpeed also sets climbRate, aims the horizontal velocity and may start pitch
            // interpolation. It returns the expected leg time.
            float time = computeSpeed(waypoint, start, target, speed);
            float groupYawRate;
            // Inside a group, speed is capped at 5, or at the capture speed (at most 11,
            // truncated) for timed or distance capture. The leg is then recomputed and the
            // group-wide yaw rate is derived.
            if (isGroupedWithPrevious(waypoint)) {
                float limit = isTimedCapture(missionConfig) ? (int) getCaptureSpeed(missionConfig) : 5;
                if (speed > limit) {
                    speed = limit;
                }
                time = computeSpeed(waypoint, start, target, speed);
                groupYawRate = clampStepByGap(waypoint, start, target, speed);
            } else {
                groupYawRate = 0.0F;
            }
            float heading = getWaypointHeading(waypoint.getIndex(), waypoint);
            RainbowWaypointMissionHeadingMode headingMode = missionConfig.headingMode;
            RainbowWaypointMissionHeadingMode waypointHeading = RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING;
            // The heading changes during the leg only for waypoint heading, or for auto heading on
            // a curved path, and never on the first waypoint; otherwise yawRate is 0.
            if (headingMode == waypointHeading && waypoint.getIndex() != currentIndex
                    || missionConfig.headingMode == RainbowWaypointMissionHeadingMode.AUTO && waypoint.getIndex() != currentIndex
                    && missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED) {
                if (isGroupedWithPrevious(waypoint) && groupYawRate != invalidValue) {
                    this.yawRate = groupYawRate;
                } else {
                    float rate = angleDifference(heading, currentHeading) / time;
                    this.yawRate = signedAngleStep(heading, currentHeading, rate);
                }
                // For waypoint heading the rate is clamped to 2–15 °/s in magnitude. Example: 90°
                // over 4 s gives 22.5, clamped to 15; 10° over 20 s gives 0.5, raised to 2 when
                // speed > 1. Other heading modes keep the computed rate.
                float rate = this.yawRate;
                float limit = 15.0F;
                // 限制偏航角速度在 2~15 之间
                if (!(rate > 15.0F) && !(rate < -15.0F) || missionConfig.headingMode != waypointHeading) {
                    limit = 2.0F;
                    if (Math.abs(rate) < 2.0F && missionConfig.headingMode == waypointHeading && speed > 1.0F) {
                        rate = this.yawRate;
                        this.yawRate = limit * rate / Math.abs(rate);
                    }
                } else {
                    this.yawRate = limit * rate / Math.abs(rate);
                }
            } else {
                this.yawRate = 0.0F;
            }
            // A zero-length leg makes the time 0 and the rate 0/0; NaN is replaced by 0 so the
            // aircraft doesn't receive it.
            if (Float.isNaN(this.yawRate)) {
                this.yawRate = 0.0F;
            }
            // Nothing is scheduled while another timer is active, and then onComplete won't run.
            if (timer == null) {
                targetTask = new TargetTask(onComplete);
                // Grouped legs aim for the yaw of the last waypoint in the group, so the heading
                // doesn't stop at each waypoint in between.
                if (missionConfig.headingMode == waypointHeading && waypoint.getIndex() != currentIndex
                        || missionConfig.headingMode == RainbowWaypointMissionHeadingMode.AUTO && waypoint.getIndex() != currentIndex
                        && missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED) {
                    targetTask.setHeadingTarget(heading);
                    if (isGroupedWithPrevious(waypoint) && groupYawRate != invalidValue) {
                        float curveHeading = computeCurveHeading(waypoint);
                        targetTask.setHeadingTarget(curveHeading);
                    }
                } else {
                    targetTask.setHeadingTarget(currentHeading);
                }
                // In focus mode the leg completes on arrival alone, without waiting for altitude
                // or heading.
                if (waypoint.isGrouped()) {
                    targetTask.setFocusMode(true);
                }
                Map<String, CameraFocusPoint> points = this.focusPoints;
                if (points != null) {
                    CameraFocusPoint point = points.get(KeyBuilder.buildFocusKey(waypoint.getCameraPoint(), 1));
                    targetTask.setFocusPoint(point);
                }
                targetTask.setMaxSpeed(speed);
                // The start must be set before the target: distance is computed by whichever of
                // the two setters runs second.
                targetTask.setStartLocation(start);
                targetTask.setCheckAltitude(waypoint.getWaypoint().altitude);
                targetTask.setTargetLocation(target);
                // The altitude target gets a timeout of leg time + |climbRate| × 3 seconds, e.g. 8
                // s with climb 2 gives 14 s.
                targetTask.setTargetDistance(waypoint.getWaypoint().altitude, time + Math.abs(climbRate) * 3.0F);
                (timer = new Timer()).schedule(targetTask, 0L, timerPeriod);
            }
        }
    }

    public final void startPhotoSetup(CompletionListener2 onComplete) {
        // 开始设置拍摄模式
        photoModeState = ShootPhotoModeState.setModeIng;
        // Three camera steps run strictly in order through concatMap. Each step completes its
        // emitter only after the camera call reports back.
        if (!CameraController.INSTANCE.isCameraNull()) {
            int interval = getPhotoInterval();
            boolean isTimedCapture = isCaptureMode();
            Observable.fromArray(new Integer[]{1, 2, 3}).concatMap(new Function<Integer, ObservableSource<Integer>>() {
                private void runSetupStep(Integer step, boolean timedCapture, int photoInterval, ObservableEmitter<Integer> emitter) throws Throwable {
                    int value = step;
                    if (value != 1) {
                        if (value != 2) {
                            if (value != 3) {
                                return;
                            }
                            // Step 3, only for camera-driven interval mode: start shooting. A
                            // failure marks setup as failed and restores normal photo mode.
                            if (!timedCapture) {
                                CameraController.INSTANCE.startShootPhoto(error -> {
                                    logPhotoCommand("setPhotoTimeIntervalSettings", error);
                                    if (error != null) {
                                        photoModeState = ShootPhotoModeState.setModeFail;
                                        restoreNormalPhotoMode();
                                    }
                                    emitter.onComplete();
                                });
                                return;
                            }
                        } else if (!timedCapture) {
                            // Step 2, only for camera-driven interval mode: sends the interval in
                            // whole seconds to the camera. Timed capture skips it.
                            CameraController.INSTANCE.runPhotoIntervalSequence(255, photoInterval, error -> {
                                if (error != null) {
                                    // 设置模式失败
                                    photoModeState = ShootPhotoModeState.setModeFail;
                                }
                                emitter.onComplete();
                            });
                            return;
                        }
                    } else if (!timedCapture || !isPhotoModeEnabled()) {
                        // Step 1 sets normal photo for timed capture, unless high-resolution mode
                        // is already enabled, and interval photo otherwise.
                        RainbowCameraMode mode = timedCapture ? RainbowCameraMode.PHOTO_NORMAL : RainbowCameraMode.PHOTO_INTERVAL;
                        CameraController.INSTANCE.setCameraMode(mode, error -> {
                            if (error != null) {
                                // 设置模式失败
                                photoModeState = ShootPhotoModeState.setModeFail;
                            }
                            emitter.onComplete();
                        });
                        return;
                    }
                    // Any skipped step still completes, so the sequence always reaches
                    // finishPhotoSetup.
                    emitter.onComplete();
                }

                @Override
                public ObservableSource<Integer> apply(Integer step) throws Exception {
                    return Observable.create(emitter -> runSetupStep(step, isTimedCapture, interval, emitter));
                }
            }).subscribe(new Observer<Integer>() {
                @Override
                public void onNext(@NonNull Integer integer) {
                }

                @Override
                public void onComplete() {
                    // Setup always ends in finishPhotoSetup, whether the sequence completes or
                    // errors.
                    finishPhotoSetup(onComplete);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    finishPhotoSetup(onComplete);
                }

                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
                }
            });
        } else {
            // 无法控制相机，拍摄模式设置失败
            photoModeState = ShootPhotoModeState.setModeFail;
            // No camera: marked as failed, but finishPhotoSetup still runs so any waiting action
            // completes.
            finishPhotoSetup(onComplete);
        }
    }

    public void setVirtualStickMode(boolean enable, ErrorCallback callback, boolean apply) {
        // With apply = false nothing is sent and the callback is not called.
        if (!apply) {
            return;
        }
        VirtualStickController.INSTANCE.setVirtualStickModeEnabled(enable, error -> {
            if (callback != null) {
                callback.onResult(error);
            }
        });
    }

    public void moveToTarget(float altitude, Coordinate target, float speed, float heading, CompleteCallback onComplete) {
        // Three stages run in order, each only if needed: altitude (gap over 0.1), then heading
        // (error over 2°), then position. Tasks are stopped between stages to free the timer.
        if (Math.abs(altitude - currentAltitude) > angleTolerance) {
            rotateToHeading(altitude, () -> {
                stopTasks();
                if (angleDifference(heading, currentHeading) > 2.0F) {
                    rotateAndTrack(heading, defaultSpeed, () -> {
                        stopTasks();
                        moveToLocation(target, speed, onComplete);
                    });
                } else {
                    moveToLocation(target, speed, onComplete);
                }
            });
        } else if (angleDifference(heading, currentHeading) > 2.0F) {
            rotateAndTrack(heading, defaultSpeed, () -> {
                stopTasks();
                moveToLocation(target, speed, onComplete);
            });
        } else {
            moveToLocation(target, speed, onComplete);
        }
    }

    // 开启拍照定时器
    public final void startPhotoTimer() {
        // Plain missions have no photo timer.
        if (isPlainMission()) {
            return;
        }
        Disposable disposable = this.photoDisposable;
        if (disposable != null) {
            disposable.dispose();
            this.photoDisposable = null;
        }
        // Restarts the time reference so the first timed shot waits a full interval.
        lastPhotoTime = System.currentTimeMillis();
        // Ticks every 200 ms and is observed on the main thread, so the photo logic runs on the
        // same thread as the mission callbacks.
        this.photoDisposable = Observable.interval(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onPhotoTimerTick(tick));
    }

    public void setCurrentWaypoint(int index) {
        // Entry point of a waypoint mission: records the start index, which is the currentIndex
        // compared throughout, then climbs to the start waypoint if needed and flies it. An
        // unknown index does nothing.
        this.currentIndex = index;
        MissionWaypoint waypoint = waypointMap.get(KeyBuilder.buildKey(AppContext.getContext(), index, 0));
        if (waypoint == null) {
            return;
        }
        // With remote-controlled heading the controller takes over heading only. Pitch and
        // throttle are left to the mission.
        if (missionConfig.headingMode == RainbowWaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER) {
            remoteControl.reset();
            remoteControl.release();
            remoteControl.setCoordinateSystem(RainbowFlightCoordinateSystem.GROUND);
            remoteControl.setAutoControl(true);
            remoteControl.setYawControl(false);
            remoteControl.setHeadingRemote(true);
            remoteControl.setPitchEnabled(false);
            remoteControl.setThrottleEnabled(false);
        } else {
            remoteControl.setYawControl(false);
            remoteControl.setCoordinateSystem(RainbowFlightCoordinateSystem.GROUND);
        }
        // Non-plain missions set the start waypoint's gimbal pitch after 2 s.
        if (!isPlainMission() && !GimbalHelper.INSTANCE.isGimbalAbsent()) {
            Handler handler = this.mainHandler;
            if (handler != null) {
                handler.postDelayed(() -> rotateGimbalTo(waypoint.getWaypoint().gimbalPitch, 2.0F), 2000L);
            }
        }
        // Climbs first when the altitude gap is over 0.1; computeSpeed leaves climbRate at 0 for
        // the start waypoint, relying on this.
        if (Math.abs(waypoint.getWaypoint().altitude - currentAltitude) > angleTolerance) {
            rotateToHeading(waypoint.getWaypoint().altitude, () -> {
                stopTasks();
                executeWaypoint(index, waypoint);
            });
        } else {
            executeWaypoint(index, waypoint);
        }
    }

    public void sendFlightStop() {
        // Enables advanced mode and sends the enabling command, factor 1.2.
        VirtualStickController.INSTANCE.setAdvancedModeEnabled(true);
        sendMapCommand(true, 1.2, null);
    }

    public void goToWaypoint(int index) {
        // Unknown indices stop the chain silently, with no completion.
        MissionWaypoint waypoint = waypointMap.get(KeyBuilder.buildKey(AppContext.getContext(), index, 0));
        if (waypoint == null) {
            return;
        }
        executeWaypoint(index, waypoint);
    }

    public void startTrackOnce() {
        // Runs the track task on the main thread, posting there when called from another thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            startTrackTask();
        } else {
            Handler handler = this.mainHandler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startTrackTask();
                    }
                });
            }
        }
    }

    public final void executeWaypoint(int index, MissionWaypoint waypoint) {
        // Decides whether to turn in place before flying to this waypoint.
        float heading = getWaypointHeading(index, waypoint);
        boolean rotate;
        // On curved paths, from the second leg onward, no turn is made between waypoints of the
        // same group. With auto heading, none is made before the last waypoint (index equal to the
        // map size).
        if (missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED) {
            int previousIndex = index - 1;
            if (previousIndex > currentIndex) {
                rotate = false;
                MissionWaypoint previousWaypoint = waypointMap.get(KeyBuilder.buildKey(AppContext.getContext(), previousIndex, 0));
                if ((previousWaypoint == null || !previousWaypoint.isGrouped() || !waypoint.isGrouped())
                        && (missionConfig.headingMode != RainbowWaypointMissionHeadingMode.AUTO || index != this.waypointMap.size())) {
                    rotate = true;
                }
            } else {
                rotate = true;
            }
        } else {
            rotate = true;
        }
        // Turns first only when allowed, when the heading error exceeds 5°, and not for waypoint
        // heading after the start, because those legs turn while flying. Example: a 30° error
        // under auto heading turns at defaultSpeed first.
        if (missionConfig.headingMode == RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING && index != currentIndex || !rotate
                || !(angleDifference(heading, currentHeading) > 5.0F)) {
            moveToWaypoint(index, waypoint);
        } else {
            rotateAndTrack(heading, defaultSpeed, () -> {
                stopTasks();
                moveToWaypoint(index, waypoint);
            });
        }
    }

    public final void startTrackTask() {
        // Sends the current stick values every 200 ms without any goal; only stopTasks ends it.
        if (timer == null) {
            trackTask = new TrackTask();
            (timer = new Timer()).schedule(trackTask, 0L, 200L);
        }
    }

    public VideoEvent getCameraState() {
        return cameraState;
    }

    public final void stopShooting() {
        // Marks setup in progress while the camera stops, then not in mode, then restores normal
        // photo.
        photoModeState = ShootPhotoModeState.setModeIng;
        CameraController.INSTANCE.stopShootPhoto(error -> {
            photoModeState = ShootPhotoModeState.noInMode;
            logPhotoCommand("stopShootPhoto", error);
            restoreNormalPhotoMode();
        });
    }

    public final AreaPathMissionConfig.CaptureMode getCaptureMode() {
        // Null for other mission types, which matches neither capture branch of the photo timer.
        MissionSettings settings = this.missionConfig;
        if (settings instanceof AreaPathMissionConfig) {
            return ((AreaPathMissionConfig) settings).getCaptureMode();
        }
        if (settings instanceof CaptureSettings) {
            return ((CaptureSettings) settings).getCaptureMode();
        }
        return null;
    }

    public final void resetState() {
        // Clears all photo-capture state, disposes the photo timer, stops the camera and notifies
        // the UI, so the next START_MULTIPLE runs setup again.
        currentWaypointIndex = 1;
        shooting = false;
        photoModeState = ShootPhotoModeState.noInMode;
        timingStarted = false;
        lastLocation = null;
        Disposable disposable = this.photoDisposable;
        if (disposable != null) {
            disposable.dispose();
            this.photoDisposable = null;
        }
        CameraController.INSTANCE.stopShootPhoto(error -> {
            logPhotoCommand("stopShootPhoto", error);
            restoreNormalPhotoMode();
        });
        onUpdateUiTools();
    }

    public String getRawString(Context context) {
        try {
            // Digest of the first signing certificate of the given context, as computed by
            // SignatureHelper; null if anything throws.
            return SignatureHelper.digest(SignatureHelper.getSignatures(context)[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void stopAll() {
        // Full stop: tasks, virtual-stick exit and photo state. Then every pending main-thread
        // post is removed, so queued continuations such as delayed waypoint starts never run.
        stopTasks();
        exitVirtualStick();
        resetState();
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void exitVirtualStick() {
        // Sends the disabling command (factor 2.4). When it reports back, the remote controller of
        // the shared instance is stopped.
        sendMapCommand(false, 2.4, error -> getInstance().remoteControl.stop());
    }

    public void setTargetState(Coordinate location, float altitude, float heading) {
        // Telemetry update that every task reads on its next tick. It also refreshes the orbit's
        // bearing to the centre when needed.
        this.currentLocation = location;
        this.currentAltitude = altitude;
        this.currentHeading = heading;
        updateHotPointHeading();
    }

    public final float computeSpeed(MissionWaypoint waypoint, Coordinate start, Coordinate target, float speed) {
        // Returns the expected leg time and sets climbRate. It also aims the horizontal velocity
        // and starts pitch interpolation.
        float distance = MapGeoHelper.distanceMeters(new LatLng(start.getLatitude(), start.getLongitude()),
                new LatLng(target.getLatitude(), target.getLongitude()));
        float heightDiff = waypoint.getWaypoint().altitude - currentAltitude;
        float time = distance / Math.abs(speed);
        // When the climb is longer than the horizontal leg, time follows the climb at no more than
        // 3. Example: 20 m away and 30 m higher at speed 5 gives 30 / 3 = 10 s.
        if (distance < heightDiff) {
            float absSpeed = Math.abs(speed);
            time = heightDiff / (absSpeed > 3.0F ? 3.0F : absSpeed);
        }
        // Climb stays 0 for gaps within 0.1 and for the start waypoint, whose altitude
        // setCurrentWaypoint has already reached.
        this.climbRate = 0.0F;
        // 升降速度不超过 4
        if (Math.abs(heightDiff) > angleTolerance && waypoint.getIndex() != currentIndex
                && Math.abs(this.climbRate = heightDiff / time) > 4.0F) {
            // A climb faster than 4 is capped, and the leg is stretched to match. Example: 40 m
            // away, 40 m higher, speed 5: time 8 s gives climb 5, which is capped to 4, so time
            // becomes 10 s and horizontal speed 4.
            float rate = this.climbRate;
            this.climbRate = rate * 4.0F / Math.abs(rate);
            time = Math.abs(heightDiff) / 4.0F;
            speed = distance / time;
        }
        // Aims with the possibly reduced speed and interpolates pitch over distance / speed
        // seconds.
        aimAtLatLngStep(new LatLng(target.getLatitude(), target.getLongitude()), speed);
        interpolatePitch(waypoint.getWaypoint().gimbalPitch, distance / speed);
        return time;
    }

    public final void updateHotPointHeading() {
        // Only for remote-controlled orbits: gives CircleTask the unsigned 0–90° angle from the
        // aircraft to the centre, used to split its speed into north and east parts.
        HotPointMissionConfig config = this.hotPointConfig;
        if (config != null && config.getHeading() == RainbowHotpointHeading.CONTROLLED_BY_REMOTE_CONTROLLER && circleTask != null
                && this.hotPointConfig.getHotPoint() != null) {
            float bearing = (float) bearingBetweenCoordinates(
                    GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS"),
                    this.hotPointConfig.getHotPoint());
            circleTask.setBearingToCenter(bearing);
        }
    }

    public float distanceToHome(Coordinate target) {
        // Returns the signed bearing from the raw current location to target, not a distance.
        Coordinate location = this.currentLocation;
        return (float) signedBearing(new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(target.getLatitude(), target.getLongitude()));
    }

    public final void onUpdateUiTools() {
        // Tells the listener the current shooting flag, if a listener is set.
        MissionListener listener = this.missionListener;
        if (listener != null) {
            listener.onFlightEnabledChanged(shooting);
        }
    }

    public void setVelocities(float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    public float computeHeadingAtPosition(HotPointMissionConfig config, Coordinate position) {
        // Heading the aircraft should have at a position for each orbit mode, compared by
        // CircleTask with the actual heading.
        Coordinate center = config.getHotPoint();
        if (config.getHeading() == RainbowHotpointHeading.TOWARDS_HOT_POINT) {
            return (float) getInstance().signedBearing(new LatLng(position.getLatitude(), position.getLongitude()), new LatLng(center.getLatitude(), center.getLongitude()));
        }
        if (config.getHeading() == RainbowHotpointHeading.AWAY_FROM_HOT_POINT) {
            float bearing = (float) getInstance().signedBearing(new LatLng(position.getLatitude(), position.getLongitude()), new LatLng(center.getLatitude(), center.getLongitude()));
            // Facing away from the centre is the bearing turned by 180°, kept within -180..180.
            // Example: 30 gives -150, and -120 gives 60.
            return bearing < 0.0F ? bearing + 180.0F : bearing - 180.0F;
        }
        if (config.getHeading() != RainbowHotpointHeading.ALONG_CIRCLE_LOOKING_FORWARDS
                && config.getHeading() != RainbowHotpointHeading.USING_INITIAL_HEADING) {
            if (config.getHeading() == RainbowHotpointHeading.ALONG_CIRCLE_LOOKING_BACKWARDS) {
                float bearing = (float) getInstance().signedBearing(new LatLng(position.getLatitude(), position.getLongitude()), new LatLng(center.getLatitude(), center.getLongitude()));
                // Looking backwards along the circle is 90° from the bearing to the centre, on the
                // side chosen by isRepeat.
                return config.isRepeat() ? bearing + 90.0F : bearing - 90.0F;
            }
            // Remote-controlled heading has no expected heading; 0 is returned.
            return 0.0F;
        }
        float bearing = (float) getInstance().signedBearing(new LatLng(position.getLatitude(), position.getLongitude()), new LatLng(center.getLatitude(), center.getLongitude()));
        return config.isRepeat() ? bearing - 90.0F : bearing + 90.0F;
    }

    public void setVelocitiesYaw(float velocityX, float velocityY, float yawRate) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.yawRate = yawRate;
    }

    public float computeHotPointHeading(HotPointMissionConfig config, Coordinate position) {
        // Starting heading for an orbit: the north, south and west start positions give fixed
        // headings per mode and direction flag. DIRECTION_OTHER computes from the actual bearing
        // to the centre.
        Coordinate center = config.getHotPoint();
        RainbowHotpointHeading heading = config.getHeading();
        float minusNinety = -90.0F;
        float zero = 0.0F;
        if (heading == RainbowHotpointHeading.TOWARDS_HOT_POINT) {
            // The start position is compared by ordinal with GeoUtils' direction constants.
            if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_NORTH) {
                return 180.0F;
            }
            if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_SOUTH) {
                return 0.0F;
            }
            if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_WEST) {
                return 90.0F;
            }
            if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_OTHER) {
                return (float) getInstance().signedBearing(new LatLng(position.getLatitude(), position.getLongitude()), new LatLng(center.getLatitude(), center.getLongitude()));
            }
            // Any other start-position ordinal falls through to the final fixed value of each
            // mode, here -90.
            return -90.0F;
        }
        if (config.getHeading() == RainbowHotpointHeading.AWAY_FROM_HOT_POINT) {
            if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_NORTH) {
                return 0.0F;
            }
            if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_SOUTH) {
                return 180.0F;
            }
            if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_WEST) {
                return -90.0F;
            }
            if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_OTHER) {
                float bearing = (float) getInstance().signedBearing(new LatLng(position.getLatitude(), position.getLongitude()), new LatLng(center.getLatitude(), center.getLongitude()));
                return bearing < 0.0F ? bearing + 180.0F : bearing - 180.0F;
            }
            return 90.0F;
        }
        if (config.getHeading() != RainbowHotpointHeading.ALONG_CIRCLE_LOOKING_FORWARDS
                && config.getHeading() != RainbowHotpointHeading.USING_INITIAL_HEADING) {
            if (config.getHeading() == RainbowHotpointHeading.ALONG_CIRCLE_LOOKING_BACKWARDS) {
                if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_NORTH) {
                    return !config.isRepeat() ? 90.0F : minusNinety;
                }
                if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_SOUTH) {
                    return config.isRepeat() ? 90.0F : minusNinety;
                }
                if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_WEST) {
                    return config.isRepeat() ? 180.0F : zero;
                }
                if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_OTHER) {
                    float bearing = (float) getInstance().signedBearing(new LatLng(position.getLatitude(), position.getLongitude()), new LatLng(center.getLatitude(), center.getLongitude()));
                    return config.isRepeat() ? bearing + 90.0F : bearing - 90.0F;
                }
                if (!config.isRepeat()) {
                    zero = 180.0F;
                }
            }
            return zero;
        }
        if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_NORTH) {
            return config.isRepeat() ? 90.0F : minusNinety;
        }
        if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_SOUTH) {
            return !config.isRepeat() ? 90.0F : minusNinety;
        }
        if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_WEST) {
            return !config.isRepeat() ? 180.0F : zero;
        }
        if (config.getStartPoint().ordinal() == GeoUtils.DIRECTION_OTHER) {
            float bearing = (float) getInstance().signedBearing(new LatLng(position.getLatitude(), position.getLongitude()), new LatLng(center.getLatitude(), center.getLongitude()));
            return config.isRepeat() ? bearing - 90.0F : bearing + 90.0F;
        }
        // Forward-looking or initial-heading mode with any other start position: 180 when
        // isRepeat, else 0.
        return config.isRepeat() ? 180.0F : zero;
    }

    public void setAllVelocities(float velocityX, float velocityY, float yawRate, float climbRate) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.yawRate = yawRate;
        this.climbRate = climbRate;
    }

    public void setFocusState(Attitude2 state) {
        this.focusState = state;
    }

    public final float computeCurveHeading(MissionWaypoint waypoint) {
        // Yaw of the last waypoint in the group run starting at this waypoint, used as the
        // TargetTask heading goal for grouped legs; the sentinel when there is none.
        float defaultHeading = invalidValue;
        ArrayList<MissionWaypoint> missionWaypointList = new ArrayList<>();
        for (int index = waypoint.getIndex(); index < waypointMap.size(); index++) {
            MissionWaypoint groupWaypoint = waypointMap.get(KeyBuilder.buildKey(AppContext.getContext(), index, 0));
            if (!groupWaypoint.isGrouped() || groupWaypoint.getGroup() != waypoint.getGroup()) {
                break;
            }
            missionWaypointList.add(groupWaypoint);
        }
        if (missionWaypointList.isEmpty()) {
            return defaultHeading;
        }
        float heading = missionWaypointList.get(missionWaypointList.size() - 1).getWaypoint().heading;
        missionWaypointList.clear();
        return heading;
    }

    public void setClimb(float climb) {
        this.climbRate = climb;
    }

    public RemoteControlManager getRemoteControl() {
        return remoteControl;
    }

    public void setYaw(float yaw) {
        this.yawRate = yaw;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public final boolean isCaptureMode() {
        // Whether this class fires the shots itself: always for equal-distance capture, and for
        // time capture only at intervals of 3 s or more. Example: a 2 s interval returns false and
        // the camera's interval mode is used. For CaptureSettings, getSpeed supplies the interval.
        MissionSettings settings = this.missionConfig;
        if (settings instanceof AreaPathMissionConfig) {
            AreaPathMissionConfig config = (AreaPathMissionConfig) settings;
            return config.getCaptureMode() != AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_TIME_INTERVAL
                    || config.getCaptureInterval() >= 3.0;
        }
        if (settings instanceof CaptureSettings) {
            CaptureSettings captureSettings = (CaptureSettings) settings;
            return captureSettings.getCaptureMode() != AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_TIME_INTERVAL
                    || captureSettings.getSpeed() >= 3.0;
        }
        return false;
    }

    public final int getWaypointSpeed() {
        // Speed used for ROTATE_AIRCRAFT turns: 20 for plain or unset missions, 30 otherwise.
        if (missionConfig == null) {
            return defaultSpeed;
        }
        if (isPlainMission()) {
            return defaultSpeed;
        }
        return fallbackSpeed;
    }

    public void executeFinishedAction(RainbowWaypointMissionFinishedAction finishedAction, ActionCallback actionCallback) {
        // The callback runs before GO_HOME and AUTO_LAND are issued, and their results are
        // ignored.
        switch (finishedAction) {
            case NO_ACTION:
                if (actionCallback != null) {
                    actionCallback.onAction();
                }
                break;
            case GO_HOME:
                if (actionCallback != null) {
                    actionCallback.onAction();
                }
                FlightControllerBridge.INSTANCE.startGoHome(error -> {
                });
                break;
            case AUTO_LAND:
                if (actionCallback != null) {
                    actionCallback.onAction();
                }
                FlightControllerBridge.INSTANCE.startLanding(error -> {
                });
                break;
            // Flies back to the first waypoint at defaultStep. If that waypoint is missing, the
            // callback is never called.
            case GO_FIRST_WAYPOINT: {
                MissionWaypoint firstWaypoint = waypointMap.get(KeyBuilder.buildKey(AppContext.getContext(), missionConfig.startIndex, 0));
                if (firstWaypoint != null) {
                    moveToLocationStep(firstWaypoint.getCoordinate(), defaultStep, () -> {
                        stopTasks();
                        actionCallback.onAction();
                    });
                }
                break;
            }
            // Restarts the mission from firstIndex. The callback is not called, so the mission
            // does not report completion.
            case CONTINUE_UNTIL_END:
                setCurrentWaypoint(missionConfig.startIndex);
                break;
            default:
                break;
        }
    }

    public final int getPhotoInterval() {
        // Whole seconds by truncation, e.g. 2.5 gives 2; CaptureSettings uses getSpeed as the
        // interval, and other missions use 3.
        MissionSettings settings = this.missionConfig;
        double interval;
        if (settings instanceof AreaPathMissionConfig) {
            interval = ((AreaPathMissionConfig) settings).getCaptureInterval();
        } else {
            if (!(settings instanceof CaptureSettings)) {
                return 3;
            }
            interval = ((CaptureSettings) settings).getSpeed();
        }
        return (int) interval;
    }

    public float getCaptureSpeed(MissionSettings settings) {
        // Capture missions timed by interval or distance are limited to 11; every other case
        // returns the configured speed unchanged.
        if (settings instanceof AreaPathMissionSettings || settings instanceof CircularMissionConfig
                || settings instanceof WaypointArranger) {
            AreaPathMissionConfig config = (AreaPathMissionConfig) settings;
            if (config.getCaptureMode() == AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_TIME_INTERVAL
                    || config.getCaptureMode() == AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_DIST_INTERVAL) {
                float speed = settings.speed;
                return speed > 11.0F ? 11.0F : speed;
            }
        }
        return settings.speed;
    }

    public RemoteControlManager.SportGear getSportGear() {
        return remoteControl.getSportGear();
    }

    public float distanceToTarget(Coordinate target) {
        // Returns the signed bearing from the converted current position to target, not a
        // distance.
        Coordinate location = GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS");
        return (float) signedBearing(new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(target.getLatitude(), target.getLongitude()));
    }

    public final float getHeadingToWaypoint(MissionWaypoint waypoint) {
        // Signed bearing from the converted current position to the waypoint, used as the heading
        // goal when the aircraft should face where it is flying.
        return (float) signedBearingBetweenCoordinates(
                GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS"),
                waypoint.getCoordinate());
    }

    public final float getWaypointHeading(int index, MissionWaypoint waypoint) {
        // Initial-direction and remote-controlled heading keep the current heading. Auto heading,
        // and waypoint heading on the start waypoint, face the waypoint. Every other case uses the
        // waypoint's stored yaw.
        RainbowWaypointMissionHeadingMode mode = missionConfig.headingMode;
        if (mode != RainbowWaypointMissionHeadingMode.USING_INITIAL_DIRECTION
                && mode != RainbowWaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER) {
            if (mode != RainbowWaypointMissionHeadingMode.AUTO
                    && (mode != RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING || index != currentIndex)) {
                // 使用航点的航向角
                return waypoint.getWaypoint().heading;
            }
            return getHeadingToWaypoint(waypoint);
        }
        // 使用初始保存的航向角
        return currentHeading;
    }

    public interface ErrorCallback {
        void onResult(ErrorInfo error);
    }

    /**
     * Photo-setup progress read by the photo timer and set by startPhotoSetup, finishPhotoSetup
     * and stopShooting.
     */
    public enum ShootPhotoModeState {
        /**
         * 正在设置拍摄模式
         */
        setModeIng,
        /**
         * 设置拍摄模式成功
         */
        inMode,
        /**
         * 设置拍摄模式失败
         */
        setModeFail,
        /**
         * 未在拍摄模式
         */
        noInMode;

        /**
         * Returns all four states in declaration order.
         */
        public static ShootPhotoModeState[] allStates() {
            return new ShootPhotoModeState[]{setModeIng, inMode, setModeFail, noInMode};
        }
    }

    /**
     * Callbacks through which the mission reports progress, shooting changes and completion.
     */
    public interface MissionListener {
        void onTakePhoto();

        void onFlightEnabledChanged(boolean shooting);

        void onPointReached(int index);

        void onPointRewind(int index);

        void onComplete();
    }

    /**
     * Orbit task run every timerPeriod. In remote-heading mode it steers north/east velocities
     * from the bearing to the centre and finishes after one circumference. In other modes the
     * velocities stay constant, and it pauses them when off course and finishes after 360° of
     * heading change.
     */
    public class CircleTask extends TimerTask {
        public double angularVelocity;
        public float startAngle;
        public RainbowHotpointHeading headingMode;
        public LatLng lastPosition;
        public float radius;
        public float bearingToCenter;
        public float altitude;
        /**
         * Counts ticks so stick data is sent every logInterval ticks.
         */
        public long tickCount = 0L;
        public boolean clockwise = true;
        public float lastHeading = 0.0F;
        public float sweptAngle = 0.0F;
        /**
         * Distance flown in remote-heading mode. Completion comes at 2πr, e.g. about 125.7 m for a
         * 20 m radius.
         */
        public float traveledDistance = 0.0F;
        public float savedVelocityX = 0.0F;
        public float savedVelocityY = 0.0F;
        public CompleteCallback completionCallback;
        /**
         * Makes the "Orbit moved" analytics event fire only once per task.
         */
        public boolean firstTick;

        public CircleTask(CompleteCallback completionCallback) {
            this.completionCallback = completionCallback;
            firstTick = true;
        }

        /**
         * Metres from the converted current position to the centre, used to decide whether the
         * aircraft has drifted outside the circle.
         */
        public float distanceToCenter(Coordinate center) {
            Coordinate location = GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS");
            return MapGeoHelper.distanceMeters(new LatLng(location.getLatitude(), location.getLongitude()),
                    new LatLng(center.getLatitude(), center.getLongitude()));
        }

        public float getRadius() {
            return radius;
        }

        // 中心偏离半径，停下来
        public void saveHeadingState() {
            // Keeps the non-zero velocities and zeroes them, so the aircraft holds position while
            // the yaw corrects the heading.
            if (velocityY != 0.0F) {
                savedVelocityY = velocityY;
            }
            if (velocityX != 0.0F) {
                savedVelocityX = velocityX;
            }
            velocityY = 0.0F;
            velocityX = 0.0F;
        }

        public void restoreHeadingState() {
            // Puts back any velocity kept by saveHeadingState and clears the kept copy, so a
            // second call doesn't apply it again.
            if (Math.abs(savedVelocityY) > 0.0F) {
                velocityY = savedVelocityY;
                savedVelocityY = 0.0F;
            }
            if (Math.abs(savedVelocityX) > 0.0F) {
                velocityX = savedVelocityX;
                savedVelocityX = 0.0F;
            }
        }

        public void setAltitude(float altitude) {
            this.altitude = altitude;
        }

        public void setAngularVelocity(double angularVelocity) {
            this.angularVelocity = angularVelocity;
        }

        public void setClockwise(boolean clockwise) {
            this.clockwise = clockwise;
        }

        public void setBearingToCenter(float bearingToCenter) {
            this.bearingToCenter = bearingToCenter;
        }

        public void setHeadingMode(RainbowHotpointHeading headingMode) {
            this.headingMode = headingMode;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        @Override
        public void run() {
            if (headingMode == RainbowHotpointHeading.CONTROLLED_BY_REMOTE_CONTROLLER) {
                if (currentLocation != null) {
                    LatLng position = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    LatLng previous = this.lastPosition;
                    if (previous != null) {
                        traveledDistance += MapGeoHelper.distanceMeters(previous, position);
                    }
                    this.lastPosition = position;
                }
                // 完成一圈
                if (traveledDistance > radius * Math.PI * 2.0) {
                    // Completion is reported once; later ticks return early and send no more stick
                    // data.
                    CompleteCallback callback = this.completionCallback;
                    if (callback != null) {
                        callback.onComplete();
                        this.completionCallback = null;
                    }
                    return;
                }
                // Same tangential speed as startHotPointTask: angular velocity in radians ×
                // radius.
                float speed = (float) (Math.toRadians(angularVelocity) * radius);
                Coordinate location = GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS");
                double speedValue = speed;
                // Splits the speed into north (sine) and east (cosine) parts of the 0–90° bearing
                // angle. The quadrant of the aircraft relative to the centre then sets their
                // signs.
                float northSpeed = (float) (Math.sin(Math.toRadians(Math.abs(bearingToCenter))) * speedValue);
                float eastSpeed = (float) (speedValue * Math.cos(Math.toRadians(Math.abs(bearingToCenter))));
                if (hotPointConfig == null || hotPointConfig.getHotPoint() == null) {
                    return;
                }
                Coordinate center = hotPointConfig.getHotPoint();
                if (location.getLongitude() - center.getLongitude() < 0.0 && location.getLatitude() - center.getLatitude() >= 0.0) {
                    velocityY = northSpeed;
                    velocityX = eastSpeed;
                } else if (location.getLongitude() - center.getLongitude() < 0.0 && location.getLatitude() - center.getLatitude() <= 0.0) {
                    velocityY = northSpeed;
                    velocityX = -eastSpeed;
                } else if (!(location.getLongitude() - center.getLongitude() >= 0.0) || !(location.getLatitude() - center.getLatitude() < 0.0)) {
                    velocityY = -northSpeed;
                    velocityX = eastSpeed;
                } else {
                    velocityY = -northSpeed;
                    velocityX = -eastSpeed;
                }
                // Counter-clockwise orbits reverse both components.
                velocityY = clockwise ? velocityY : -velocityY;
                velocityX = clockwise ? velocityX : -velocityX;
            } else {
                Coordinate location = GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS");
                // Compares the expected heading at this position with the actual one.
                float diffDegree = angleDifference(computeHeadingAtPosition(hotPointConfig, location), currentHeading);
                // More than 15° off while over 15% outside the radius pauses translation. Within
                // 3°, the paused velocities are restored.
                if (diffDegree > 15.0F) {
                    if (distanceToCenter(hotPointConfig.getHotPoint()) > getRadius() * 1.15) {
                        saveHeadingState();
                    }
                } else if (diffDegree <= 3.0F) {
                    restoreHeadingState();
                }
                // Adds the unsigned heading change since the last tick. A stored heading of
                // exactly 0 counts as "no previous value".
                if (lastHeading != 0.0F) {
                    sweptAngle += angleDifference(currentHeading, lastHeading);
                }
                if (!isAltitudeValid(altitude)) {
                    stopAll();
                    return;
                }
                // One full turn of heading, 360° accumulated, ends the orbit.
                if (sweptAngle >= 360.0F) {
                    CompleteCallback callback = this.completionCallback;
                    if (callback != null) {
                        callback.onComplete();
                        this.completionCallback = null;
                    }
                    return;
                }
                lastHeading = currentHeading;
            }
            // Sends stick data every logInterval ticks when a flight controller is present.
            if (!FlightControllerBridge.INSTANCE.isControllerMissing() && tickCount % getLogInterval() == 0L) {
                logTaskTick("CircleTask");
                if (firstTick) {
                    Analytics.INSTANCE.logEvent("Orbit moved", null);
                    firstTick = false;
                }
            }
            tickCount += 1L;
        }
    }

    /**
     * Sends the current stick values on every tick while a flight controller is present, letting
     * outside code steer through the setters.
     */
    public class TrackTask extends TimerTask {
        @Override
        public void run() {
            if (!FlightControllerBridge.INSTANCE.isControllerMissing()) {
                logTaskTick("trackTask");
            }
        }
    }

    public interface ActionCallback {
        void onAction();
    }

    public interface ActionsCallback {
        void onActionsDone();
    }

    public interface CompletionListener2 {
        void onComplete();
    }

    /**
     * Polling task for one waypoint leg. Each tick it aims the gimbal, then checks arrival,
     * altitude and heading in turn, zeroing each stick value once its goal is reached. The
     * completion callback fires once when all goals are met (or on arrival in focus mode), and the
     * timer keeps running until stopTasks.
     */
    public class TargetTask extends TimerTask {
        public float headingTarget;
        public int settleSeconds;
        public LatLng targetLocation;
        public CameraFocusPoint focusPoint;
        /**
         * Latched flags: once a goal is met its value stays zero even if the aircraft drifts back.
         */
        public boolean arrived;
        public float targetAltitude;
        public LatLng startLocation;
        public boolean altitudeReached;
        public float checkAltitude;
        public boolean headingReached;
        // 起点到目标的距离 米
        public float distance;
        public float targetPitch;
        public long tickCount = 0L;
        public long gimbalStartMs = 0L;
        /**
         * Seconds allowed for the altitude change; isAltitudeReached adds another 3 s.
         */
        public float timeoutSeconds = 0.0F;
        public long altitudeStartMs = 0L;
        public long yawStartMs = 0L;
        public float lastYaw = 0.0F;
        public float accumulatedYaw = 0.0F;
        /**
         * Total rotation allowed toward the heading goal, set from the initial error in
         * setHeadingTarget.
         */
        public float yawLimit = 0.0F;
        public float yawTolerance = 2.0F;
        /**
         * When set, arrival alone completes the leg and the yaw step is not reduced.
         */
        public boolean focusMode = false;
        public float maxSpeed = 3.0F;
        /**
         * Altitude tolerance in metres, 0.1 unless setToleranceValue changes it.
         */
        public float positionTolerance = getAngleTolerance();
        public long lastFocusMs = 0L;
        public CompleteCallback completionCallback;

        public TargetTask(CompleteCallback completionCallback) {
            this.completionCallback = completionCallback;
        }

        /**
         * Pitch that points the camera at the focus point: -90 plus the angle of horizontal
         * distance over height gap when the point is below. Example: 30 m away and 30 m lower
         * gives 45 - 90 = -45. Equal altitude or missing data gives 0.
         */
        public final float computeGimbalPitch() {
            Coordinate location = currentLocation;
            float pitch = 0.0F;
            if (location != null && focusPoint != null) {
                Coordinate converted = GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS");
                float horizontal = MapGeoHelper.distanceMeters(new LatLng(converted.getLatitude(), converted.getLongitude()), focusPoint.latLng);
                if (currentAltitude > focusPoint.getAltitude()) {
                    // 目标在下方
                    pitch = (float) (Math.toDegrees(Math.atan(horizontal / (currentAltitude - focusPoint.getAltitude()))) - 90.0);
                } else if (currentAltitude < focusPoint.getAltitude()) {
                    // 目标在上方
                    pitch = (float) (90.0 - Math.toDegrees(Math.atan(horizontal / (focusPoint.getAltitude() - currentAltitude))));
                }
            }
            return pitch;
        }

        // 高度变化是否完成
        public boolean isAltitudeReached() {
            // The clock starts on the first check.
            if (altitudeStartMs == 0L) {
                altitudeStartMs = System.currentTimeMillis();
            }
            long runningTime = System.currentTimeMillis() - altitudeStartMs;
            // Reached when within tolerance, when the altitude has met or passed the target in the
            // climb direction, or when the timeout plus 3 s has run out.
            if (!(Math.abs(currentAltitude - targetAltitude) <= positionTolerance) && !isYawReached()
                    && !(runningTime > (timeoutSeconds + 3.0F) * 1000.0F)) {
                // Near the target the climb rate drops to ±0.5. Example: climb 3 becomes 0.5 once
                // within 4.5 m, and stays 0.5 after that.
                if (Math.abs(currentAltitude - targetAltitude) <= Math.abs(climbRate * 1.5) && climbRate != 0.0F) {
                    climbRate = climbRate / Math.abs(climbRate * 2.0F);
                }
                return false;
            }
            return true;
        }

        /**
         * Reached when the gimbal pitch is within 1° of the target, or after 1.5 × settleSeconds,
         * e.g. 3 s for 2.
         */
        public boolean isGimbalReached() {
            if (gimbalStartMs == 0L) {
                gimbalStartMs = System.currentTimeMillis();
            }
            if (Math.abs(focusState.getPitch() - targetPitch) < 1.0F) {
                return true;
            }
            return System.currentTimeMillis() - gimbalStartMs > settleSeconds * 1.5 * 1000.0;
        }

        // 对准兴趣点调整云台俯仰
        public final void adjustPitch() {
            // Only in POI pitch mode, with a gimbal and attitude, at most once per second, and
            // only for errors over 1°.
            if (focusPoint != null && currentLocation != null
                    && missionConfig.pitchMode == WaypointMissionPitchMode.PITCH_WAYPOINT_POI_MODE
                    && !GimbalHelper.INSTANCE.isGimbalAbsent() && focusState != null
                    && System.currentTimeMillis() - lastFocusMs > 1000L) {
                float pitch = computeGimbalPitch();
                if (Math.abs(focusState.getPitch() - pitch) > 1.0F) {
                    rotateGimbalTo(pitch, 1.0F);
                    lastFocusMs = System.currentTimeMillis();
                }
            }
        }

        // 是否已越过目标高度
        public boolean isYawReached() {
            // Checks altitude, not heading: true once the altitude has met or passed the target in
            // the direction of climbRate. A zero climb rate always returns true.
            if (currentAltitude >= targetAltitude && climbRate >= 0.0F) {
                return true;
            }
            return currentAltitude <= targetAltitude && climbRate <= 0.0F;
        }

        // 是否到达
        public boolean checkArrived(boolean movement) {
            // With no position the leg is treated as arrived, and the callback fires once so the
            // chain doesn't stall.
            if (currentLocation == null) {
                CompleteCallback callback = this.completionCallback;
                if (callback != null) {
                    callback.onComplete();
                    // 避免重复触发
                    this.completionCallback = null;
                }
                return true;
            }
            // Only location tasks pass movement = true. Only they can end everything through
            // stopAll when isAltitudeValid rejects the altitude.
            if (movement && !isAltitudeValid(checkAltitude)) {
                stopAll();
                return true;
            }
            // Re-aims every 2 × logInterval ticks (400 ms at the defaults), except for grouped
            // legs in timed capture, which keep the velocity set at the start.
            if ((!isTimedCapture(missionConfig) || !focusMode) && tickCount % (getLogInterval() * 2) == 0L) {
                aimAtLatLngStep(targetLocation, maxSpeed);
            }
            Coordinate converted = GeoUtils.toAmapLatLng(AppContext.getContext(), currentLocation, "CoordinateConverter.CoordType.GPS");
            LatLng position = new LatLng(converted.getLatitude(), converted.getLongitude());
            float remaining = MapGeoHelper.distanceMeters(position, targetLocation);
            float travelled = MapGeoHelper.distanceMeters(startLocation, position);
            // Arrived within 0.5 m, or once the distance flown from the start exceeds the planned
            // distance, so overshooting also ends the leg.
            if (!(remaining < 0.5) && !(travelled > distance)) {
                // 接近目标时减速
                if (!focusMode) {
                    float speed = maxSpeed;
                    // Slows near the target outside focus mode. Within maxSpeed metres the limit
                    // is maxSpeed / 6 (at least 0.5); within twice that it is maxSpeed / 3 (at
                    // least 2). Example: maxSpeed 9 gives 1.5 within 9 m and 3 within 18 m.
                    if (remaining < 1.0F * speed) {
                        if (speed > 0.5) {
                            adjustVelocity(speed / 6.0F < 0.5 ? 0.5F : speed / 6.0F);
                        }
                    } else {
                        float minSpeed = 2.0F;
                        if (remaining < speed * 2.0F && speed > 2.0F) {
                            adjustVelocity(!(speed / 3.0F < 2.0F) ? speed / 3.0F : minSpeed);
                        }
                    }
                }
                return false;
            }
            return true;
        }

        // 当前合速度太快，将速度按比例缩小
        public final void adjustVelocity(float limit) {
            // When the combined speed exceeds the limit, both components are scaled so the larger
            // one equals the limit. Example: 4 east and 3 north with limit 2 become 2 and 1.5,
            // keeping the direction.
            if (Math.sqrt(Math.abs(velocityX * velocityX) + Math.abs(velocityY * velocityY)) > limit) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX != 0.0F) {
                        velocityY = velocityY / Math.abs(velocityX) * limit;
                        velocityX = velocityX / Math.abs(velocityX) * limit;
                    }
                } else if (velocityY != 0.0F) {
                    velocityX = velocityX / Math.abs(velocityY) * limit;
                    velocityY = velocityY / Math.abs(velocityY) * limit;
                }
            }
        }

        // 航向是否到位
        public boolean accumulated() {
            // Heading goal check. Rotation is only counted while it goes in the commanded
            // direction.
            if (yawStartMs == 0L) {
                yawStartMs = System.currentTimeMillis();
            }
            float last = lastYaw;
            // A previous heading of exactly 0 counts as "not yet recorded", so that tick adds
            // nothing.
            if (last != 0.0F && isYawMovingAway(last, currentHeading)) {
                accumulatedYaw += angleDifference(currentHeading, lastYaw);
            }
            long runningTime = System.currentTimeMillis() - yawStartMs;
            // Reached within yawTolerance, once the counted rotation exceeds the initial error, or
            // after 10 s.
            if (!(angleDifference(currentHeading, headingTarget) < yawTolerance) && !(accumulatedYaw > yawLimit)
                    && runningTime <= 10L * 1000L) {
                lastYaw = currentHeading;
                // Outside focus mode the yaw rate shrinks as the error closes, keeping its sign.
                if (yawRate != 0.0F && !focusMode) {
                    yawRate = computeYawStep(headingTarget, currentHeading, yawRate);
                }
                return false;
            }
            return true;
        }

        /**
         * Despite the name, this returns false only when the heading moved against the sign of
         * yawRate by less than 180°. Moves in the commanded direction, wraps past 180° and zero
         * yaw rate all return true.
         */
        public boolean isYawMovingAway(float previousHeading, float heading) {
            float difference = heading - previousHeading;
            if (yawRate < 0.0F) {
                if (difference > 0.0F && Math.abs(difference) < 180.0F) {
                    return false;
                }
            } else if (yawRate > 0.0F && difference < 0.0F && Math.abs(difference) < 180.0F) {
                return false;
            }
            return true;
        }

        public void setCheckAltitude(float checkAltitude) {
            this.checkAltitude = checkAltitude;
        }

        public void setFocusPoint(CameraFocusPoint focusPoint) {
            this.focusPoint = focusPoint;
        }

        public void setFocusMode(boolean focusMode) {
            this.focusMode = focusMode;
        }

        public void setToleranceValue(float positionTolerance) {
            this.positionTolerance = positionTolerance;
        }

        public void setMaxSpeed(float maxSpeed) {
            this.maxSpeed = Math.abs(maxSpeed);
        }

        public void setStartLocation(Coordinate location) {
            // Sets the start and, if the target is already known, the planned straight-line
            // distance used for overshoot detection.
            LatLng position = startLocation = new LatLng(location.getLatitude(), location.getLongitude());
            LatLng target = this.targetLocation;
            if (target != null) {
                distance = MapGeoHelper.distanceMeters(position, target);
            }
        }

        public void setTargetDistance(float targetAltitude, float timeoutSeconds) {
            this.targetAltitude = targetAltitude;
            this.timeoutSeconds = timeoutSeconds;
        }

        public void setPitchSettings(float targetPitch, int settleSeconds) {
            this.targetPitch = targetPitch;
            this.settleSeconds = settleSeconds;
        }

        /**
         * 期望转到角度
         */
        public void setHeadingTarget(float headingTarget) {
            // The allowed rotation becomes the current error, e.g. 90 when turning from 0 to 90,
            // so accumulated stops after 90° even if the goal is never matched within tolerance.
            this.headingTarget = headingTarget;
            yawLimit = angleDifference(headingTarget, currentHeading);
        }

        @Override
        public void run() {
            // Gimbal first, then the three goals in order; each goal zeroes its own stick value
            // once, so later sends hold that axis still.
            adjustPitch();
            if (!this.arrived && checkArrived(false)) {
                this.arrived = true;
                velocityX = 0.0F;
                velocityY = 0.0F;
            }
            if (!altitudeReached && isAltitudeReached()) {
                altitudeReached = true;
                climbRate = 0.0F;
            }
            if (!headingReached && (accumulated() || yawRate == 0.0F)) {
                headingReached = true;
                yawRate = 0.0F;
            }
            boolean done = this.arrived;
            // Completes when all three goals are met outside focus mode, or on arrival alone in
            // focus mode. The callback is then cleared so it fires once.
            if (done && altitudeReached && headingReached && !focusMode || done && focusMode) {
                CompleteCallback callback = this.completionCallback;
                if (callback != null) {
                    callback.onComplete();
                    // 避免重复触发
                    this.completionCallback = null;
                }
                return;
            }
            // Stick values go out every logInterval ticks until completion; after completion the
            // task returns early and sends nothing.
            if (!FlightControllerBridge.INSTANCE.isControllerMissing() && tickCount % getLogInterval() == 0L) {
                logTaskTick("MoreTask");
            }
            tickCount += 1L;
        }

        public void setTargetLocation(Coordinate location) {
            LatLng position = targetLocation = new LatLng(location.getLatitude(), location.getLongitude());
            LatLng start = this.startLocation;
            if (start != null) {
                distance = MapGeoHelper.distanceMeters(start, position);
            }
        }

        public void setYawTolerance(float yawTolerance) {
            this.yawTolerance = yawTolerance;
        }
    }

    /**
     * Single-goal task on the TargetTask machinery: ALTITUDE, LATLNG, GIMBAL, or any other type
     * (HEADING here) waits for the heading. It completes once, then returns early on every later
     * tick.
     */
    /**
     * Goal of a TypedTask.
     */
    public enum TaskType {
        ALTITUDE,
        LATLNG,
        GIMBAL,
        HEADING
    }

    public class TypedTask extends TargetTask {
        public long typedTickCount = 0L;
        public TaskType taskType;

        public TypedTask(TaskType taskType, CompleteCallback completionCallback) {
            super(completionCallback);
            this.taskType = taskType;
            this.completionCallback = completionCallback;
        }

        @Override
        public void run() {
            // Only one check runs per tick. The stick values keep whatever other code set, except
            // where the check itself adjusts them.
            TaskType type = taskType;
            if (type == TaskType.ALTITUDE) {
                if (isAltitudeReached()) {
                    CompleteCallback callback = this.completionCallback;
                    if (callback != null) {
                        callback.onComplete();
                        this.completionCallback = null;
                    }
                    return;
                }
            } else if (type == TaskType.LATLNG) {
                if (checkArrived(true)) {
                    CompleteCallback callback = this.completionCallback;
                    if (callback != null) {
                        callback.onComplete();
                        this.completionCallback = null;
                    }
                    return;
                }
            } else if (type == TaskType.GIMBAL) {
                if (isGimbalReached()) {
                    CompleteCallback callback = this.completionCallback;
                    if (callback != null) {
                        callback.onComplete();
                        this.completionCallback = null;
                    }
                    return;
                }
            } else if (accumulated()) {
                CompleteCallback callback = this.completionCallback;
                if (callback != null) {
                    callback.onComplete();
                    this.completionCallback = null;
                }
                return;
            }
            if (!FlightControllerBridge.INSTANCE.isControllerMissing() && typedTickCount % getLogInterval() == 0L) {
                logTaskTick(taskType.name());
            }
            typedTickCount += 1L;
        }
    }
}
