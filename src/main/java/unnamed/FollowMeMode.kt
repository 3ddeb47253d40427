/*
 * Runs a follow-me flight mode. The start button checks location permission, the device GPS
 * provider and the aircraft fix, then opens a mission dialog whose callback runs the pre-flight
 * check. onEnter then takes one of two paths. When recording is supported, the aircraft is steered
 * by virtual-stick velocities that startFollowing's 200 ms timer derives from successive
 * locations. Otherwise the aircraft takes off if needed, rotates and hands the target to
 * MissionExecutor. Stopping disposes the timers, zeroes the speeds and stops the follow mission.
 * Heading, altitude and destination height are kept in SettingsStore and reloaded into an
 * immutable FollowMeState before each use.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Process
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import com.afollestad.materialdialogs.MaterialDialog
import com.example.base.dataModel.RainbowFlightCoordinateSystem
import com.example.base.dataModel.RainbowFollowMeHeading
import com.example.base.dataModel.RainbowRotationMode
import com.example.sdk.ux.RainbowReturnHomeWidget
import com.google.android.gms.maps.model.LatLng
import com.rainbow.drone.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.math.BigDecimal
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import mobi.selrorex.drone.data.flyrecord.FlyRecord
import mobi.selrorex.drone.ui.home.BaseMode
import mobi.selrorex.drone.ui.home.RainbowMode
import mobi.selrorex.drone.ui.home.view.mapview.MapManager
import mobi.selrorex.drone.ui.home.waypoint.VirtualStickManager

class FollowMeMode(activity: Activity, mapManager: MapManager) : BaseMode(activity), FollowMeListener {

    /**
     * These lateinit views are assigned only by findViews, so init calls it before touching any of
     * them; any access before that throws.
     */
    lateinit var mStartMissionButton: ImageButton
    lateinit var mStopMissionButton: ImageButton
    lateinit var mSettingMissionButton: ImageButton
    lateinit var mReturnHomeWidget: RainbowReturnHomeWidget
    lateinit var mRootLayout: RelativeLayout
    lateinit var mFollowMeLayout: ViewGroup
    lateinit var mFollowBtnContainer: ViewGroup
    lateinit var mMissionInfo: TextView
    private val tag: String = FollowMeMode::class.java.simpleName
    private val longitudeOffset = 1.141255544679108e-07
    private val latitudeOffset = 8.993216192195822e-08
    /**
     * Default state: heading toward the follow position, coordinates 0,0 and altitude 10. It is
     * never mutated; loadFollowConfig and saveFollowConfig replace it with a new instance.
     */
    private var config: FollowMeState = FollowMeState(RainbowFollowMeHeading.TOWARD_FOLLOW_POSITION, 0.0, 0.0, 10f)
    /**
     * First emission after 300 ms, then every 200 ms. The 0.2 s per step used in computeSpeeds
     * matches this period.
     */
    private var locationTimer: Observable<Long> = Observable.interval(300L, 200L, TimeUnit.MILLISECONDS)
    /**
     * Both headings use 1000 as a "no heading yet" sentinel, since the checks treat any value
     * below 1000 as real.
     */
    private var lastHeading = 1000f
    private var targetHeading = 1000f
    /**
     * Counts timer ticks since lastLocation was sampled; speeds are recomputed only once it
     * exceeds 5.
     */
    private var stepCount = 1
    /**
     * Height passed to calculateClimbAngle and the panels. It is reloaded from settings with a
     * default of 2.0 and persisted by setDestHeight.
     */
    private var destHeight: Float = 2.0f
    private var permissionsGranted = true
    /**
     * Only dotCount % 3 is used, so the animation repeats one, two, three dots.
     */
    private var dotCount = 3
    private var followTimer: Observable<Long> = Observable.interval(200L, 200L, TimeUnit.MILLISECONDS)
    /**
     * Converted drone positions drawn on the map as the "follow_person_path" line. Entries are
     * added only while a mission runs and are cleared in uninit.
     */
    private val followPath: MutableList<Coordinate> = LinkedList()
    /**
     * Location from the last full speed computation, the reference point for the next one.
     */
    private var lastLocation: Location? = null
    private var settingPanel: FollowMeSettingView? = null
    private var mission: FollowMeDialogView? = null
    /**
     * Each disposable is disposed and set to null on stop, so a later startFollowing starts from a
     * clean subscription.
     */
    private var missionDisposable: Disposable? = null
    private var locationDisposable: Disposable? = null
    private var permissionDialog: MaterialDialog? = null
    /**
     * Velocities computed on one tick and sent to VirtualStickManager at the start of the next
     * tick; resetSpeeds zeroes them all.
     */
    private var verticalSpeed = 0f
    private var lateralSpeed = 0f
    private var forwardSpeed = 0f
    private var rotationSpeed = 0f
    /**
     * Set true on each onEnter and cleared after the first fast movement, so "Follow moved" is
     * logged at most once per entry.
     */
    private var followMoved = false
    private var targetDistance = 0f
    private var rcEnabled = false
    override fun getRainbowMode() = RainbowMode.FOLLOW_ME

    /**
     * mapManager is assigned and findViews runs before the listeners are attached, because the
     * listeners use the lateinit views.
     */
    init {
        this.mapManager = mapManager
        // stopMission acts only on the state this listener reports.
        MissionExecutor.registerListener()
        findViews()
        bindOptionalButtons()
        // The checks run in this order and the first failure aborts: location permissions (a
        // request is raised), the device GPS provider (dialog), then the aircraft's own fix
        // (toast).
        mStartMissionButton.setOnClickListener { v: View? ->
            permissionsGranted = checkLocationPermissions()
            if (!permissionsGranted) {
                return@setOnClickListener
            }
            if (!GeoUtils.isGpsEnabled(activity)) {
                showPermissionDialog()
                return@setOnClickListener
            }
            if (!checkGpsSignal()) {
                showResourceToast(activity, R.string.can_not_fly)
                return@setOnClickListener
            }
            dismissPanels()
            // Settings are reloaded before the dialog is built, so it shows the stored altitude,
            // heading and destination height.
            loadFollowConfig()
            mission = FollowMeDialogView(activity)
            mission!!.setAltitude(config.altitude)
            // The dialog takes the heading mode as a number: 0 for toward-position, 1 for any
            // other mode.
            mission!!.setHeadingMode(if (config.heading == RainbowFollowMeHeading.TOWARD_FOLLOW_POSITION) 0.0f else 1.0f)
            mission!!.setDestHeight(destHeight)
            // Collects warning texts: altitude below 10 m (shown in feet when imperial units are
            // on), GPS provider off and coarse permission denied. They are handed to
            // checkBeforeFlight rather than stopping the flow here.
            mission!!.setCallback {
                val errors = ArrayList<String>()
                if (config.altitude < 10.0f) {
                    val value = if (UnitConverter.isImperial) "${UnitConverter.metersToFeet(10.0f).toInt()}ft" else "10m"
                    errors.add(String.format(activity.resources.getString(R.string.flight_altitude_limit_waring_content), value))
                }
                val openGPSSatellitesIntent = (activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(
                    LocationManager.GPS_PROVIDER)
                val isOpenPermission = PermissionChecker.checkPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid(), activity.packageName) == PermissionChecker.PERMISSION_GRANTED
                if (!openGPSSatellitesIntent) {
                    errors.add(activity.getString(R.string.location_service_off))
                }
                if (!isOpenPermission) {
                    errors.add(activity.getString(R.string.location_permission_off))
                }
                // When the setting panel reports the RC as open, the flight guide is shown first
                // and checkBeforeFlight runs from its completion lambda, which returns null.
                if (settingPanel != null && settingPanel!!.getRcuIsOpen()) {
                    showFlightGuide {
                        checkBeforeFlight(config.altitude, errors, false, null)
                        null
                    }
                    return@setCallback
                }
                checkBeforeFlight(config.altitude, errors, false, null)
            }
            mission!!.setRootView(mRootLayout)
            mission!!.show2()
        }
        // Stop clears the task flag, tells the host to save a Stop fly record when a host exists,
        // then tears the mission down before onMissionStopped runs.
        mStopMissionButton.setOnClickListener { view: View? ->
            flyRecordPending = false
            if (modeHost != null) {
                val info = FlyRecord.FlyRecordInfo()
                info.setAction(FlyRecord.Action.Stop)
                modeHost.dispatchIntent(Intent("save_fly_info"), null, info)
            }
            saveFlyRecordIfPending()
            checkGoHomeWarnings(mainHandler, activity)
        }
        mSettingMissionButton.setOnClickListener { view: View? -> showSettingPanel() }
        modeItem = ModeEntry(activity.resources.getString(R.string.mode_followme), R.mipmap.ic_follow_me, RainbowMode.FOLLOW_ME)
        mReturnHomeWidget.setOnClickListener(Callback2 { handleReturnHome(mReturnHomeWidget) })
    }

    // Cycles the "in preparation" hint through one to three trailing dots
    private var dots: Runnable = object : Runnable {
        // dotCount starts at 3, so the first run gives 3 % 3 = 0 and one dot, then two, then
        // three. The runnable reposts itself every 500 ms until startFollowing or
        // saveFlyRecordIfPending removes it.
        override fun run() {
            when (dotCount % 3) {
                0 -> mMissionInfo.text = activity.resources.getString(R.string.task_in_preparation) + "\u00b7"
                1 -> mMissionInfo.text = activity.resources.getString(R.string.task_in_preparation) + "\u00b7\u00b7"
                2 -> mMissionInfo.text = activity.resources.getString(R.string.task_in_preparation) + "\u00b7\u00b7\u00b7"
            }
            dotCount += 1
            mainHandler.postDelayed(this, 500L)
        }
    }

    override fun hideMapControls() {
        mFollowBtnContainer.visibility = View.INVISIBLE
    }

    override fun showMapControls() {
        mFollowBtnContainer.visibility = View.VISIBLE
    }

    /**
     * The tutorial shows only when GPS is on, the last permission check passed, and both flags are
     * set. These flags are the same keys showHeightTip passes for the height tip and the
     * start-button tip.
     */
    fun showMissionTutorial() {
        if (!GeoUtils.isGpsEnabled(activity)) {
            return
        }
        if (!permissionsGranted) {
            return
        }
        if (SettingsStore.getBoolean("17cf5c647db39258a06b81f60519a51be2fcc8bb8a1c6c878db299255bf3eff04d53ca5323faf493", false)
            && SettingsStore.getBoolean("17cf5c647db39258a06b81f60519a51bec7fdd04ff38c5219f4d84fb9e283b7896b001033b0701844d017cfa18d59962", false)) {
            ShowcaseHelper.getInstance().showTutorial(activity)
        }
    }

    /**
     * A new panel is built on each call unless one is still attached. The config is reloaded just
     * before it is handed to the panel.
     */
    fun showSettingPanel() {
        if (settingPanel?.isAttached() == true) {
            return
        }
        settingPanel = FollowMeSettingView(activity)
        settingPanel!!.setRootView(mRootLayout)
        settingPanel!!.setCallback(this)
        loadFollowConfig()
        settingPanel!!.setFollowMeMission(config)
        settingPanel!!.setDestHeight(destHeight.toInt())
        settingPanel!!.setRCEnable(rcEnabled)
        settingPanel!!.setUpdateGoHomePosition(trackingEnabled)
        settingPanel!!.setUpdateGoHomePositionType(updateGoHomeType)
        settingPanel!!.show2()
    }

    override fun resetMap() {}
    /**
     * The dialog is built lazily. If the builder returns null, nothing is shown and the next call
     * tries again; an already-showing dialog is not shown twice.
     */
    fun showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = GeoUtils.buildGpsDialog(activity)
            if (permissionDialog == null) {
                return
            }
        } else if (permissionDialog!!.isShowing) {
            return
        }
        permissionDialog!!.show()
    }

    /**
     * While a mission executes, each telemetry update sends a home update and may extend the drawn
     * path with the drone position.
     */
    override fun onAircraftState(telemetry: FlightTelemetry?, isForceUpdate: Boolean) {
        super.onAircraftState(telemetry, isForceUpdate)
        scheduleCameraPosition(isForceUpdate)
        updateTickCount++
        if (isMissionExecuting) {
            sendHomeUpdate()
            val dronePos = getDroneLocation()
            if (dronePos != null) {
                val latStr = dronePos.latitude.toString()
                val lngStr = dronePos.longitude.toString()
                // Precision is the count of digits after the point in Double.toString. For
                // "22.123456789" it is 9, which returns early, so a point is kept only when both
                // coordinates print more than 9 decimals.
                val latPrecision = latStr.length - latStr.indexOf(".") - 1
                val lngPrecision = lngStr.length - lngStr.indexOf(".") - 1
                if (latPrecision <= 9 || lngPrecision <= 9) {
                    return
                }
                // The GPS position is converted into the map's coordinate system before it is
                // appended and the whole line is redrawn.
                val aLoc = GeoUtils.toAmapLatLng(activity,
                    Coordinate(dronePos.latitude, dronePos.longitude), "CoordinateConverter.CoordType.GPS")
                followPath.add(aLoc!!)
                mapManager.addLine("follow_person_path", followPath)
            }
        } else return
    }

    /**
     * Does nothing when checkCanFly fails. Otherwise it shows the preparation hint, starts the dot
     * animation and listens to the remote control before choosing a start path.
     */
    fun onEnter() {
        if (!checkCanFly()) {
            return
        }
        mainHandler.post {
            mMissionInfo.visibility = View.VISIBLE
            mMissionInfo.text = activity.resources.getString(R.string.task_in_preparation)
        }
        mainHandler.postDelayed(dots, 500L)
        VirtualStickManager.getInstance().getRemoteControl().addListener(this)
        followMoved = true
        // There are three start paths. With recording support, stick control is disabled and
        // approachTarget runs. In the non-free variant, when the altitude is more than 0.5 m from
        // the configured altitude (e.g. 10 vs 9.3) or the aircraft is not flying, it configures
        // the sticks, then takes off if needed, then runs prepareFollowing. Otherwise, if already
        // flying, the mission launches directly. With none of these, only the hint stays up.
        if (isRecordingSupported()) {
            VirtualStickManager.getInstance().getRemoteControl().setAutoControl(false)
            approachTarget()
        } else if (!DroneApp.isFreeVersion() && (abs(config.altitude - altitude) > 0.5 || !isFlightActive)) {
            if (!FlightControllerBridge.isControllerMissing()) {
                configureVirtualStick()
            }
            VirtualStickManager.getInstance().sendMapCommand(true, 1.2) { yf: ErrorInfo? ->
                if (yf == null) {
                    if (!isFlightActive) {
                        FlightControllerBridge.startTakeoff(object : ResultCallback3 {
                            override fun onResult(error: ErrorInfo?) {
                                if (error != null) {
                                    abortPreparation(error)
                                    return
                                }
                                prepareFollowing()
                            }
                        })
                    } else {
                        prepareFollowing()
                    }
                } else {
                    showToastMessage(activity, yf.description)
                }
            }
        } else if (isFlightActive) {
            launchMission()
        }
    }

    /**
     * Tears down in order: listener removed, hint hidden, dots stopped, executing flag cleared,
     * subscriptions disposed, speeds zeroed. stopFollowMe comes last, and its error is toasted on
     * the main thread.
     */
    override fun saveFlyRecordIfPending() {
        super.saveFlyRecordIfPending()
        VirtualStickManager.getInstance().getRemoteControl().removeListener(this)
        mainHandler.post { mMissionInfo.visibility = View.GONE }
        mainHandler.removeCallbacks(dots)
        if (isRecordingSupported()) {
            if (isMissionExecuting) {
                showToastMessage(activity, stopTip)
            } else if (isMissionExecuting) {
                showResourceToast(activity, R.string.mission_stop_tip_text)
            }
        }
        synchronized(this) {
            isMissionExecuting = false
            locationDisposable?.dispose()
            missionDisposable?.dispose()
            missionDisposable = null
            locationDisposable = null
            resetSpeeds()
        }
        MissionExecutor.stopMission(object : ResultCallback3 {
            override fun onResult(error: ErrorInfo?) {
                mainHandler?.post { if (error != null) showToastMessage(activity, error.description) }
            }
        })
    }

    /**
     * When the current altitude differs from the configured one by more than the manager's
     * tolerance, rotateToHeading is called with the configured altitude and alignment runs after
     * it completes. Otherwise alignment runs at once.
     */
    private fun rotateThenLaunchMission() {
        val vector = Ref.FloatRef()
        vector.element = config.altitude
        if (abs(vector.element - altitude) > VirtualStickManager.getTolerance()) {
            VirtualStickManager.getInstance()!!.rotateToHeading(vector.element,
                CompleteCallback { VirtualStickManager.getInstance()!!.stopTasks()
                    alignBeforeFollowing() })
        } else {
            alignBeforeFollowing()
        }
    }

    /**
     * Records the distance between aircraftLocation and the current location. When a controller is
     * present, it resets tasks, seeds the target state with the current position, altitude and
     * heading, and sends the 2.3 map command. On success it takes off if needed and continues with
     * rotateThenLaunchMission once takeOff reports back; a failure is only toasted.
     */
    fun approachTarget() {
        val targetLoc = getCurrentLocation()
        if (targetLoc != null) {
            targetDistance = MapGeoHelper.distanceMeters(
                LatLng(aircraftLocation!!.latitude, aircraftLocation!!.longitude),
                LatLng(targetLoc.latitude, targetLoc.longitude))
        }
        if (!FlightControllerBridge.isControllerMissing()) {
            VirtualStickManager.getInstance().resetHeadingTask()
            VirtualStickManager.getInstance().stopTasks()
            VirtualStickManager.getInstance().setTargetState(aircraftLocation, altitude, aircraftHeading)
            VirtualStickManager.getInstance().sendMapCommand(true, 2.3) { yf: ErrorInfo? ->
                if (yf == null) {
                    if (!isFlightActive) {
                        FlightControllerBridge.startTakeoff(object : ResultCallback3 {
                            override fun onResult(error: ErrorInfo?) {
                                if (error != null) {
                                    abortPreparation(error)
                                    return
                                }
                                rotateThenLaunchMission()
                            }
                        })
                    } else {
                        rotateThenLaunchMission()
                    }
                } else {
                    showToastMessage(activity, yf.description)
                }
            }
        }
    }

    /**
     * Each panel callback replaces just one field of the config; the other fields keep their
     * current values through saveFollowConfig's defaults.
     */
    override fun onAltitudeChanged(altitude: Float) {
        saveFollowConfig(altitude = altitude)
    }

    override fun onHeadingChanged(heading: RainbowFollowMeHeading) {
        saveFollowConfig(title = heading)
    }

    /**
     * Returns without effect if a mission is already executing, the aircraft has no location, or
     * no flight controller is present. The aircraft's position is stored as the config coordinates
     * before startFollowMe.
     */
    fun launchMission() {
        if (isMissionExecuting) {
            return
        }
        FlightControllerBridge.getRollPitchCoordinateSystem()
        if (null == aircraftLocation) {
            return
        }
        if (!MissionExecutor.isReadyToExecute()) {
            showToastMessage(activity, "can not ready to go!!!")
            return
        }
        saveFollowConfig(
            lat = aircraftLocation?.latitude ?: 0.0,
            lng = aircraftLocation?.longitude ?: 0.0)
        MissionExecutor.startMission(config, object : ResultCallback3 {
            override fun onResult(error: ErrorInfo?) {
                // The result is posted to the main thread. An error is toasted and logged to
                // analytics; success continues into startFollowing.
                mainHandler?.post {
                    if (error != null) {
                        showToastMessage(activity, "Error:" + error.description)
                        logFlyFailure(error)
                        mainHandler.removeCallbacks(dots)
                        mMissionInfo.visibility = View.GONE
                        VirtualStickManager.getInstance().getRemoteControl().removeListener(this@FollowMeMode)
                    } else {
                        startFollowing()
                    }
                }
            }
        })
    }

    /**
     * Resets and starts remote-control monitoring and applies the RC flag. Throttle control is
     * always off, and yaw control is on only in the remote-controller heading mode.
     */
    override fun configureVirtualStick() {
        super.configureVirtualStick()
        if (!FlightControllerBridge.isControllerMissing() && ProductManager.isConnected()) {
            VirtualStickManager.getInstance().remoteControl.reset()
            VirtualStickManager.getInstance().remoteControl.startMonitoring()
            VirtualStickManager.getInstance().remoteControl.setAutoControl(rcEnabled)
            VirtualStickManager.getInstance().remoteControl.setThrottleEnabled(false)
            if (config.heading == RainbowFollowMeHeading.CONTROLLED_BY_REMOTE_CONTROLLER) {
                VirtualStickManager.getInstance().remoteControl.setYawControl(true)
            } else {
                VirtualStickManager.getInstance().remoteControl.setYawControl(false)
            }
        }
    }

    /**
     * Replaces the preparation hint with the in-progress text, marks the mission as executing, and
     * starts one tracking pass. Any earlier subscription is disposed first, so only one timer
     * drives the aircraft.
     */
    private fun startFollowing() {
        mainHandler.post { mMissionInfo.text = activity.resources.getString(R.string.task_in_progress) }
        mainHandler.removeCallbacks(dots)
        showResourceToast(activity, R.string.mission_start_tip_text)
        isMissionExecuting = true
        reportModeStart()
        recordModeSwitch("follow_me")
        VirtualStickManager.getInstance().stopTasks()
        VirtualStickManager.getInstance().startTrackOnce()
        missionDisposable?.dispose()
        missionDisposable = locationTimer.subscribe(Consumer {
            synchronized(this@FollowMeMode) {
            if (!isMissionExecuting) {
                return@Consumer
            }
            // A whole tick is skipped while the RC is enabled and the sticks are moved, so the
            // pilot's input is not overridden and no velocities are re-sent.
            if (rcEnabled && isRecordingSupported() && VirtualStickManager.getInstance().getRemoteControl().isSticksMoved()) {
                return@Consumer
            }
            val loc = getCurrentLocation()
            if (loc == null) {
                return@Consumer
            }
            // Without recording support the location only goes to MissionExecutor. The velocity
            // path below runs only when recording is supported.
            if (!isRecordingSupported()) {
                MissionExecutor.updateTarget(LatLng2(loc.latitude, loc.longitude), object : ResultCallback3 {
                    override fun onResult(error: ErrorInfo?) {
                        mainHandler?.post { if (error != null) logFlyFailure(error) }
                    }
                })
            } else {
                // The speeds sent here are the ones computed on earlier ticks; the new values take
                // effect on the next tick.
                VirtualStickManager.getInstance().setAllVelocities(
                    lateralSpeed, forwardSpeed, rotationSpeed, verticalSpeed)
                if (lastLocation != null) {
                    // After the first sample, stepCount goes from 2 to 6 over four ticks and the
                    // fifth tick computes. The step is then 6 - 1 = 5, and 5 × 0.2 s = 1 s spans
                    // the distance moved.
                    if (stepCount > 5) {
                        val precise = computeSpeeds(lastLocation, loc, stepCount - 1)
                        val distStart = MapGeoHelper.distanceMeters(
                            LatLng(lastLocation!!.latitude, lastLocation!!.longitude),
                            LatLng(loc.latitude, loc.longitude))
                        lastLocation = loc
                        stepCount = 1
                        // With valid speeds and a longitude of at least 8 printed decimals, the
                        // gimbal is aimed and yaw uses a fresh bearing. Otherwise yaw reuses the
                        // last recorded heading.
                        if (precise && isPreciseLocation(loc)) {
                            rotateToTarget(loc)
                            updateYawRateFor(30f, loc)
                        } else {
                            computeYawRate(30f)
                        }
                        val distEnd = MapGeoHelper.distanceMeters(
                            LatLng(aircraftLocation!!.latitude, aircraftLocation!!.longitude),
                            LatLng(loc.latitude, loc.longitude))
                    } else {
                        // Between samples the yaw rate is refreshed only while the aircraft is
                        // already rotating.
                        adjustYawRate(30f)
                    }
                    stepCount += 1
                } else {
                    lastLocation = loc
                }
                // Unless the throttle was moved, the aircraft climbs or descends toward the stored
                // altitude (the key saveFollowConfig writes) with a 0.2 m dead band. With a target
                // of 10, an altitude of 7 gives 1.2 m/s, 9.5 gives 0.2 and 9.9 gives 0. Climbing
                // needs a target below 50 and descending a target above 6; outside these bounds
                // verticalSpeed keeps its previous value.
                if (!VirtualStickManager.getInstance().getRemoteControl().isThrottleMoved()) {
                    val expectedHeight = SettingsStore.getFloat("0c96ed202b2c2ba8e2b49f732351003096d5fc1ad46e22279f225dec91c661c9", 10f)
                    if (abs(altitude - expectedHeight) > 0.2) {
                        if (altitude < expectedHeight && expectedHeight < 50) {
                            verticalSpeed = 1.2f
                            if (abs(altitude - expectedHeight) <= 1f) {
                                verticalSpeed = 0.2f
                            }
                        } else if (altitude > expectedHeight && expectedHeight > 6) {
                            verticalSpeed = -1.2f
                            if (abs(altitude - expectedHeight) <= 1f) {
                                verticalSpeed = -0.2f
                            }
                        }
                    } else {
                        verticalSpeed = 0f
                    }
                } else {
                    verticalSpeed = 0f
                }
                // Logs "Follow moved" once, the first time forward plus lateral speed exceeds 1.5
                // m/s.
                if (abs(forwardSpeed) + abs(lateralSpeed) > 1.5 && followMoved) {
                    Analytics.logEvent("Follow moved", null)
                    followMoved = false
                }
            }
            }
        }, Consumer { throwable: Throwable? -> mainHandler.post { saveFlyRecordIfPending() } }) {}
    }

    /**
     * With the RC enabled, it forces the ground roll/pitch coordinate system first. The move is
     * split into a north-south leg (latitude change) and an east-west leg (longitude change), each
     * divided by step × 0.2 s. A speed of 21 m/s or more returns false and leaves the previous
     * speeds untouched.
     */
    private fun computeSpeeds(oldLocation: Location?, newLocation: Location?, step: Int): Boolean {
        if (rcEnabled) {
            if (FlightControllerBridge.getRollPitchCoordinateSystem() != RainbowFlightCoordinateSystem.GROUND) {
                FlightControllerBridge.setRollPitchCoordinateSystem(RainbowFlightCoordinateSystem.GROUND)
            }
        }
        val lngDistance = MapGeoHelper.distanceMeters(LatLng(oldLocation!!.latitude, oldLocation.longitude), LatLng(oldLocation.latitude, newLocation!!.longitude))
        val latDistance = MapGeoHelper.distanceMeters(LatLng(oldLocation.latitude, oldLocation.longitude), LatLng(newLocation.latitude, oldLocation.longitude))
        var vLat = latDistance / (step * 0.2f)
        var vLng = lngDistance / (step * 0.2f)
        if (abs(vLat) >= 21 || abs(vLng) >= 21) {
            return false
        }
        forwardSpeed = vLat
        lateralSpeed = vLng
        // Distances are unsigned, so the sign comes from the direction of travel. For example, 3 m
        // north and 1 m west over 1 s gives forward 3, lateral -1.
        if (oldLocation.latitude > newLocation.latitude) {
            forwardSpeed = -forwardSpeed
        }
        if (oldLocation.longitude > newLocation.longitude) {
            lateralSpeed = -lateralSpeed
        }
        // Once the target moved more than 3 cm, keep at least 0.5 m/s along the dominant axis
        if (latDistance > 0.03 && abs(forwardSpeed) > abs(lateralSpeed)) {
            // Both axes are scaled by the same factor to keep the direction. For forward 0.2 and
            // lateral 0.1, the factor 0.5 / 0.2 gives 0.5 and 0.25.
            if (abs(forwardSpeed) < 0.5f) {
                val speed = forwardSpeed
                forwardSpeed = speed * 0.5f / abs(speed)
                lateralSpeed = lateralSpeed * 0.5f / abs(speed)
            }
        } else if (lngDistance > 0.03 && abs(lateralSpeed) < 0.5f) {
            val speed = lateralSpeed
            lateralSpeed = speed * 0.5f / abs(speed)
            forwardSpeed = forwardSpeed * 0.5f / abs(speed)
        }
        // Caps each axis at 20 m/s and scales the other axis in proportion. For forward 20.5 and
        // lateral 10, the result is 20 and about 9.76.
        if (abs(forwardSpeed) > 20) {
            val speed = forwardSpeed
            forwardSpeed = if (speed < 0f) -20f else 20f
            lateralSpeed = lateralSpeed / (abs(speed) / 20f)
        }
        if (abs(lateralSpeed) > 20) {
            val speed = lateralSpeed
            lateralSpeed = if (speed < 0f) -20f else 20f
            forwardSpeed = forwardSpeed / (abs(speed) / 20f)
        }
        return true
    }

    /**
     * The angle comes from calculateClimbAngle between the aircraft and the target, using the
     * current altitude and destHeight. It is sent to the gimbal as an absolute angle over 1.5 s,
     * the result is ignored, and the value is kept in targetHeading.
     */
    private fun rotateToTarget(location: Location) {
        val heading = calculateClimbAngle(
            LatLng(aircraftLocation!!.latitude, aircraftLocation!!.longitude),
            LatLng(location.latitude, location.longitude), altitude, destHeight)
        if (targetHeading < 1000) {
            abs(heading - targetHeading)
        }
        targetHeading = heading
        val build = RotateCommand.RotateCommandBuilder()
            .setMode(RainbowRotationMode.ABSOLUTE_ANGLE)
            .setDuration(1.5)
            .setPitch(heading)
            .build()
        GimbalHelper.rotate(build, object : ResultCallback3 {
            override fun onResult(error: ErrorInfo?) {}
        })
    }

    /**
     * Acts only in toward-position mode. The value distanceToHome returns for the target is used
     * as the heading and stored in lastHeading for computeYawRate. The rotation stays 0 unless it
     * differs from the aircraft heading by more than 2°; then a direction-applied rate from factor
     * is clamped by the manager.
     */
    private fun updateYawRateFor(factor: Float, location: Location) {
        if (config.heading == RainbowFollowMeHeading.TOWARD_FOLLOW_POSITION) {
            val target = Coordinate(location.latitude, location.longitude)
            val targetHeading: Float = VirtualStickManager.getInstance()!!.distanceToHome(target)
            val diff: Float = VirtualStickManager.angleDifference(targetHeading, aircraftHeading)
            val isNotFirstTime = lastHeading < 1000
            lastHeading = targetHeading
            rotationSpeed = 0f
            if (diff > 2.0f) {
                val baseSpeed = VirtualStickManager.applyDirection(targetHeading, aircraftHeading, factor)
                rotationSpeed = VirtualStickManager.limitYawSpeed(targetHeading, aircraftHeading, baseSpeed)
            }
        }
    }

    /**
     * Same rule as updateYawRateFor, but it uses the stored lastHeading. Until a heading has been
     * recorded, or in other heading modes, rotationSpeed is left unchanged.
     */
    private fun computeYawRate(factor: Float) {
        if (config.heading == RainbowFollowMeHeading.TOWARD_FOLLOW_POSITION) {
            if (lastHeading >= 1000) {
                return
            }
            val diff: Float = VirtualStickManager.angleDifference(lastHeading, aircraftHeading)
            rotationSpeed = 0f
            if (diff > 2.0f) {
                val baseSpeed = VirtualStickManager.applyDirection(lastHeading, aircraftHeading, factor)
                rotationSpeed = VirtualStickManager.limitYawSpeed(lastHeading, aircraftHeading, baseSpeed)
            }
        }
    }

    /**
     * A zero rate stays zero until the next full sample sets a new heading.
     */
    private fun adjustYawRate(factor: Float) {
        if (abs(rotationSpeed) > 0) {
            computeYawRate(factor)
        }
    }

    /**
     * Stops every manager task and zeroes all four speeds, so a later tick sends no residual
     * motion.
     */
    fun resetSpeeds() {
        VirtualStickManager.getInstance()!!.stopAll()
        rotationSpeed = 0.0f
        lateralSpeed = 0.0f
        forwardSpeed = 0.0f
        verticalSpeed = 0.0f
    }

    /**
     * Collects the missing coarse and fine location permissions. If any are missing, it requests
     * them with code 100 and returns false at once, before the user answers, so the start button
     * has to be tapped again. It returns true only when both are already granted.
     */
    fun checkLocationPermissions(): Boolean {
        val permissions: MutableList<String> = ArrayList()
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        var permissionRequiredFlag = false
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionRequiredFlag = true
            }
        }
        if (permissionRequiredFlag && permissions.size > 0) {
            ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), 100)
            return false
        }
        return !permissionRequiredFlag
    }

    /**
     * Default arguments come from the current config, so callers pass only what changes. Altitude
     * and the heading ordinal are persisted; the coordinates live only in memory. loadFollowConfig
     * reads the ordinal back, treating 1 as remote-controller heading and anything else as
     * toward-position.
     */
    fun saveFollowConfig(
        title: RainbowFollowMeHeading = config.heading,
        lat: Double = config.latitude,
        lng: Double = config.longitude,
        altitude: Float = config.altitude
    ) {
        config = FollowMeState(title, lat, lng, altitude)
        SettingsStore.putFloat("0c96ed202b2c2ba8e2b49f732351003096d5fc1ad46e22279f225dec91c661c9", altitude)
        SettingsStore.putInt("0c96ed202b2c2ba8e2b49f7323510030af5967a65254d27f85696817cc927925", title.ordinal)
    }

    /**
     * True when either the base class or RecordingHelper reports support; this selects the local
     * virtual-stick follow path throughout the class.
     */
    override fun isRecordingSupported(): Boolean {
        return super.isRecordingSupported() || DroneApp.refreshModel()
    }

    override fun setGoHomeType(type: BaseMode.UpdateGoHomeType) {
        updateGoHomeType = type
    }

    /**
     * Resets the heading task, seeds the manager with the current position, altitude and heading,
     * and stops photo mode. It then calls rotateToHeading with the configured altitude; when that
     * completes, all tasks stop and launchMission runs.
     */
    private fun prepareFollowing() {
        VirtualStickManager.getInstance()?.resetHeadingTask()
        VirtualStickManager.getInstance()?.setTargetState(aircraftLocation, altitude, aircraftHeading)
        VirtualStickManager.getInstance()!!.restoreNormalPhotoMode()
        VirtualStickManager.getInstance()!!.rotateToHeading(config.altitude,
            CompleteCallback { VirtualStickManager.getInstance()!!.stopAll()
                launchMission() })
    }

    /**
     * Progress updates are ignored while the RC is enabled.
     */
    override fun onProgress(progress: Int) {
        if (rcEnabled) {
            return
        }
        super.onProgress(progress)
    }

    override fun updateTrackingPosition(enabled: Boolean) {
        this.trackingEnabled = enabled
    }

    private fun isPreciseLocation(location: Location?): Boolean {
        return hasLongitudePrecision(location, 8)
    }

    /**
     * BigDecimal built from Double.toString has a scale equal to the printed decimals.
     * 113.12345678 has scale 8 and passes a precision of 8, while 113.5 has scale 1. Only
     * longitude is checked, and null is false.
     */
    fun hasLongitudePrecision(location: Location?, decimalPrecision: Int): Boolean {
        if (location == null) {
            return false
        }
        var lng = BigDecimal(location.longitude.toString())
        return lng.scale() >= decimalPrecision
    }

    /**
     * The follow location is the same last known location the flight-controller bridge reports for
     * the drone.
     */
    private fun getCurrentLocation(): Location? {
        return getDroneLocation()
    }

    fun getDroneLocation(): Location? {
        return FlightControllerBridge.getLastKnownLocation()
    }

    /**
     * Hiding also dismisses any open setting panel or mission dialog.
     */
    override fun hide() {
        super.hide()
        mFollowMeLayout.visibility = View.GONE
        dismissPanels()
    }

    fun dismissPanels() {
        settingPanel?.dismiss()
        mission?.dismiss()
    }

    override fun init() {
        super.init()
    }

    /**
     * Sends a "Fly fail" analytics event tagged with the mode name and the error description.
     */
    private fun logFlyFailure(error: ErrorInfo) {
        val attrs = HashMap<String, Any?>()
        attrs["Mode name"] = "Follow Me"
        attrs["Reason"] = error.description
        Analytics.logEvent("Fly fail", attrs)
    }

    private fun abortPreparation(error: ErrorInfo) {
        mainHandler.post {
            showToastMessage(activity, error.description)
            mainHandler.removeCallbacks(dots)
            mMissionInfo.visibility = View.GONE
            VirtualStickManager.getInstance().getRemoteControl().removeListener(this)
        }
    }

    /**
     * The casts are unchecked, so a missing id or a view of another type throws during
     * construction.
     */
    fun findViews() {
        mRootLayout = activity.findViewById<View>(dji.ux.R.id.root_layout) as RelativeLayout
        mFollowBtnContainer = activity.findViewById<View>(R.id.follow_map_btn_container) as ViewGroup
        mFollowMeLayout = activity.findViewById<View>(R.id.follow_me_layout) as ViewGroup
        mStartMissionButton = activity.findViewById<View>(R.id.start_follow_me_mission) as ImageButton
        mStopMissionButton = activity.findViewById<View>(R.id.stop_follow_me_mission) as ImageButton
        mSettingMissionButton = activity.findViewById<View>(R.id.follow_me_mission_setting) as ImageButton
        mReturnHomeWidget = activity.findViewById<View>(R.id.follow_me_return_home_widget) as RainbowReturnHomeWidget
        mMissionInfo = activity.findViewById<View>(R.id.mission_info) as TextView
    }

    /**
     * A stored heading of 1 selects remote-controller heading; anything else, including the
     * default 0, selects toward-position. Altitude defaults to 10 and destination height to 2.0.
     * Coordinates come from the drone location, or 0,0 when there is none.
     */
    fun loadFollowConfig() {
        val mode: Int = SettingsStore.getInt("0c96ed202b2c2ba8e2b49f7323510030af5967a65254d27f85696817cc927925", 0)
        var headingMode = RainbowFollowMeHeading.TOWARD_FOLLOW_POSITION
        if (mode == 1) {
            headingMode = RainbowFollowMeHeading.CONTROLLED_BY_REMOTE_CONTROLLER
        }
        val defaultAltitude: Float = SettingsStore.getFloat("0c96ed202b2c2ba8e2b49f732351003096d5fc1ad46e22279f225dec91c661c9", 10f)
        val location: Location? = getDroneLocation()
        destHeight = SettingsStore.getFloat(
            "0c96ed202b2c2ba8e2b49f7323510030cb1f858f43aaca78",
            2.0f)
        config = if (location != null) {
            FollowMeState(headingMode, location.latitude, location.longitude,
                SettingsStore.getFloat("0c96ed202b2c2ba8e2b49f732351003096d5fc1ad46e22279f225dec91c661c9", defaultAltitude))
        } else {
            FollowMeState(headingMode, 0.0, 0.0,
                SettingsStore.getFloat("0c96ed202b2c2ba8e2b49f732351003096d5fc1ad46e22279f225dec91c661c9", defaultAltitude))
        }
    }

    /**
     * Entering the mode is triggered by the aircraft becoming ready.
     */
    override fun startFly() {
        onEnter()
    }

    override fun onMapClick(coordinate: Coordinate?) {}

    override fun onMapOperate(markerName: String?, other: Any?) {}

    /**
     * In toward-position mode it gets the bearing from distanceToHome for the drone location, and
     * aims the gimbal only when the longitude has at least 7 decimals. If the bearing differs from
     * the aircraft heading by more than 2°, it rotates and tracks at 30 and starts following from
     * the completion callback. The return stops a second, immediate start.
     */
    fun alignBeforeFollowing() {
        if (config.heading == RainbowFollowMeHeading.TOWARD_FOLLOW_POSITION) {
            val targetHeading = Ref.FloatRef()
            val targetLocation = getDroneLocation()
            if (targetLocation != null) {
                val target: Coordinate = Coordinate(targetLocation.latitude, targetLocation.longitude)
                targetHeading.element = VirtualStickManager.getInstance()!!.distanceToHome(target)
                val accurate: Boolean = hasLongitudePrecision(targetLocation, 7)
                if (accurate) {
                    rotateToTarget(targetLocation)
                }
            }
            if (targetLocation != null && VirtualStickManager.angleDifference(targetHeading.element, aircraftHeading) > 2.0f) {
                VirtualStickManager
                    .getInstance()!!
                    .rotateAndTrack(targetHeading.element, 30.0f, CompleteCallback { VirtualStickManager.getInstance()!!.stopTasks()
                        startFollowing() })
                return
            }
        }
        startFollowing()
    }

    override fun onCameraChange() {}

    override fun onMarkerClick(markName: String?) {}

    override fun onMarkerDragEnd(markerName: String?, bundle: Coordinate?) {}

    override fun onMarkerDrag(markerName: String?, bundle: Coordinate?) {}

    /**
     * The flag is pushed to the remote control immediately; configureVirtualStick applies it again
     * on the next setup.
     */
    override fun setRcEnabled(enabled: Boolean) {
        rcEnabled = enabled
        VirtualStickManager.getInstance().getRemoteControl().setAutoControl(rcEnabled)
    }

    /**
     * The height tip chain runs first, and it may open the setting panel before the tutorial
     * check.
     */
    override fun show() {
        super.show()
        mFollowMeLayout.visibility = View.VISIBLE
        showHeightTip()
        showMissionTutorial()
    }

    /**
     * Tears the mission down, closes the panels and removes the drawn path, both from the map and
     * from memory, before the base cleanup.
     */
    override fun uninit() {
        saveFlyRecordIfPending()
        dismissPanels()
        mapManager.removeLine("follow_person_path")
        followPath.clear()
        super.uninit()
    }

    /**
     * Teardown on aircraft stop happens only when a mission is executing.
     */
    override fun onAircraftReady() {
        if (isMissionExecuting) {
            saveFlyRecordIfPending()
        }
    }

    /**
     * Persisted under the same key loadFollowConfig reads, so the value survives reloads.
     */
    override fun setDestHeight(destHeight: Float) {
        this.destHeight = destHeight
        SettingsStore.putFloat("0c96ed202b2c2ba8e2b49f7323510030cb1f858f43aaca78", destHeight)
    }

    /**
     * Beyond the base check, it needs a drone location, and a location with either coordinate
     * exactly 0.0 counts as no signal.
     */
    override fun checkGpsSignal(): Boolean {
        val gpsOn = getDroneLocation()
        return super.checkGpsSignal() && gpsOn != null && gpsOn.latitude != 0.0 && gpsOn.longitude != 0.0
    }

    /**
     * Buttons missing from the layout are skipped by the safe call and get no listener.
     */
    fun bindOptionalButtons() {
        activity.findViewById<ImageButton>(R.id.follow_me_help)?.setOnClickListener { this.onClick(it) }
        activity.findViewById<ImageButton>(R.id.follow_mylocation_type)?.setOnClickListener { this.onClick(it) }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.follow_me_help -> ShowcaseHelper.getInstance().showHelp(activity)
            R.id.follow_mylocation_type -> modeHost?.dispatchIntent(Intent("goto_person_location"), null, null)
        }
    }

    /**
     * If the height-tip flag is unset, the setting panel is opened first; without a panel nothing
     * is shown. Each dismissal chains the next showcase: height tip, then heading tip (after
     * scrolling the panel to its bottom), then the start button. Each has its own key and delay.
     */
    fun showHeightTip() {
        if (!SettingsStore.getBoolean("17cf5c647db39258a06b81f60519a51be2fcc8bb8a1c6c878db299255bf3eff04d53ca5323faf493", false)) {
            showSettingPanel()
        }
        if (settingPanel == null) {
            return
        }
        showShowcaseDelayed(settingPanel?.mHeightTip,
            R.string.follow_setheight_tip_title,
            R.string.follow_setheight_tip_text, "17cf5c647db39258a06b81f60519a51be2fcc8bb8a1c6c878db299255bf3eff04d53ca5323faf493", 200, object : GuideListener {
            override fun onShown(showcaseView: ShowcaseView)
            {}

            override fun onTouch(motionEvent: MotionEvent)
            {}

            override fun onDismissed(showcaseView: ShowcaseView)
            {
                settingPanel?.mScrollSetting?.fullScroll(ScrollView.FOCUS_DOWN)
                showShowcaseDelayed(settingPanel?.mModeTip,
                    R.string.follow_setheading_tip_title,
                    R.string.follow_setheading_tip_text, "17cf5c647db39258a06b81f60519a51bd61bdc5a14ac4d5805bc7a261d387dd94d02394cdc4aa7e83f727e05dd76ec66", 200, object : GuideListener {
                    override fun onShown(showcaseView: ShowcaseView)
                    {}

                    override fun onTouch(motionEvent: MotionEvent)
                    {}

                    override fun onDismissed(showcaseView: ShowcaseView)
                    {
                        showShowcaseDelayed(mStartMissionButton,
                            R.string.follow_star_tip_title,
                            R.string.follow_star_tip_text,
                            "17cf5c647db39258a06b81f60519a51bec7fdd04ff38c5219f4d84fb9e283b7896b001033b0701844d017cfa18d59962", 500, null)
                    }

                    override fun onHidden(showcaseView: ShowcaseView)
                    {}
                })
            }

            override fun onHidden(showcaseView: ShowcaseView)
            {}
        })
    }
}
